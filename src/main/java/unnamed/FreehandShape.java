package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A freehand stroke made of connected points.
 */
public final class FreehandShape implements Figure
{
    private Vector points;
    /**
     * Static, so every FreehandShape shares the last constructor argument id, which getClassId
     * returns.
     */
    private static int classId;
    private int colour, size, style;

    private FreehandShape() {}
    public FreehandShape(int id, int w, int h) { classId = id; }
    
    public final void setStart(int x, int y)
    {
        // Each setStart begins a new stroke and drops the earlier points.
        points = new Vector();
        points.addElement(new Point(x, y));
    }
    public final void setColor(int c) { colour = c; }
    public final void setPenSize(int s) { size = s; }
    public final void setStyle(int s) { style = s; }
    
    /**
     * Translates coordinates of the figure by the specified offset.
     *
     * @param dx Horizontal offset.
     * @param dy Vertical offset.
     */
    public final void translate(int dx, int dy)
    {
        // Point objects are changed in place; a copy made by copy() has Points of its own.
        for(int i = 0; i < points.size(); ++i) {
            Point p = (Point) points.elementAt(i);
            p.translate(dx, dy);
        }
    }
    
    // Override
    public final void moveBy(int dx, int dy)
    {
        translate(dx, dy);
    }
    
    public final void addPoint(int x, int y)
    {
        Point pt;
        // A point equal to the last one is skipped, so pausing the stylus does not add duplicate
        // points. This requires setStart to have been called first.
        if(!(pt = new Point(x, y)).equals(
                points.elementAt(points.size() - 1)))
            points.addElement(pt);
    }
    
    /**
     * Draws the newest segment of the stroke.
     *
     * @param g Graphical context of a bitmap.
     * @param dr Bitmap.
     */
    public final void drawPreview(Graphics g, Image dr)
    {
        // Draws incrementally: only the newest segment, or a dot for the first point, at width 1.
        // draw(Graphics, boolean) redraws the full stroke.
        int aSize = points.size();
        if(aSize == 1) {
            g.setColor(colour);
            Point p = (Point) points.elementAt(0);
            p.drawLineTo(g, p, 1);
        } else if(aSize > 1) {
            g.setColor(colour);
            Point p1 = (Point) points.elementAt(aSize - 1);
            Point p2 = (Point) points.elementAt(aSize - 2);
            p1.drawLineTo(g, p2, 1);
        }
    }
    
    /**
     * Draws the stroke as connected thick segments.
     *
     * @param g The graphical context to use.
     * @param colour Drawing colour.
     * @param size Width of draw pen.
     */
    private void drawStroke(Graphics g, int colour, int size)
    {
        g.setColor(colour);
        if(points.size() > 0) {
            // A disc of the pen size is drawn at the first point, so a single-point stroke is
            // still visible. For example, size 6 gives radius 3.
            int radius = size / 2;
            Point last = (Point) points.elementAt(0);
            g.fillArc(last.x - radius, last.y - radius, size, size, 0, 360);
            for(int i = 1; i < points.size(); ++i) {
                Point p = (Point) points.elementAt(i);
                last.drawLineTo(g, p, size);
                last = p;
            }
        }
    }
    
    /**
     * Draws the whole stroke; when highlighted, a contrasting stroke is drawn
     * over a wider one in the shape's colour.
     *
     * @param polySelected Whether to draw the shape highlighted.
     * @param g The graphical context to use.
     */
    public final void draw(Graphics g, boolean polySelected)
    {
        if(polySelected) {
            // The contrast colour has a fixed offset added when the result is not positive. A
            // 4-pixel-wider stroke in the shape colour is drawn underneath it.
            int negatedColor = 0x1111111 - colour;
            if(negatedColor <= 0)
                negatedColor += 0x321212;
            drawStroke(g, colour, size + 4);
            drawStroke(g, negatedColor, size);
        } else
            drawStroke(g, colour, size);
    }
    
