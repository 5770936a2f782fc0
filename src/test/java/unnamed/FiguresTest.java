/*
 * Draws figures with the tool menu and pointer drags and checks the figure list, the page image
 * and the figures' fields. The tests cover pen colour and size, undo with the header button at
 * (140,10), move, erase, scroll limits, and erasing at the page edges, also in a scrolled view.
 * They also check that a moved copy leaves its original alone and that a size from the size list
 * applies to the picked figure and the next one.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FiguresTest extends AppTest {

    /**
     * Index i is the class that tool(i) creates.
     */
    private static final Class[] TOOLS = {FreehandShape.class, LineShape.class, Shape.class, RectShape.class, Ellipse.class};

    /** Canvas (40, 100) is page (40, 68): the top header is 32 pixels. */
    @Test
    public void eachPointerToolDrawsItsFigureInThePenColourAndSize() throws Exception {
        set(canvas, "penColor", new Integer(0xff0000));
        set(canvas, "penSize", new Integer(4));
        // On the figure, and one pixel past a one pixel wide pen.
        int[][] probes = {{90, 68, 90, 69}, {90, 68, 90, 69}, {40, 98, 38, 98}, {90, 98, 41, 69}, {40, 98, 38, 98}};
        for (int i = 0; i < TOOLS.length; i++) {
            tool(i);
            // Choosing a tool leaves selectionType at 0.
            assertEquals(0, ((Integer) get(canvas, "selectionType")).intValue());
            // Freehand and line get a horizontal stroke along page y 68; the others get the box
            // from page (40,68) to (140,128).
            if (i < 2) {
                drag(40, 100, 140, 100);
            } else {
                drag(40, 100, 140, 160);
            }
            assertEquals(1, figures().size());
            assertSame(TOOLS[i], figures().elementAt(0).getClass());
            assertEquals(TOOLS[i].getName(), 0xff0000, pixel(probes[i][0], probes[i][1]));
            // The second probe is red only because the pen is 4 wide; page y 69 is one row below
            // the line.
            assertEquals(TOOLS[i].getName(), 0xff0000, pixel(probes[i][2], probes[i][3]));
            // The header button at (140,10) undoes the figure, and its pixel goes back to black.
            tap(140, 10);
            assertEquals(0, figures().size());
            assertEquals(0, pixel(probes[i][0], probes[i][1]));
        }
    }

    @Test
    public void moveDragsAFigureAndItStaysWhereReleased() throws Exception {
        tool(3);
        drag(40, 100, 140, 160);
        action(1);
        // Choosing move leaves nothing selected, -1, until a figure is pressed.
        assertEquals(-1, ((Integer) get(canvas, "selection")).intValue());
        canvas.pointerPressed(90, 130);
        canvas.pointerDragged(100, 140);
        // The press at (90,130) and the release at (120,150) differ by (30,20), so start goes from
        // page (40,68) to (70,88); the middle drag point does not count.
        canvas.pointerReleased(120, 150);
        Shape moved = (Shape) figures().elementAt(0);
        assertEquals(70, moved.start.x);
        assertEquals(88, moved.start.y);
        // The moved rectangle covers page x 70 to 170 and y 88 to 148, and its old corner at
        // (45,70) is black again.
        assertEquals(0xffffff, pixel(150, 130));
        assertEquals(0, pixel(45, 70));
    }

    @Test
    public void eraseRemovesTheTappedFigure() throws Exception {
        tool(3);
        drag(40, 100, 80, 140);
        drag(150, 100, 200, 140);
        Object kept = figures().elementAt(1);
        action(2);
        // Canvas (60,120) is page (60,88), inside the first rectangle only.
        tap(60, 120);
        assertEquals(1, figures().size());
        assertSame(kept, figures().elementAt(0));
        // A tap on empty page removes nothing.
        tap(20, 250);
        assertEquals(1, figures().size());
    }

    @Test
    public void scrollMovesTheViewByDragAndArrowKeys() throws Exception {
        action(4);
        // Dragging by (-50,-30) moves the view by (50,30).
        drag(200, 200, 150, 170);
        assertEquals(50, ((Integer) get(canvas, "scrollX")).intValue());
        assertEquals(30, ((Integer) get(canvas, "scrollY")).intValue());
        canvas.keyReleased(canvas.getKeyCode(Canvas.RIGHT));
        canvas.keyReleased(canvas.getKeyCode(Canvas.DOWN));
        assertEquals(51, ((Integer) get(canvas, "scrollX")).intValue());
        assertEquals(31, ((Integer) get(canvas, "scrollY")).intValue());
        // The view stops at the page's left edge.
        canvas.pointerPressed(100, 100);
        // Dragging right by 100 would take scrollX to -49, so the drag leaves it at 51.
        canvas.pointerDragged(200, 100);
        canvas.pointerReleased(200, 100);
        assertEquals(51, ((Integer) get(canvas, "scrollX")).intValue());
        // Dragged up, the view goes down until the page's last row shows above the screen's.
        drag(100, 300, 100, 140);
        assertEquals(191, ((Integer) get(canvas, "scrollY")).intValue());
    }

    /**
     * Each figure touches the page's top or left edge, the frame and the ellipse released over
     * the header; then, in the view scrolled to the far corner, a line along the page's bottom.
     */
    @Test
    public void figuresAtThePageEdgesAreErasedAlsoInAScrolledView() throws Exception {
        // Canvas y 33 is page y 1, the row just under the header; the frame and the ellipse are
        // dragged up into the header, to y 10.
        int[] tools = {0, 1, 2, 4};
        int[][] strokes = {{0, 33, 100, 33}, {0, 33, 100, 33}, {100, 150, 0, 10}, {100, 150, 0, 10}};
        int[][] taps = {{0, 33}, {0, 33}, {1, 80}, {1, 91}};
        for (int i = 0; i < tools.length; i++) {
            tool(tools[i]);
            drag(strokes[i][0], strokes[i][1], strokes[i][2], strokes[i][3]);
            assertEquals(TOOLS[tools[i]].getName(), 1, figures().size());
            action(2);
            tap(taps[i][0], taps[i][1]);
            assertEquals(TOOLS[tools[i]].getName(), 0, figures().size());
        }
        action(4);
        // Scrolls to the far bottom right before a rectangle and a line along the screen's last
        // row are drawn.
        drag(100, 300, 100, 109);
        drag(230, 200, 30, 200);
        drag(230, 200, 30, 200);
        drag(230, 200, 140, 200);
        tool(3);
        drag(100, 200, 150, 250);
        tool(1);
        drag(100, 319, 239, 319);
        action(2);
        // The tap on the line's end removes the line and leaves the rectangle.
        tap(239, 319);
        assertEquals(1, figures().size());
        canvas.paint(Image.createImage(240, 320).getGraphics());
        // After a full repaint, the page point well beyond the first screen is white, so the
        // scrolled view's figure was placed in page coordinates.
        assertEquals(0xffffff, pixel(515, 380));
    }

    @Test
    public void aCopyMovesWithoutItsOriginal() throws Exception {
        for (int i = 0; i < 3; i++) {
            tool(i);
            drag(40, 100, 140, 160);
            Figure original = (Figure) figures().elementAt(i);
            byte[] before = bytes(original);
            // The copy is moved and then dropped; the original's serialized bytes must not change.
            original.copy().moveBy(10, 10);
            assertArrayEquals(TOOLS[i].getName(), before, bytes(original));
        }
    }

    private static byte[] bytes(Figure figure) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        figure.writeTo(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    @Test
    public void undoRemovesTheLastFigure() throws Exception {
        tool(3);
        drag(40, 100, 80, 140);
        Object first = figures().elementAt(0);
        drag(150, 100, 200, 140);
        tap(140, 10);
        assertEquals(1, figures().size());
        assertSame(first, figures().elementAt(0));
        // The second rectangle's area is black again, and the first still shows white.
        assertEquals(0, pixel(170, 90));
        assertEquals(0xffffff, pixel(60, 90));
    }

    @Test
    public void aPenSizeFromTheListAppliesToTheNextAndThePickedFigure() throws Exception {
        tool(2);
        drag(40, 100, 140, 160);
        action(1);
        // In move, a tap at page (40,98) on the figure's edge picks it.
        tap(40, 130);
        tap(180, 20);
        // The header tap at (180,20) opens the size list, mode 6.
        assertEquals(6, ((Integer) get(canvas, "mode")).intValue());
        // y 105, 15 + 5 × 17 + 5, is the row that the assertions show gives size 5.
        tap(180, 15 + 5 * 17 + 5);
        assertEquals(5, ((Integer) get(canvas, "penSize")).intValue());
        assertEquals(5, ((Shape) figures().elementAt(0)).penSize);
        tool(2);
        drag(150, 200, 200, 250);
        assertEquals(5, ((Shape) figures().elementAt(1)).penSize);
    }
}
