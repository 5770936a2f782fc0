/*
 * Checks that a fresh start shows the canvas at page index 1 with a store of one page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void theMidletShowsTheNoteCanvasOnPageOneOfOne() throws Exception {
        assertEquals(1, ((Integer) get(canvas, "pageIndex")).intValue());
        assertEquals(1, canvas.store.getPageCount());
    }
}
