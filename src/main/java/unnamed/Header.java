package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The page index, kept in the categories record: the category names, and for each page, in page
 * order, the slot of PageStore2 that holds it. While the store is read, page n is slot n; finishLoad
 * then puts the saved order in force.
 */
public final class Header {

    public int pageCount;
    public Vector categories = new Vector();
    /** Slot numbers as Integers, page 1 first; null while loading. */
    private Vector slots;
    /** The order read from the record; null when the record holds none. */
    private Vector savedSlots;
    /** Notes by page, or by slot while loading. */
    private Vector notes = new Vector();

    public Header() {
        categories.addElement("General");
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final void readFrom(DataInputStream in) throws IOException {
        categories.removeAllElements();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            categories.addElement(StreamUtil.readString(in));
        }
        // A record written before the page order was kept ends here.
        try {
            count = in.readInt();
        } catch (IOException e) {
            return;
        }
        savedSlots = new Vector();
        for (int i = 0; i < count; i++) {
            savedSlots.addElement(new Integer(in.readInt()));
        }
    }

    public final void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(categories.size());
        for (int i = 0; i < categories.size(); i++) {
            StreamUtil.writeString(out, (String) categories.elementAt(i));
        }
        // The slot of each page in page order, which readFrom reads back as the saved order.
        out.writeInt(pageCount);
        for (int n = 1; n <= pageCount; n++) {
            out.writeInt(getRecordId(n));
        }
    }

    public final int getRecordId(int n) {
        // Until finishLoad, page n is slot n.
        return slots == null ? n : ((Integer) slots.elementAt(n - 1)).intValue();
    }

    public final void setNote(int n, Note note) {
        // setSize pads with nulls, so slots can be filled in any order while loading.
        if (n > notes.size()) {
            notes.setSize(n);
        }
        notes.setElementAt(note, n - 1);
    }

    public final Note getNote(int n) {
        return (Note) notes.elementAt(n - 1);
    }

    /**
     * Inserts page n, in the lowest slot that no page uses; a slot past the last one is appended
     * to the store.
     */
    public final void putNote(int n, Note note) {
        int slot = 1;
        // Lowest unused slot: if pages use slots 1, 2 and 4, a new page gets 3.
        while (slots.contains(new Integer(slot))) {
            slot++;
        }
        // slots and notes always stay the same length and in page order.
        slots.insertElementAt(new Integer(slot), n - 1);
        notes.insertElementAt(note, n - 1);
        pageCount++;
    }

    /** Drops page n; its slot is free for the next new page. */
    public final void removeNote(int n) {
        // Pages after n move down by one.
        slots.removeElementAt(n - 1);
        notes.removeElementAt(n - 1);
        pageCount--;
    }

    /**
     * pageCount is the store's slot count when this is called. The saved order becomes the live
     * one; without one, the pages are the slots in their order.
     */
    public final void finishLoad() {
        slots = savedSlots;
        if (slots == null) {
            slots = new Vector();
            for (int slot = 1; slot <= pageCount; slot++) {
                slots.addElement(new Integer(slot));
            }
        }
        Vector byPage = new Vector();
        for (int n = 0; n < slots.size(); n++) {
            // notes is still indexed by slot here, so the saved order may name only slots that
            // were loaded, else elementAt throws.
            byPage.addElement(notes.elementAt(((Integer) slots.elementAt(n)).intValue() - 1));
        }
        notes = byPage;
        // From here on, the page count is the length of the saved order, not the slot count.
        pageCount = slots.size();
    }

    /** The numbers of the pages whose note is in the category, as Integers. */
    public final Vector pagesInCategory(int category) {
        Vector pages = new Vector();
        for (int n = 1; n <= pageCount; n++) {
            if (getNote(n).categoryIndex == category) {
                pages.addElement(new Integer(n));
            }
        }
        return pages;
    }
}
