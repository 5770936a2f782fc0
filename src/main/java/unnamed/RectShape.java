/*
 * Describes a filled rectangle whose opposite corners are the inherited start and end points, in
 * either order. Every method takes the top-left corner from minX and minY and the size from the
 * absolute differences, so drawing, the highlight and the hit test share one box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A filled rectangle shape.
 */
public final class RectShape extends Shape
{
    /**
     * Static, so every RectShape shares the last constructor argument id, which getClassId returns.
     */
    private static int classId;
    
    /**
     * Writing the static id here means the latest construction with an id sets it for all
     * RectShapes.
     */
    public RectShape(int id, int w, int h) { classId = id; }
    public RectShape() {}
    
    // Override
    public final void drawPreview(Graphics g, Image i)
    {
        // The bitmap is first copied over the context from its origin, then the current rectangle
        // is filled over it.
        g.drawImage(i, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(color);
        int x = start.minX(end);
        int w = Math.abs(start.x - end.x);
        int y = start.minY(end);
        int h = Math.abs(start.y - end.y);
        g.fillRect(x, y, w, h);
    }
    
    // Override
    public final void draw(Graphics g, boolean polySelected)
    {
        int x = start.minX(end);
        int w = Math.abs(start.x - end.x);
        int y = start.minY(end);
        int h = Math.abs(start.y - end.y);
        
        g.setColor(color);
        if(polySelected) {
            // This larger fill leaves a 2-pixel frame in color around the inner fill drawn below.
            g.fillRect(x - 2, y - 2, w + 4, h + 4);
            // Example: color 0xFFFFFF gives 0x1111111 - 0xFFFFFF = 0x111112 for the inner fill;
            // setColor uses only the low 24 bits.
            int negatedColor = 0x1111111 - color;
            if(negatedColor <= 0)
                negatedColor += 0x321242;
            g.setColor(negatedColor);
        }
        g.fillRect(x, y, w, h);
    }
    
    // Override
    public final boolean isHit(int x, int y)
    {
        int px = start.minX(end);
        int w = Math.abs(start.x - end.x);
        int py = start.minY(end);
        int h = Math.abs(start.y - end.y);
        
        // Edges count as hits: start (10,20) and end (4,5) give px 4, w 6, py 5, h 15, so x from 4
        // to 10 with y from 5 to 20 hits.
        if(x >= px && x <= px + w && y >= py && y <= py + h)
            return true;
        else
            return false;
    }
    
    // Override
    public final int getClassId()
    {
        return classId;
    }
    
    // Override
    public final void paintIcon(Graphics g, int cx, int cy,
                                  int w, boolean hl)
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
        // Inner square inset 6 pixels on each side; for w 24 it is 12 pixels wide at (cx+6, cy+6).
        g.fillRect(cx + 4 + 2, cy + 4 + 2, w - 4 - 8, w - 4 - 8);
    }
    
    // Override
    public final Figure newInstance()
    {
        return new RectShape();
    }
    
    // Override
    public final Figure copy()
    {
        // The no-argument constructor leaves the shared classId unchanged, and copyInto fills the
        // new shape from this one.
        RectShape s = new RectShape();
        copyInto(s);
        return s;
    }
}