    public final int getClassId()
    {
        return classId;
    }
    
    public final void paintIcon(Graphics g, int cx, int cy, int w,
                                  boolean hl)
    {
        int half = w / 2;
        g.setColor(Palette.darkGray());
        g.drawRect(cx, cy, w - 1, w - 1);
        g.drawRect(cx + 1, cy + 1, w - 3, w - 3);
        g.setColor(Palette.lightGray());
        g.drawRect(cx, cy, w - 2, w - 2);
        if(!hl) {
            g.setColor(Palette.white());
            g.fillRect(cx + 2, cy + 2, w - 4, w - 4);
            g.setColor(Palette.black());
        } else {
            g.setColor(Palette.black());
            g.fillRect(cx + 2, cy + 2, w - 4, w - 4);
            g.setColor(Palette.white());
        }
        // A 7-pixel dot centred in the button marks the freehand tool.
        g.fillArc(cx + half - 4, cy + half - 4, 7, 7, 0, 360);
    }
    
    public final Figure newInstance()
    {
        return new FreehandShape();
    }
    
    /**
     * Order must match read: colour, size, style, point count, and then each point.
     */
    public final void writeTo(DataOutputStream out) throws IOException
    {
        out.writeInt(colour);
        out.writeInt(size);
        out.writeInt(style);
        out.writeInt(points.size());
        for(int i = 0; i < points.size(); ++i) {
            Point p = (Point) points.elementAt(i);
            p.write(out);
        }
    }

    public final void readFrom(DataInputStream in) throws IOException
    {
        colour = in.readInt();
        size = in.readInt();
        style = in.readInt();
        // The point count comes from the stream and is used without a limit check.
        int aSize = in.readInt();
        points = new Vector();
        for(int i = 0; i < aSize; ++i)
            points.addElement(Point.read(in));
    }

    public final Figure copy()
    {
        FreehandShape f = new FreehandShape();
        f.colour = colour;
        f.size = size;
        f.style = style;
        f.points = new Vector();
        for(int i = 0; i < points.size(); ++i) {
            Point p = (Point) points.elementAt(i);
            f.points.addElement(new Point(p.x, p.y));
        }
        return f;
    }
    
    public final void dragTo(int x, int y)
    {
        addPoint(x, y);
    }
    
    public final void setEnd(int x, int y)
    {
        addPoint(x, y);
    }
    
    /**
     * Hit test: draws the shape in white with a slightly thicker pen on the
     * black offscreen image and checks whether any pixel in the 5x5 area
     * around the given point is lit.
     */
    public final boolean isHit(int x, int y)
    {
        int[] clut = new int[5 * 5];
        
        Offscreen.getGraphics().setColor(0x0);
        Offscreen.getGraphics().fillRect(
            0, 0, Offscreen.getWidth(), Offscreen.getHeight());
        // The point is kept two pixels inside the image so the 5×5 window starting at x−2 stays
        // within it.
        y = Math.max(2, Math.min(y, Offscreen.getHeight() - 3));
        x = Math.max(2, Math.min(x, Offscreen.getWidth() - 3));
        {
            // The stroke is drawn in white with a pen 2 pixels wider on the cleared black
            // offscreen image, and the colour and size are then restored.
            int tmpColour = colour;
            colour = 0xFFFFFF;
            size += 2;
            draw(Offscreen.getGraphics(), false);
            size -= 2;
            colour = tmpColour;
        }
        Offscreen.getImage().getRGB(clut, 0, 5, x - 3 + 1, y - 3 + 1, 5, 5);
        for(int i = 0; i < clut.length; ++i) {
            if((clut[i] & 0x00FFFFFF) != 0)
                return true;
        }
        return false;
    }
    
    public final int getType()
    {
        return 1;
    }
    
    public final int onKey(BrowserListener canvas, int keyCode)
    {
        return 0;
    }
    
    public final boolean isSelectable()
    {
        return false;
    }
}
