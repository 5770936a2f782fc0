/*
 * Places a camera snapshot on a page as a figure. In onKey, the first FIRE opens or resumes a live
 * preview on the calling canvas through startCapture, and the next FIRE grabs a PNG on a
 * background thread, stops the player, hides the preview and has the canvas commit the note. The
 * player, VideoControl, icons and size settings are static, so all instances share one camera
 * session and the latest constructor's values.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CameraTool implements Figure
{
    /**
     * Built by the first successful startCapture and reused afterwards; it is reset to null only
     * when opening or starting fails, so the next attempt builds a new one.
     */
    private static Player player = null;
    private static VideoControl videoControl;
    /**
     * Each public constructor call overwrites these four for all instances; getClassId returns
     * cellSize, and originX and originY size the blank fallback image.
     */
    private static int cellSize;
    private static int originX;
    private static int originY;
    private static int gridSize;
    private static Image normalIcon;
    private static Image selectedIcon;
    public byte[] snapshotData;
    public Image snapshot;
    public BrowserListener canvas;
    public Point position;
    /**
     * True means the next FIRE opens the preview. startCapture sets it false once the player has
     * started, after which FIRE takes a snapshot.
     */
    public boolean ready = true;
    /**
     * Every snapshot is requested as a 240 by 240 PNG.
     */
    private static int screenWidth = 240;
    private static int screenHeight = 240;
    
    private CameraTool() {
        super();
    }
    
    public CameraTool(final int cellSize, final int gridSize, final int originX, final int originY) {
        super();
        CameraTool.cellSize = cellSize;
        CameraTool.originX = originX;
        CameraTool.originY = originY;
        CameraTool.gridSize = gridSize;
        // Icons load only on the first construction; an IOException is printed and not rethrown.
        if (CameraTool.normalIcon == null) {
            try {
                CameraTool.normalIcon = Image.createImage("/Grab-2-32x32.png");
                CameraTool.selectedIcon = Image.createImage("/Grab-2-32x32sel.png");
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.ready = true;
    }
    
    public final int getType() {
        return 2;
    }
    
    public final boolean isSelectable() {
        return true;
    }
    
    /**
     * Needs this.canvas, which onKey assigns first. The first call builds and realizes the capture
     * player and binds its video to the canvas; later calls only show the preview again and
     * restart the existing player.
     */
    private void startCapture() {
        try {
            if (CameraTool.player == null) {
                (CameraTool.player = Manager.createPlayer("capture://video")).realize();
                CameraTool.videoControl = (VideoControl)CameraTool.player.getControl("VideoControl");
                // Mode 1 is VideoControl.USE_DIRECT_VIDEO, which renders onto the given canvas.
                CameraTool.videoControl.initDisplayMode(1, this.canvas);
                // full screen is tried a second time when the first attempt fails
                try {
                    CameraTool.videoControl.setDisplayFullScreen(true);
                }
                catch (MediaException ex) {
                    try {
                        CameraTool.videoControl.setDisplayFullScreen(true);
                    }
                    catch (MediaException ex2) {}
                }
            }
            CameraTool.videoControl.setVisible(true);
            CameraTool.player.start();
            this.ready = false;
        }
        catch (MediaException | IOException e) {
            // The tool stays ready, and the next FIRE opens the camera anew.
            CameraTool.player = null;
            e.printStackTrace();
        }
    }
    
    /**
     * Returns 1 when FIRE started an action and 0 otherwise. The canvas is stored first because
     * startCapture and the snapshot thread both use it.
     */
    public final int onKey(BrowserListener sourcesCanvas, int keyCode) {
        this.canvas = sourcesCanvas;
        int n = 0;
        try {
            // getGameAction can throw for a key code with no game action; n then stays 0, which
            // never equals Canvas.FIRE, so the key is ignored.
            n = sourcesCanvas.getGameAction(keyCode);
        }
        catch (Throwable t) {}
        if (this.ready) {
            // While ready, FIRE starts the preview, and once that works the tool is in snapshot
            // mode.
            if (n == Canvas.FIRE) {
                this.startCapture();
                return 1;
            }
            return 0;
        }
        else {
            if (n == Canvas.FIRE) {
                // The capture runs on its own thread, so onKey returns 1 at once while getSnapshot
                // works.
                final Runnable runnable = new Runnable() {
                    private final CameraTool tool;
                    
                    {
                        this.tool = CameraTool.this;
                    }
                    
                    public final void run() {
                        try {
                            this.tool.position = new Point(0, 0);
                            // The request string here is "encoding=png&width=240&height=240". The
                            // PNG bytes are kept for writeTo and decoded into the Image that draw
                            // paints from the top-left corner.
                            this.tool.snapshotData = CameraTool.getVideoControl().getSnapshot(new StringBuffer().append("encoding=png&width=").append(CameraTool.getScreenWidth()).append("&height=").append(CameraTool.getScreenHeight()).toString());
                            this.tool.snapshot = Image.createImage(this.tool.snapshotData, 0, this.tool.snapshotData.length);
                            CameraTool.getPlayer().stop();
                        }
                        catch (Throwable e) {
                            // On failure a blank mutable image sized from the origin values stands
                            // in, so draw still has something to paint and writeTo something to
                            // store.
                            this.tool.snapshot = Image.createImage(CameraTool.getOriginX(), CameraTool.getOriginY());
                            try {
                                this.tool.snapshotData = new PngEncoder(this.tool.snapshot, false, 0, 9).encode();
                            }
                            catch (IOException ex) {}
                            e.printStackTrace();
                            final Alert alert;
                            (alert = new Alert("ERROR", e.getMessage(), null, AlertType.ERROR)).setTimeout(3000);
                            this.tool.canvas.painter.setCurrent(alert, this.tool.canvas);
                        }
                        // Runs after success and failure alike, hiding the preview before the note
                        // is committed.
                        CameraTool.getVideoControl().setVisible(false);
                        this.tool.canvas.commitNote();
                    }
                };
                new Thread(runnable).start();
                return 1;
            }
            return 0;
        }
    }
    
    /**
     * Setters and geometry edits do nothing, and translate is empty too, so moveBy never shifts a
     * snapshot.
     */
    public final void setStart(final int x, final int y) {
    }
    
    public final void setColor(final int value) {
    }
    
    public final void setPenSize(final int value) {
    }
    
    public final void setStyle(final int value) {
    }
    
    public final void translate(final int dx, final int dy) {
    }
    
    public final void moveBy(final int dx, final int dy) {
        this.translate(dx, dy);
    }
    
    public final void setEnd(final int x, final int y) {
    }
    
    public final void dragTo(final int x, final int y) {
    }
    
    public final void drawPreview(final Graphics graphics, final Image image) {
    }
    
    /**
     * Paints nothing until a snapshot exists; the selected flag is ignored.
     */
    public final void draw(final Graphics graphics, final boolean selected) {
        if (this.snapshot != null) {
            graphics.drawImage(this.snapshot, this.position.x, this.position.y, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    public final int getClassId() {
        return CameraTool.cellSize;
    }
    
    public final void paintIcon(final Graphics graphics, final int x, final int y, final int size, final boolean selected) {
        // Draws the top-left size by size region of the chosen icon with no transform.
        graphics.drawRegion(selected ? CameraTool.selectedIcon : CameraTool.normalIcon, 0, 0, size, size, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Always false, so a point test never picks a snapshot.
     */
    public final boolean isHit(final int x, final int y) {
        return false;
    }
    
    public final Figure newInstance() {
        return new CameraTool();
    }
    
    /**
     * Layout: the position via Point.write, then the PNG byte count as an int, then the bytes.
     * Both position and snapshotData must be set.
     */
    public final void writeTo(final DataOutputStream dataOutputStream) throws IOException {
        this.position.write(dataOutputStream);
        dataOutputStream.writeInt(this.snapshotData.length);
        dataOutputStream.write(this.snapshotData);
    }
    
    /**
     * Mirrors writeTo; readFully throws EOFException if fewer bytes than the stored count remain.
     */
    public final void readFrom(final DataInputStream dataInputStream) throws IOException {
        this.position = Point.read(dataInputStream);
        final int length;
        this.snapshotData = new byte[length = dataInputStream.readInt()];
        dataInputStream.readFully(this.snapshotData);
        this.snapshot = Image.createImage(this.snapshotData, 0, length);
    }
    
    /**
     * The copy shares this figure's byte array, Point and Image objects rather than duplicating
     * them.
     */
    public final Figure copy() {
        final CameraTool tool;
        (tool = new CameraTool()).snapshotData = this.snapshotData;
        tool.position = this.position;
        tool.snapshot = this.snapshot;
        return tool;
    }
    
    public static int getScreenWidth() {
        return CameraTool.screenWidth;
    }
    
    public static int getScreenHeight() {
        return CameraTool.screenHeight;
    }
    
    public static VideoControl getVideoControl() {
        return CameraTool.videoControl;
    }
    
    public static Player getPlayer() {
        return CameraTool.player;
    }
    
    public static int getOriginX() {
        return CameraTool.originX;
    }
    
    public static int getOriginY() {
        return CameraTool.originY;
    }
}
