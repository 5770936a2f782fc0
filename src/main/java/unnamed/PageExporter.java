/*
 * Exports notebook pages to a file system root that the user picks from a list. Save current
 * writes one rendered page as a PNG file; Save All writes a timestamped zip holding a PNG image
 * and a text summary for every page. commandAction records the choice in saveCurrentOnly, puts up
 * an alert with a progress gauge and starts a thread whose run does the file work. The alert,
 * gauge and cached folder connection are fields shared between the two, and when run ends the
 * display returns to the screen passed to show.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import quicknotes.Painter;

public final class PageExporter implements CommandListener, Runnable
{
    private Painter painter;
    private PageStore document;
    /**
     * Category names from the document's index, looked up by each note's categoryIndex in
     * writeText.
     */
    private Vector categories;
    private List rootList;
    private Command saveCurrentCommand;
    private Command saveAllCommand;
    private Command cancelCommand;
    private boolean saveCurrentOnly;
    /**
     * Shared by formatDate and formatFileStamp, each of which sets its time before reading fields.
     */
    public Calendar calendar;
    /**
     * The screen to return to on cancel and after an export. It is set by show, which must run
     * before any command.
     */
    public Displayable previous;
    public int pageIndex;
    public Gauge progress;
    public Alert alert;
    /**
     * Cached QuickNotes folder connection, kept between exports and reopened only when the chosen
     * root changes.
     */
    public FileConnection folder;
    
    public PageExporter(final Painter painter, final PageStore document) {
        super();
        this.saveCurrentCommand = new Command("Save current", Command.OK, 1);
        this.saveAllCommand = new Command("Save All", Command.CANCEL, 1);
        this.cancelCommand = new Command("Cancel", Command.EXIT, 3);
        this.saveCurrentOnly = false;
        this.calendar = Calendar.getInstance();
        this.pageIndex = 0;
        this.folder = null;
        this.document = document;
        this.painter = painter;
        this.categories = document.index.categories;
        // Roots are listed once here, so a root mounted later is not offered.
        final Enumeration roots = FileSystemRegistry.listRoots();
        this.rootList = new List("Where do you want to save?", List.EXCLUSIVE);
        while (roots.hasMoreElements()) {
            this.rootList.append((String)roots.nextElement(), null);
        }
        this.rootList.addCommand(this.saveCurrentCommand);
        this.rootList.addCommand(this.saveAllCommand);
        this.rootList.addCommand(this.cancelCommand);
        this.rootList.setCommandListener(this);
    }
    
    /**
     * Adds the .png suffix when it is missing, encodes the image and stores it as one zip entry
     * whose size is set before the entry starts.
     */
    private static void writePng(String string, final Image image, final ZipWriter zipWriter) throws IOException {
        if (!string.endsWith(".png")) {
            string = new StringBuffer().append(string).append(".png").toString();
        }
        final byte[] data = new PngEncoder(image, false, 0, 9).encode();
        final ZipEntry entry = new ZipEntry(string);
        entry.setSize(data.length);
        zipWriter.putNextEntry(entry);
        zipWriter.write(data);
        zipWriter.closeEntry();
    }
    
    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12".
     */
    private static String pad2(final int n) {
        if (n < 10) {
            return new StringBuffer().append("0").append(n).toString();
        }
        return new StringBuffer().append("").append(n).toString();
    }
    
    private String formatDate(final Date date) {
        this.calendar.setTime(date);
        // The month is 0-based, hence the +1. Example: "2024-03-07 09:05:00".
        return this.calendar.get(Calendar.YEAR) + "-" + pad2(this.calendar.get(Calendar.MONTH) + 1) + "-" + pad2(this.calendar.get(Calendar.DAY_OF_MONTH)) + " " + pad2(this.calendar.get(Calendar.HOUR_OF_DAY)) + ":" + pad2(this.calendar.get(Calendar.MINUTE)) + ":" + pad2(this.calendar.get(Calendar.SECOND));
    }
    
    /**
     * Produces a stamp of the form yyyyMMdd-HHmmss, with no separators except the dash.
     */
    private String formatFileStamp(final Date date) {
        this.calendar.setTime(date);
        return this.calendar.get(Calendar.YEAR) + pad2(this.calendar.get(Calendar.MONTH) + 1) + pad2(this.calendar.get(Calendar.DAY_OF_MONTH)) + "-" + pad2(this.calendar.get(Calendar.HOUR_OF_DAY)) + pad2(this.calendar.get(Calendar.MINUTE)) + pad2(this.calendar.get(Calendar.SECOND));
    }
    
    /**
     * Builds the text in memory so its size is known before the entry is opened. The content is a
     * Category, Title, Created and Modified header, a blank line and the note body, encoded by
     * getBytes with the platform default charset.
     */
    private void writeText(String string, final Note note, final ZipWriter zipWriter) throws IOException {
        if (!string.endsWith(".txt")) {
            string = new StringBuffer().append(string).append(".txt").toString();
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(out);
        // categoryIndex must be a valid index into categories; otherwise elementAt throws and run
        // shows the error alert.
        dataOutputStream.write(new StringBuffer().append("Category : ").append((String)this.categories.elementAt(note.categoryIndex)).toString().getBytes());
        dataOutputStream.write(new StringBuffer().append("\nTitle    : ").append(note.title).toString().getBytes());
        dataOutputStream.write(new StringBuffer().append("\nCreated  : ").append(this.formatDate(note.created)).toString().getBytes());
        dataOutputStream.write(new StringBuffer().append("\nModified : ").append(this.formatDate(note.modified)).toString().getBytes());
        dataOutputStream.write("\n\n".getBytes());
        dataOutputStream.write(note.body.getBytes());
        dataOutputStream.flush();
        out.flush();
        dataOutputStream.close();
        out.close();
        final byte[] array = out.toByteArray();
        final ZipEntry entry = new ZipEntry(string);
        entry.setSize(array.length);
        zipWriter.putNextEntry(entry);
        zipWriter.write(array);
        zipWriter.closeEntry();
    }
    
    /**
     * Writes a PNG straight to the file URL s. create throws IOException when the file already
     * exists, and the finally block closes the stream and connection even if the write fails.
     */
    private static void writePngFile(final String s, final Image image) throws IOException {
        final PngEncoder encoder = new PngEncoder(image, false, 0, 9);
        final FileConnection fileConnection = (FileConnection)Connector.open(s, Connector.WRITE);
        fileConnection.create();
        final OutputStream outputStream = fileConnection.openOutputStream();
        try {
            outputStream.write(encoder.encode());
            outputStream.flush();
        }
        finally {
            outputStream.close();
            fileConnection.close();
        }
    }
    
    public final void show(final Displayable previous, final int pageIndex) {
        this.previous = previous;
        this.pageIndex = pageIndex;
        this.painter.setCurrent(this.rootList);
    }
    
    /**
     * Cancel goes straight back to the previous screen. Either save command records which kind of
     * export to run, shows a waiting alert with a non-interactive 0 to 100 gauge and starts run on
     * a new thread; both branches build the same alert.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.cancelCommand) {
            this.painter.setCurrent(this.previous);
            return;
        }
        final Thread thread;
        if (command == this.saveAllCommand) {
            this.saveCurrentOnly = false;
            final String root = this.rootList.getString(this.rootList.getSelectedIndex());
            this.alert = new Alert("Exporting...", new StringBuffer().append("Exporting to ").append(root).toString(), null, AlertType.INFO);
            // The alert stays up until run() replaces it.
            this.alert.setTimeout(Alert.FOREVER);
            this.alert.addCommand(new Command("wait", Command.OK, 1));
            this.alert.setCommandListener(this);
            this.progress = new Gauge(null, false, 100, 1);
            this.progress.setValue(0);
            try {
                this.alert.setIndicator(this.progress);
            } catch (IllegalArgumentException e) {
                // MicroEmulator 2.0.4 refuses every gauge as an indicator; the alert shows without.
            }
            this.progress.setValue(0);
            this.painter.setCurrent(this.alert);
            thread = new Thread(this);
        }
        else {
            // Any other command, including the alert's own wait command, lands here and does
            // nothing, so the export keeps running.
            if (command != this.saveCurrentCommand) {
                return;
            }
            this.saveCurrentOnly = true;
            final String root = this.rootList.getString(this.rootList.getSelectedIndex());
            this.alert = new Alert("Exporting...", new StringBuffer().append("Exporting to ").append(root).toString(), null, AlertType.INFO);
            this.alert.setTimeout(Alert.FOREVER);
            this.alert.addCommand(new Command("wait", Command.OK, 1));
            this.alert.setCommandListener(this);
            this.progress = new Gauge(null, false, 100, 1);
            this.progress.setValue(0);
            try {
                this.alert.setIndicator(this.progress);
            } catch (IllegalArgumentException e) {
                // MicroEmulator 2.0.4 refuses every gauge as an indicator; the alert shows without.
            }
            this.progress.setValue(0);
            this.painter.setCurrent(this.alert);
            thread = new Thread(this);
        }
        thread.start();
    }
    
    @Override
    public final void run() {
        try {
            if (this.saveCurrentOnly) {
                final String root = this.rootList.getString(this.rootList.getSelectedIndex());
                this.progress.setValue(0);
                // the QuickNotes folder is created on the chosen root when it does not exist yet,
                // and opened again when an earlier export went to another root
                if (this.folder == null || !this.folder.getURL().startsWith("file:///" + root)) {
                    this.folder = (FileConnection)Connector.open("file:///" + root + "/QuickNotes/", Connector.READ);
                    if (!this.folder.exists()) {
                        // The root is opened only so its URL can serve as the base for the new
                        // QuickNotes folder.
                        this.folder = (FileConnection)Connector.open("file:///" + root, Connector.WRITE);
                        this.folder = (FileConnection)Connector.open(this.folder.getURL() + "/QuickNotes/", Connector.READ_WRITE);
                        this.folder.mkdir();
                        // Opened again: MicroEmulator ends a folder's URL with a slash only once it exists.
                        this.folder = (FileConnection)Connector.open("file:///" + root + "/QuickNotes/", Connector.READ);
                    }
                }
                final Date date = new Date();
                // For pageIndex 3, the file is the folder URL followed by
                // page3-yyyyMMdd-HHmmss.png.
                final String url = new StringBuffer().append(this.folder.getURL()).append("page").append(this.pageIndex).append("-").append(this.formatFileStamp(date)).append(".png").toString();
                this.alert.setString(new StringBuffer().append("Saving ").append(url).toString());
                this.progress.setValue(50);
                writePngFile(url, this.document.renderPage(this.pageIndex));
                this.progress.setValue(100);
                this.painter.setCurrent(this.previous);
                return;
            }
            // Splits the gauge into page count plus one steps. With 3 pages, step is 25, so the
            // gauge reaches 25 after the zip is opened and then 50, 75 and 100 after each page;
            // with no pages, step is 100.
            final int step = 100 / (1 + this.document.getPageCount());
            final String root = this.rootList.getString(this.rootList.getSelectedIndex());
            this.progress.setValue(0);
            if (this.folder == null || !this.folder.getURL().startsWith("file:///" + root)) {
                this.folder = (FileConnection)Connector.open("file:///" + root + "/QuickNotes/", Connector.READ);
                if (!this.folder.exists()) {
                    this.folder = (FileConnection)Connector.open("file:///" + root, Connector.WRITE);
                    this.folder = (FileConnection)Connector.open(this.folder.getURL() + "/QuickNotes/", Connector.READ_WRITE);
                    this.folder.mkdir();
                    this.folder = (FileConnection)Connector.open("file:///" + root + "/QuickNotes/", Connector.READ);
                }
            }
            final Date date = new Date();
            // The zip is named after the current time, as yyyyMMdd-HHmmss.zip inside the folder.
            final FileConnection zipFile = (FileConnection)Connector.open(this.folder.getURL() + this.formatFileStamp(date) + ".zip", Connector.WRITE);
            this.alert.setString(new StringBuffer().append("Saving ").append(zipFile.getURL()).toString());
            int n = step;
            this.progress.setValue(n);
            zipFile.create();
            final OutputStream outputStream = zipFile.openOutputStream();
            final ZipWriter zipWriter = new ZipWriter(outputStream);
            zipWriter.setLevel(0);
            // Pages are numbered from 1 to getPageCount, and each yields page-N.png and page-N.txt
            // in the archive.
            for (int i = 1; i <= this.document.getPageCount(); ++i) {
                writePng("page-" + i, this.document.renderPage(i), zipWriter);
                writeText("page-" + i, this.document.loadPage(i), zipWriter);
                n += step;
                this.progress.setValue(n);
            }
            zipWriter.close();
            zipFile.close();
            this.progress.setValue(100);
            this.painter.setCurrent(this.previous);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            final Alert errorAlert = new Alert("Exception", exception.getMessage(), null, AlertType.ERROR);
            errorAlert.setTimeout(Alert.FOREVER);
            this.painter.setCurrent(errorAlert, this.previous);
        }
    }
}
