package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import quicknotes.Painter;

/**
 * Starts the MIDlet for each test in MicroEmulator's headless device, as the README's start
 * command does with a window, on record stores kept in files so that a new start finds them, and
 * drives its note canvas through the pointer, key and command methods the device calls.
 */
public abstract class AppTest {

    /**
     * Static, so every test in the JVM shares one home. User.home is set only once, before the
     * first start.
     */
    static File home;
    static Painter painter;
    BrowserListener canvas;

    @Before
    public void startApp() throws Exception {
        if (home == null) {
            // CreateTempFile only supplies a unique name. The file is deleted and a directory is
            // made under that name.
            home = File.createTempFile("home", "");
            home.delete();
            home.mkdirs();
            // Set before the first start, so the emulator keeps its file record stores and file
            // system under this folder.
            System.setProperty("user.home", home.getPath());
            System.setProperty("mms.outbox", new File(home, "outbox").getPath());
        }
        restart();
    }

    @After
    public void deleteStore() throws Exception {
        // The store is closed first, since MIDP refuses to delete an open record store.
        canvas.store.close();
        // Each test then starts with no stored pages.
        RecordStore.deleteRecordStore("PainterPages");
    }

    /** A new start of the MIDlet, which shows its canvas on the stored pages. */
    void restart() throws Exception {
        // A 240 by 320 device: the coordinates the tests tap assume this screen.
        Headless.main(new String[] {"--rms", "file", "--resizableDevice", "240", "320", "--usesystemclassloader",
            "--impl", "org.microemu.cldc.file.FileSystem", "quicknotes.Painter"});
        painter = (Painter) MIDletBridge.getCurrentMIDlet();
        canvas = (BrowserListener) waitFor(BrowserListener.class);
    }

    static Displayable current() {
        return Display.getDisplay(painter).getCurrent();
    }

    /** Waits for the display to show a screen of the type. */
    static Displayable waitFor(Class type) throws InterruptedException {
        // Up to 200 tries of 25 ms, about five seconds, then it fails.
        for (int i = 0; i < 200 && !type.isInstance(current()); i++) {
            Thread.sleep(25);
        }
        if (!type.isInstance(current())) {
            throw new AssertionError("expected " + type.getName() + " but showing " + current());
        }
        return current();
    }

    static void waitFor(Displayable screen) throws InterruptedException {
        for (int i = 0; i < 200 && current() != screen; i++) {
            Thread.sleep(25);
        }
        if (current() != screen) {
            throw new AssertionError("expected " + screen + " but showing " + current());
        }
    }

    static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target, value);
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        // Walks up the superclasses, so private fields of a parent are found too. It throws once
        // Object has no such field.
        for (Class c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** Presses the command held in the field of owner on the screen shown. */
    static void press(Object owner, String commandField, Displayable screen) throws Exception {
        ((CommandListener) owner).commandAction((Command) get(owner, commandField), screen);
    }

    static void press(Displayable screen, String commandField) throws Exception {
        press(screen, commandField, screen);
    }

    void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    void drag(int x1, int y1, int x2, int y2) {
        canvas.pointerPressed(x1, y1);
        // One drag event at the integer midpoint: from (40, 100) to (140, 160) it passes (90,
        // 130).
        canvas.pointerDragged((x1 + x2) / 2, (y1 + y2) / 2);
        canvas.pointerDragged(x2, y2);
        canvas.pointerReleased(x2, y2);
    }

    /** Taps the page menu button, then the entry's row under it. */
    void menu(int entry) {
        tap(10, 10);
        // Menu rows are 32 pixels high below the button row: entry 0 is at y 42, entry 2 at y 106.
        tap(10, 32 * (entry + 1) + 10);
    }

    /** Taps the tools button, then the tool's row. */
    void tool(int index) {
        tap(40, 10);
        tap(40, 32 * (index + 1) + 10);
    }

    /** Taps the actions button, then the row of action 1 move, 2 erase, 3 note, 4 scroll. */
    void action(int index) {
        tap(70, 10);
        // Action numbers start at 1, so there is no + 1 here: action 1 is at y 42.
        tap(70, 32 * index + 10);
    }

    /** Taps the close button, then yes or no in the dialog that paint draws. */
    void exit(boolean yes) throws Exception {
        tap(220, 10);
        // ButtonY is read only after this paint has drawn the dialog.
        canvas.paint(Image.createImage(240, 320).getGraphics());
        // Two pixels below the button's top edge, so the tap lands inside the button.
        tap(yes ? 60 : 150, ((Integer) get(canvas.exitDialog, "buttonY")).intValue() + 2);
    }

    Vector figures() throws Exception {
        return (Vector) get(canvas, "notes");
    }

    int page() throws Exception {
        return ((Integer) get(canvas, "pageIndex")).intValue();
    }

    /** The colour of the page image at page coordinates. */
    int pixel(int x, int y) throws Exception {
        int[] rgb = new int[1];
        ((Image) get(canvas, "buffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so results compare with plain 0xRRGGBB values.
        return rgb[0] & 0xffffff;
    }
}
