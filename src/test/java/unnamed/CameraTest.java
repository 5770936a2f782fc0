/*
 * Draws a rectangle, picks tool 5 and sends two FIRE key releases to take a picture. The tests
 * then check that the picture lies under the figures in the page image and that it survives page
 * menu entries and a new start. The second test forces the snapshot to fail by setting a static
 * width to 0, and checks that a white picture takes its place and is saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CameraTest extends AppTest {

    @Test
    public void twoFirePressesPutAPictureUnderTheFiguresThatStaysAfterANewStart() throws Exception {
        // Tool 3 makes a RectShape from canvas (40,100) to (140,160), which is page (40,68) to
        // (140,128).
        tool(3);
        drag(40, 100, 140, 160);
        tool(5);
        canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
        // The first press alone adds no figure.
        assertEquals(1, figures().size());
        canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
        // The picture arrives on another thread, so the test polls for a second figure for up to
        // 200 × 25 ms, 5 seconds.
        for (int i = 0; i < 200 && figures().size() < 2; i++) {
            Thread.sleep(25);
        }
        // Index 0 is drawn first, so the picture lies under the rectangle.
        assertTrue(figures().elementAt(0) instanceof CameraTool);
        assertEquals(0x87ceeb, pixel(20, 150));
        // Inside the rectangle the white pen colour covers the picture.
        assertEquals(0xffffff, pixel(90, 98));
        // x 300 lies past the picture, where the black page shows.
        assertEquals(0, pixel(300, 150));

        // After page menu entry 3 only the rectangle is left on the page.
        menu(3);
        assertEquals(1, figures().size());
        assertSame(RectShape.class, figures().elementAt(0).getClass());

        menu(1);
        exit(true);
        restart();
        assertEquals(1, page());
        assertTrue(figures().elementAt(0) instanceof CameraTool);
        assertEquals(0x87ceeb, pixel(20, 150));
    }

    /** A snapshot of width 0 fails; a blank picture stands in, and the page with it is saved. */
    @Test
    public void aFailedSnapshotLeavesABlankPictureThatIsKept() throws Exception {
        Field width = CameraTool.class.getDeclaredField("screenWidth");
        width.setAccessible(true);
        // The field is static, so the target is null.
        width.set(null, new Integer(0));
        try {
            tool(3);
            drag(40, 100, 140, 160);
            tool(5);
            canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
            canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
            // The snapshot fails on another thread, so the test waits both for the second figure
            // and for the white fill.
            for (int i = 0; i < 200 && (figures().size() < 2 || pixel(20, 150) != 0xffffff); i++) {
                Thread.sleep(25);
            }
            assertEquals(0xffffff, pixel(20, 150));
            exit(true);
            restart();
            assertTrue(figures().elementAt(0) instanceof CameraTool);
            assertEquals(0xffffff, pixel(20, 150));
        } finally {
            // The static value would otherwise stay 0 for every later test in the same JVM.
            width.set(null, new Integer(240));
        }
    }
}
