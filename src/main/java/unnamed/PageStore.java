/*
 * Stores notebook pages through PageStore2. Each page has a record holding its figures and an
 * auxiliary record holding its Note, and there are separate records for the category header,
 * recent colours and settings. open must be called first: it opens the store, reads the header,
 * loads every page's Note into index and then calls finishLoad. Later calls map page numbers to
 * record ids through index. Storage errors are printed and swallowed, so the loaders return null,
 * an empty array or defaults instead of throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Class for reading and writing pages
 * 
 */
public final class PageStore {

    public PageStore2 store;
    public Header index;
    /**
     * Set by open and used by loadItems and renderPage to rebuild figures and to size the rendered
     * image.
     */
    public ItemFactory itemFactory;

    public PageStore() {
        this.store = new PageStore2();
    }

    public final void open(ItemFactory f) throws IOException {
        this.itemFactory = f;
        store.openStore();

        index = new Header();
        // Any failure while loading is printed and open returns normally, which can leave index
        // only partly filled.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(store.readCategories());
            index.readFrom(new DataInputStream(bais));

            // The page count comes from the store rather than from the header, and pages are
            // numbered from 1 up to that count.
            index.pageCount = store.getPageCount();
            for (int n = 1; n <= index.getPageCount(); n++) {
                Note note = new Note();
                ByteArrayInputStream pageStream = new ByteArrayInputStream(
                        store.readPageAux(index.getRecordId(n)));
                note.readFrom(new DataInputStream(pageStream));
                index.setNote(n, note);
            }

            // finishLoad runs only after every page's Note has been set.
            index.finishLoad();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        store.close();
    }

    public final int getPageCount() {
        return index.getPageCount();
    }

    public final Vector loadItems(int nr) throws IndexOutOfBoundsException {
        int recordId = index.getRecordId(nr);
        try {
            byte[] record = store.readPage(recordId);
            ByteArrayInputStream bais = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(bais);

            // The record layout is an int count, then for each figure its int class id followed by
            // the figure's own data. It must match what savePage writes.
            int nItems = in.readInt();
            Vector items = new Vector();
            for (int i = 0; i < nItems; i++) {
                int type = in.readInt();

                // The stored class id decides which Figure the factory creates before that figure
                // reads its own fields.
                Figure fig = itemFactory.createFigure(type);
                fig.readFrom(in);
                items.addElement(fig);
            }
            return items;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        // This is reached only after a caught exception, so callers receive null on any storage or
        // read error.
        return null;
    }

    public final Image renderPage(int nr) {
        Vector items = loadItems(nr);
        // The image is the page width by the page height minus the margin, and it is cleared to
        // black before the figures are drawn in stored order.
        Image img = Image.createImage(itemFactory.pageWidth, itemFactory.pageHeight - itemFactory.margin);
        Graphics g = img.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < items.size(); i++) {
            Figure fig = (Figure) items.elementAt(i);
            fig.draw(g, false);
        }
        return img;
    }

    public final Note loadPage(int nr) throws IndexOutOfBoundsException {
        int noteId = index.getRecordId(nr);
        try {
            byte[] aux = store.readPageAux(noteId);
            Note note = new Note();
            note.readFrom(new DataInputStream(new ByteArrayInputStream(aux)));
            return note;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void savePage(int nr, Vector items, Note note) throws IndexOutOfBoundsException {
        int recordId = index.getRecordId(nr);

        try {
            ByteArrayOutputStream pageStream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(pageStream);
            // Writes the count and then each class id followed by its figure data, the layout that
            // loadItems reads back.
            out.writeInt(items.size());
            for (int i = 0; i < items.size(); i++) {
                Figure fig = (Figure) items.elementAt(i);
                out.writeInt(fig.getClassId());
                fig.writeTo(out);
            }
            // Closing flushes the DataOutputStream so that toByteArray returns every byte written.
            out.close();
            pageStream.close();

            ByteArrayOutputStream auxStream = new ByteArrayOutputStream();
            DataOutputStream aux = new DataOutputStream(auxStream);
            note.writeTo(aux);
            aux.close();
            auxStream.close();

            // Figure data and Note are written together under one record id. The index entry is
            // then updated and the header rewritten so the stored categories match the pages.
            store.writePage(recordId, pageStream.toByteArray(), auxStream.toByteArray());
            index.setNote(nr, note);
            saveIndex();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public final void saveIndex() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException, IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        index.writeTo(dos);
        dos.close();
        baos.close();

        store.writeCategories(baos.toByteArray());
    }

    public final int updatePage(int nr, Vector items, Note note) throws IndexOutOfBoundsException {
        // The Note is put into index before saving, so the record id lookup in savePage sees it.
        // The page number is returned unchanged.
        index.putNote(nr, note);
        savePage(nr, items, note);
        return nr;
    }

    public final int addPage(Vector items, Note note) {
        // Relies on putNote at count + 1 raising getPageCount by one. For example, with 4 pages
        // the note is put at 5, saved as page 5, and 5 is returned.
        index.putNote(index.getPageCount() + 1, note);
        savePage(index.getPageCount(), items, note);
        return index.getPageCount();
    }

    public final void deletePage(int nr) throws IndexOutOfBoundsException {
        // Valid page numbers run from 1 to the page count, so 0 or count + 1 throws.
        if (nr <= 0 || nr > index.getPageCount()) {
            throw new IndexOutOfBoundsException("Página inexistente.");
        } else {
            int recordId = index.getRecordId(nr);
            // The page's records are overwritten with an empty figure list and a blank Note before
            // the index drops the page.
            savePage(nr, new Vector(1), new Note());
            index.removeNote(nr);
        }
    }

    public final int[] loadRecentColors() {
        int[] colors = new int[0];

        try {
            byte[] val = store.readRecentColors();
            // A record of ten bytes or fewer is treated as holding no colours.
            if (val.length > 10) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(val));
                colors = IntArrayCodec.readIntArray(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }

        return colors;
    }

    public final void saveRecentColors(int[] colors) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            IntArrayCodec.writeIntArray(dos, colors);
            dos.close();
            baos.close();

            store.writeRecentColors(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty array when the record is shorter than 16 bytes or cannot be read, and the
     * getters then fall back to their defaults.
     */
    private int[] loadSettings() {
        int[] values = new int[0];

        try {
            byte[] val = store.readSettings();
            if (val.length >= 16) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(val));
                values = IntArrayCodec.readIntArray(in);
            }
        } catch (EOFException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return values;
    }

    public final int getCurrentPage() {
        // Each getter reads and decodes the settings record again instead of caching it.
        int[] values = loadSettings();
        // Each getter needs all three values and otherwise returns its own default: page 1, pen
        // size 2, pen colour white.
        if (values.length >= 3) {
            return values[0];
        } else {
            return 1;
        }
    }

    public final int getPenSize() {
        int[] values = loadSettings();
        if (values.length >= 3) {
            return values[1];
        } else {
            return 2;
        }
    }

    public final int getPenColor() {
        int[] values = loadSettings();
        if (values.length >= 3) {
            return values[2];
        } else {
            return 0xffffff;
        }
    }

    /**
     * The order page, pen size, pen colour must match the indexes the getters read.
     */
    public final void saveSettings(int page, int penSize, int penColor) {
        try {
            int[] values = new int[3];
            values[0] = page;
            values[1] = penSize;
            values[2] = penColor;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            IntArrayCodec.writeIntArray(dos, values);
            dos.close();
            baos.close();

            store.writeSettings(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
