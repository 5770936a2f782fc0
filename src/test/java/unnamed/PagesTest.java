/*
 * Exercises the page menu through the AppTest helpers: New, Previous, Next, Duplicate and Delete
 * as menu entries 0 to 4, plus the information and exit dialogs. Each test checks the page index,
 * the figures and canvas.store. Two tests build records by hand: one checks that an older record
 * store is upgraded, the other that a short note record reads with defaults. As the assertions
 * show, the tool numbers passed to draw give these shapes: 0 freehand, 1 line, 3 rectangle and 4
 * ellipse.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PagesTest extends AppTest {

    /** Draws one figure with the tool, across the page. */
    private void draw(int tool) throws Exception {
        tool(tool);
        drag(40, 100, 140, 160);
    }

    /**
     * Gives the class of the figure at that index on the current page, taken from the AppTest
     * figures() list.
     */
    private Class pageFigure(int index) throws Exception {
        return figures().elementAt(index).getClass();
    }

    @Test
    public void aNewPageGoesAfterTheCurrentOneWithoutOverwritingTheNext() throws Exception {
        draw(3);
        menu(0);
        assertEquals(2, page());
        assertEquals(0, figures().size());
        // The line goes on page 2, and Previous returns to the rectangle on page 1.
        draw(1);
        menu(1);
        assertEquals(1, page());
        assertSame(RectShape.class, pageFigure(0));
        // New from page 1 inserts a page at 2 and pushes the line page to 3, which makes three
        // pages.
        menu(0);
        assertEquals(2, page());
        assertEquals(3, canvas.store.getPageCount());
        // An ellipse goes on the inserted page 2; Next must find the line on page 3 and Previous
        // the ellipse, so no page was overwritten.
        draw(4);
        menu(2);
        assertEquals(3, page());
        assertSame(LineShape.class, pageFigure(0));
        menu(1);
        assertSame(Ellipse.class, pageFigure(0));
    }

    @Test
    public void previousAndNextStayWithinThePages() throws Exception {
        // Previous on page 1 and Next on the last page both leave the page unchanged, and mode is
        // back at 0 after the menu.
        menu(1);
        assertEquals(1, page());
        menu(0);
        menu(2);
        assertEquals(2, page());
        assertEquals(0, ((Integer) get(canvas, "mode")).intValue());
    }

    @Test
    public void duplicateCopiesThePageAfterIt() throws Exception {
        draw(3);
        draw(4);
        // Duplicating page 1 makes page 2 and moves to it, with the figures in the same order; the
        // copy's first figure must be a different object from the one stored for page 1.
        menu(3);
        assertEquals(2, page());
        assertEquals(2, canvas.store.getPageCount());
        assertSame(RectShape.class, pageFigure(0));
        assertSame(Ellipse.class, pageFigure(1));
        assertNotSame(canvas.store.loadItems(1).elementAt(0), figures().elementAt(0));
    }

    @Test
    public void deleteMovesTheNextPagesUpAndLeavesAnEmptyPageAtTheEnd() throws Exception {
        draw(3);
        menu(0);
        draw(4);
        menu(0);
        draw(1);
        menu(1);
        // The pages are rectangle, ellipse and line, with page 2 current; deleting it moves the
        // line page up into slot 2, which stays current.
        menu(4);
        assertEquals(2, canvas.store.getPageCount());
        assertEquals(2, page());
        assertSame(LineShape.class, pageFigure(0));
        // Deleting the last page moves to the new last page, page 1 with the rectangle.
        menu(4);
        assertEquals(1, page());
        assertSame(RectShape.class, pageFigure(0));
        // Deleting the only page still leaves a page count of 1, now with no figures.
        menu(4);
        assertEquals(1, canvas.store.getPageCount());
        assertEquals(1, page());
        assertEquals(0, figures().size());
    }

    /** The page menu's last row ends at y 320, which a taller screen can tap. */
    @Test
    public void aTapOnTheBottomEdgeOfThePageMenuChoosesNothing() throws Exception {
        // The tap at y 320 falls between two taps at (10, 10); the page count staying at 1 shows
        // it added no page, and the paint on a 240 by 320 image must leave mode at 5.
        tap(10, 10);
        tap(10, 320);
        tap(10, 10);
        canvas.paint(Image.createImage(240, 320).getGraphics());
        assertEquals(5, ((Integer) get(canvas, "mode")).intValue());
        assertEquals(1, canvas.store.getPageCount());
    }

    @Test
    public void theInformationEntryShowsAnAlert() throws Exception {
        menu(8);
        assertEquals("Information", ((Alert) waitFor(Alert.class)).getTitle());
    }

    @Test
    public void noClosesTheExitDialog() throws Exception {
        // Answering No keeps the canvas current in mode 0.
        exit(false);
        assertEquals(0, ((Integer) get(canvas, "mode")).intValue());
        assertSame(canvas, current());
    }

    @Test
    public void pagesAndSettingsSurviveAnExitAndANewStart() throws Exception {
        // Builds the pages rectangle, ellipse, ellipse copy, then line with freehand, and deletes
        // the copy; this leaves three pages with the line page current at 3, where Next stays.
        draw(3);
        menu(0);
        draw(1);
        draw(0);
        menu(1);
        menu(0);
        draw(4);
        menu(3);
        menu(4);
        menu(2);
        tap(180, 20);
        // This tap's y is 15 + 6 * 17 + 5 = 122, and pen size 6 is what must come back after the
        // restart.
        tap(180, 15 + 6 * 17 + 5);
        canvas.setPenColor(0x123456);
        // Each value checked below must come back after exit with Yes and a restart: the page
        // count, current page 3, pen size, pen colour and each page's figures.
        exit(true);
        restart();
        assertEquals(3, canvas.store.getPageCount());
        assertEquals(3, page());
        assertEquals(6, ((Integer) get(canvas, "penSize")).intValue());
        assertEquals(0x123456, ((Integer) get(canvas, "penColor")).intValue());
        assertSame(LineShape.class, pageFigure(0));
        assertSame(FreehandShape.class, pageFigure(1));
        assertSame(RectShape.class, canvas.store.loadItems(1).elementAt(0).getClass());
        assertSame(Ellipse.class, canvas.store.loadItems(2).elementAt(0).getClass());
    }

    /** A store of the version before 0.0.0.4 held its pages from record 3. */
    @Test
    public void anOlderStoreIsMovedOnAndItsPagesRead() throws Exception {
        // The store is deleted and made again so its record ids restart at 1, which puts the
        // version, index, items and note at records 1 to 4.
        canvas.store.close();
        RecordStore.deleteRecordStore("PainterPages");
        RecordStore old = RecordStore.openRecordStore("PainterPages", true);
        add(old, "0.0.0.3".getBytes());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The index record: a 1, then the category name Old, which comes back as the only
        // category.
        out.writeInt(1);
        out.writeUTF("Old");
        add(old, bytes.toByteArray());
        RectShape rect = new RectShape();
        rect.setStart(1, 2);
        rect.setEnd(30, 40);
        bytes.reset();
        // The items record: a 1, a 3, then the rectangle from (1, 2) to (30, 40) as RectShape
        // writes it.
        out.writeInt(1);
        out.writeInt(3);
        rect.writeTo(out);
        add(old, bytes.toByteArray());
        bytes.reset();
        Note note = new Note();
        note.title = "kept";
        note.writeTo(out);
        add(old, bytes.toByteArray());
        old.closeRecordStore();
        restart();
        RecordStore moved = RecordStore.openRecordStore("PainterPages", false);
        assertEquals("0.0.0.4", new String(moved.getRecord(1)));
        assertArrayEquals(new byte[] {0}, moved.getRecord(4));
        moved.closeRecordStore();
        assertEquals(1, canvas.store.getPageCount());
        assertEquals("kept", canvas.store.loadPage(1).title);
        assertEquals(30, ((RectShape) figures().elementAt(0)).end.x);
        assertEquals(1, canvas.store.index.categories.size());
        assertEquals("Old", canvas.store.index.categories.elementAt(0));
    }

    /** A note written before the body, colour and size were kept reads with their defaults. */
    @Test
    public void aShorterNoteRecordReadsWithDefaults() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A note record that stops after these fields; the second long is read as modified and the
        // UTF after the int as the title.
        out.writeLong(1000L);
        out.writeLong(2000L);
        out.writeInt(1);
        out.writeUTF("old");
        out.writeLong(3000L);
        out.writeUTF("");
        // The body starts as "stale", so the test shows that readFrom sets it to an empty string
        // rather than leaving it, and width takes 640.
        Note note = new Note();
        note.body = "stale";
        note.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals("old", note.title);
        assertEquals(2000L, note.modified.getTime());
        assertEquals("", note.body);
        assertEquals(640, note.width);
    }

    /**
     * Appends one record holding the whole array.
     */
    private static void add(RecordStore store, byte[] data) throws Exception {
        store.addRecord(data, 0, data.length);
    }
}
