/*
 * Opens the colour picker with the header button at (100,10) and drives its sliders, palette and
 * recent grid directly through their pointer methods. The pen colour, preview colour and note
 * background are then read back through reflection. The tests cover OK and cancel, the order of
 * recent colours, recent colours kept across a new start, and the note editor's background colour.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorPickerTest extends AppTest {

    private ColorPicker openPicker() throws Exception {
        tap(100, 10);
        return (ColorPicker) waitFor(ColorPicker.class);
    }

    private int penColor() throws Exception {
        return ((Integer) get(canvas, "penColor")).intValue();
    }

    @Test
    public void theSlidersSetThePenColourAndItComesBackFromTheRecentGrid() throws Exception {
        // The three pointer positions give full red, no green and blue 0x7f, which the preview
        // must show as 0xff007f.
        ColorPicker picker = openPicker();
        ((ColorSlider) get(picker, "redSlider")).pointerPressed(200, 5);
        ((ColorSlider) get(picker, "greenSlider")).pointerDragged(0, 5);
        ((ColorSlider) get(picker, "blueSlider")).pointerPressed(100, 5);
        assertEquals(0xff007f, ((Integer) get(get(picker, "preview"), "color")).intValue());
        press(picker, "okCommand");
        waitFor(BrowserListener.class);
        assertEquals(0xff007f, penColor());
        // A horizontal line at canvas y 100 lies on page y 68, so (90,68) is on it.
        drag(40, 100, 140, 100);
        assertEquals(0xff007f, pixel(90, 68));

        // With the pen back to white and the store closed, the colour the new start offers can
        // only come from the stored recent colours.
        canvas.setPenColor(0xffffff);
        canvas.store.close();
        restart();
        picker = openPicker();
        ColorGrid recent = (ColorGrid) get(picker, "recentColors");
        // (1,1) falls in the grid's first cell, the most recent colour.
        recent.pointerReleased(1, 1);
        press(picker, "okCommand");
        waitFor(BrowserListener.class);
        assertEquals(0xff007f, penColor());
        assertEquals(0xff007f, picker.getRecentColors()[0]);
    }

    /** A colour picked again moves to the front and is not listed twice. */
    @Test
    public void okMovesTheColourToTheFrontOfTheRecentColours() throws Exception {
        ColorPicker picker = openPicker();
        // 0x112233 is picked twice so that the test can see it move back to the front without a
        // second copy.
        int[] picks = {0x112233, 0x445566, 0x112233};
        for (int i = 0; i < picks.length; i++) {
            picker.setColor(picks[i]);
            press(picker, "okCommand");
        }
        int[] recent = picker.getRecentColors();
        assertEquals(0x112233, recent[0]);
        assertEquals(0x445566, recent[1]);
        // White was not among the picks, so it was already in the list before them.
        assertEquals(0xffffff, recent[2]);
    }

    @Test
    public void cancelKeepsThePenColour() throws Exception {
        ColorPicker picker = openPicker();
        ((ColorPalette) get(picker, "palette")).pointerReleased(40, 20);
        press(picker, "cancelCommand");
        waitFor(BrowserListener.class);
        assertEquals(0xffffff, penColor());
    }

    @Test
    public void theNoteEditorsBackgroundColourSetsThePageBackground() throws Exception {
        // Action 3 opens the note editor.
        action(3);
        NoteEditor editor = (NoteEditor) waitFor(NoteEditor.class);
        press(editor, "colourCommand");
        ColorPicker picker = (ColorPicker) waitFor(ColorPicker.class);
        // The palette's second row starts with white, silver and red.
        ((ColorPalette) get(picker, "palette")).pointerReleased(40, 20);
        press(picker, "okCommand");
        waitFor(BrowserListener.class);
        // The page background turns red while the pen colour stays white, so the colour applies
        // only to the note.
        assertEquals(0xff0000, pixel(5, 5));
        assertEquals(0xffffff, penColor());
        assertEquals(0xff0000, ((Note) get(canvas, "currentNote")).backgroundColor);
    }
}
