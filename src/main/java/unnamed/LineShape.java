package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A straight line shape.
 */
public final class LineShape implements Figure
{
    private Point start, end;
    /**
     * Static, so the last constructor argument id is shared by every LineShape and returned by
     * getClassId.
     */
    private static int classId;
    private int colour, size, style;

    private LineShape() {}
    public LineShape(int id, int w, int h) { classId = id; }
    
    public final void setStart(int x, int y) { start = new Point(x, y); }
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
        // Requires both start and end to be set; a line with only a start point fails here.
        start.translate(dx, dy);
        end.translate(dx, dy);
    }
    
    // Override
     public final void moveBy(int x, int y)
    {
        translate(x, y);
    }
    
    public final void setEnd(int x, int y) { end = new Point(x, y); }
    
    /**
     * Draws on top of passed bitmap.
     *
     * @param g Graphical context of a bitmap.
     * @param dr Bitmap.
     */
    public final void drawPreview(Graphics g, Image dr) {
        g.drawImage(dr, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(colour);
        // While the line is still being dragged, end may be null, so it is drawn as a point at
        // start.
        Point to = end != null ? end : start;
        g.drawLine(start.x, start.y, to.x, to.y);
    }
    
    public final int getClassId()
    {
        return classId;
    }
    
    public final void paintIcon(Graphics g, int cx, int cy, int w,
                                  boolean hl)
    {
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
        // The diagonal icon is inset 8 pixels from the button corners.
        g.drawLine(cx + 8, cy + w - 8, cx + w - 8, cy + 8);
    }
    
    public final Figure newInstance()
    {
        return new LineShape();
    }
    
    /**
     * Field order must match read: colour, size, style, start, end.
     */
    public final void writeTo(DataOutputStream out) throws IOException
    {
        out.writeInt(colour);
        out.writeInt(size);
        out.writeInt(style);
        start.write(out);
        // Writing a line that was never extended, where end is null, fails here.
        end.write(out);
    }

    public final void readFrom(DataInputStream in) throws IOException
    {
        colour = in.readInt();
        size = in.readInt();
        style = in.readInt();
        start = Point.read(in);
        end = Point.read(in);
    }
    
    public final Figure copy()
    {
        LineShape l = new LineShape();
        l.colour = colour;
        l.size = size;
        l.style = style;
        l.start = new Point(start.x, start.y);
        l.end = new Point(end.x, end.y);
        return l;
    }

    public final void dragTo(int x, int y)
    {
        setEnd(x, y);
    }
    
    /**
     * Hit test: draws the shape in white with a slightly thicker pen on the
     * black offscreen image and checks whether any pixel in the 5x5 area
     * around the given point is lit.
     */
    public final boolean isHit(int x, int y)
    {
        Image offscr = Offscreen.getImage();
        int[] clut = new int[5 * 5];
        
        // Clears the shared offscreen image to black, so any non-black pixel afterwards comes from
        // this shape.
        Offscreen.getGraphics().setColor(0x0);
        Offscreen.getGraphics().fillRect(
            0, 0, Offscreen.getWidth(), Offscreen.getHeight());
        {
            // Temporarily draws in white with a pen 2 pixels wider, so clicks close to a thin line
            // still hit, and then restores the fields.
            int tmpColour = colour;
            colour = 0xFFFFFF;
            size += 2;
            draw(Offscreen.getGraphics(), false);
            size -= 2;
            colour = tmpColour;
        }
        // The point is kept two pixels inside the image, so the 5×5 window from (x−2, y−2) to
        // (x+2, y+2) stays within it.
        y = Math.max(2, Math.min(y, offscr.getHeight() - 3));
        x = Math.max(2, Math.min(x, offscr.getWidth() - 3));
        offscr.getRGB(clut, 0, 5, x - 3 + 1, y - 3 + 1, 5, 5);
        for(int i = 0; i < clut.length; ++i) {
            // Ignores the alpha channel and tests only the RGB bits.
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
    
    public final void draw(Graphics g, boolean polySelected)
    {
        if(polySelected) {
            g.setColor(colour);
            start.drawLineTo(g, end, size + 2);
            // The inner line is drawn in the inverse colour over a line 2 pixels wider in the
            // shape colour, which gives an outline.
            g.setColor(0xFFFFFF - colour);
        } else
            g.setColor(colour);
        start.drawLineTo(g, end, size);
    }
}
