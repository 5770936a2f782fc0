/*
 * Exports pages through page menu entry 6, which offers the file system roots and writes into a
 * QuickNotes folder under the emulator's file system in the temporary home. The tests check the
 * PNG of the current page, including its name and size, and the zip of all pages with its entry
 * order, times, image and text. One test checks the alert shown when the File Connection version
 * property is absent. Another checks that ZlibDeflater's stored and compressed output inflates
 * back to the input with java.util.zip.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.Inflater;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class ExportTest extends AppTest {

    /** Picks the first root from the page menu's save entry, presses the command and finds the file. */
    private File export(String command, final String suffix) throws Exception {
        menu(6);
        List roots = (List) waitFor(List.class);
        // The first root is the one whose folder is searched below.
        roots.setSelectedIndex(0, true);
        // The list's listener field holds the exporter, whose commands are pressed directly.
        PageExporter exporter = (PageExporter) get(roots, "listener");
        press(exporter, command, roots);
        // Export runs on another thread; the progress gauge reaching 100 marks its end, with a
        // limit of 5 seconds.
        for (int i = 0; i < 200 && exporter.progress.getValue() < 100; i++) {
            Thread.sleep(25);
        }
        // The canvas must be shown again before the file is looked for.
        waitFor(canvas);
        File folder = new File(home, ".microemulator/filesystem/" + roots.getString(0) + "QuickNotes");
        File[] files = folder.listFiles(new java.io.FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(suffix);
            }
        });
        // The folder must hold exactly one file with this suffix.
        assertEquals(1, files.length);
        return files[0];
    }

    private void drawPage(int tool) throws Exception {
        tool(tool);
        drag(40, 100, 140, 160);
    }

    @Test
    public void saveCurrentWritesThePageAsAPng() throws Exception {
        // A rectangle on the first page, then page menu entry 0 and a tool 2 figure on the second
        // page, so the saved file must be page 2.
        drawPage(3);
        menu(0);
        drawPage(2);
        File png = export("saveCurrentCommand", ".png");
        assertTrue(png.getName(), png.getName().matches("page2-\\d{8}-\\d{6}\\.png"));
        BufferedImage image = ImageIO.read(png);
        assertEquals(240, image.getWidth());
        // 288 is the 320 pixel screen less the 32 pixel header.
        assertEquals(288, image.getHeight());
        assertEquals(0xffffff, image.getRGB(40, 98) & 0xffffff);
        // Tool 2's figure is drawn in outline, so its inside stays black.
        assertEquals(0, image.getRGB(90, 98) & 0xffffff);
    }

    @Test
    public void saveAllWritesAZipOfEveryPagesPngAndText() throws Exception {
        drawPage(3);
        action(3);
        NoteEditor editor = (NoteEditor) waitFor(NoteEditor.class);
        editor.setString("first page");
        press(editor, "okCommand");
        waitFor(BrowserListener.class);
        menu(0);
        // The second page gets tool 4, an ellipse.
        drawPage(4);
        // Entry times come from the clock when each entry is put, so they must fall within 5
        // seconds of this moment.
        long before = System.currentTimeMillis();
        ZipFile zip = new ZipFile(export("saveAllCommand", ".zip"));
        // Each page's PNG comes before its text, page by page.
        String[] names = {"page-1.png", "page-1.txt", "page-2.png", "page-2.txt"};
        Enumeration entries = zip.entries();
        for (int i = 0; i < names.length; i++) {
            java.util.zip.ZipEntry entry = (java.util.zip.ZipEntry) entries.nextElement();
            assertEquals(names[i], entry.getName());
            assertTrue(Math.abs(entry.getTime() - before) < 5000);
        }
        BufferedImage page1 = ImageIO.read(zip.getInputStream(zip.getEntry("page-1.png")));
        // Page 1's filled rectangle is white inside.
        assertEquals(0xffffff, page1.getRGB(90, 98) & 0xffffff);
        String text = new String(read(zip.getInputStream(zip.getEntry("page-1.txt"))));
        assertTrue(text, text.startsWith("Category : General\nTitle    : \nCreated  : "));
        assertTrue(text, text.endsWith("\n\nfirst page"));
        zip.close();
    }

    @Test
    public void withoutTheFileApiTheEntryShowsAnAlert() throws Exception {
        // Removing the property makes the save entry show an alert; the finally block puts the
        // property back for later tests.
        String version = System.getProperties().remove("microedition.io.file.FileConnection.version").toString();
        try {
            menu(6);
            assertEquals("File Connection API is not available", ((Alert) waitFor(Alert.class)).getString());
        } finally {
            System.setProperty("microedition.io.file.FileConnection.version", version);
        }
    }

    /**
     * Stored and compressed output, of input larger than the 64 KiB pending buffer, finished with
     * end and with finish.
     */
    @Test
    public void theDeflatersOutputInflatesToItsInput() throws Exception {
        byte[] input = new byte[200000];
        for (int i = 0; i < input.length; i++) {
            // Runs of slowly changing bytes in the first 120 of every 251 alternate with scrambled
            // bytes, so the data compresses only in part.
            input[i] = (byte) (i % 251 < 120 ? i / 700 : i * 31 ^ i >> 3);
        }
        // Only levels 0 and 9 are tried.
        for (int level = 0; level <= 9; level += 9) {
            ZlibDeflater deflater = new ZlibDeflater(level);
            deflater.setInput(input, 0, input.length);
            if (level == 0) {
                // Level 0 is ended with end and level 9 with finish, so both ways of closing are
                // covered.
                deflater.end();
            } else {
                deflater.finish();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1000];
            // At most 1000 calls of 1000 bytes, so a deflater that never finishes cannot hang the
            // test.
            for (int calls = 0; calls < 1000 && !deflater.finished(); calls++) {
                out.write(buf, 0, deflater.deflate(buf, 0, buf.length));
            }
            Inflater inflater = new Inflater();
            inflater.setInput(out.toByteArray());
            byte[] result = new byte[input.length];
            assertEquals(input.length, inflater.inflate(result));
            assertTrue(inflater.finished());
            assertArrayEquals(input, result);
            // Stored blocks add headers, so level 0 must come out larger than the input; level 9
            // must save at least a quarter.
            assertTrue(level == 0 ? out.size() > input.length : out.size() < input.length * 3 / 4);
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            out.write(b);
        }
        return out.toByteArray();
    }
}
