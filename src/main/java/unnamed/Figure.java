package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A figure on a page, and the toolbar prototype it is made from.
 */
public interface Figure {

    /** 1 for a figure drawn with the pointer, 2 for one that takes keys. */
    int getType();

    /** True for the page's title figure, which is kept at index 0. */
    boolean isSelectable();

    /** Takes a key: returns 2 when the figure is done, 1 while input goes on and 0 when unused. */
    int onKey(BrowserListener canvas, int keyCode);

    void setStart(int x, int y);

    void setColor(int color);

    void setPenSize(int size);

    void setStyle(int style);

    void translate(int dx, int dy);

    void moveBy(int dx, int dy);

    void setEnd(int x, int y);

    void dragTo(int x, int y);

    /** Draws the figure being created over the page image. */
    void drawPreview(Graphics g, Image page);

    void draw(Graphics g, boolean selected);

    /** The id of the figure's class, which the toolbar creates it from. */
    int getClassId();

    /**
     * Draws the toolbar icon in a size-by-size cell at x, y, with a mark when selected.
     */
    void paintIcon(Graphics g, int x, int y, int size, boolean selected);

    boolean isHit(int x, int y);

    /**
     * ItemFactory makes every new figure through this, from its toolbar prototype.
     */
    Figure newInstance();

    void writeTo(DataOutputStream out) throws IOException;

    /**
     * Must read exactly the fields writeTo writes, in the same order.
     */
    void readFrom(DataInputStream in) throws IOException;

    Figure copy();
}
