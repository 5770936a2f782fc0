/*
 * Draws an ellipse outline inside the box spanned by the inherited start and end points. It
 * appears as a one-pixel preview while dragging and as a ring of the pen thickness through
 * drawFrame. isHit first rejects points outside that box, then redraws the shape in white on the
 * shared black offscreen buffer and samples pixels around the point. The class id is static and is
 * set by the three-argument constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ellipse extends Shape
{
    /**
     * Static, so the last constructed Ellipse sets the id for all of them.
     */
    private static int classId;
    
    public Ellipse() {
        super();
    }
    
    /**
     * Only id is kept, in the static field shared by every Ellipse.
     */
    public Ellipse(final int id, final int width, final int height) {
        super();
        Ellipse.classId = id;
    }
    
    @Override
    public void drawPreview(final Graphics graphics, final Image image) {
        graphics.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(this.color);
        final int left = this.start.minX(this.end);
        final int width = Math.abs(this.start.x - this.end.x);
        graphics.drawArc(left, this.start.minY(this.end), width, Math.abs(this.start.y - this.end.y), 0, 360);
    }
    
    @Override
    public final void drawFrame(final Graphics graphics, final int color, final int thickness, final int x, final int y, final int width, final int height) {
        graphics.setColor(color);
        if (thickness > 1) {
            final int half = thickness / 2;
            // An even thickness draws rings -half to half - 1, an odd one -half to half, so each
            // draws thickness rings.
            if (half * 2 == thickness) {
                for (int i = -half; i < half; ++i) {
                    graphics.drawArc(x + i, y + i, width - i * 2, height - i * 2, 0, 360);
                    // The two extra arcs keep x or y fixed and shrink only width or height by i,
                    // giving rings shifted toward one edge.
                    graphics.drawArc(x, y + i, width - i, height - i * 2, 0, 360);
                    graphics.drawArc(x + i, y, width - i * 2, height - i, 0, 360);
                }
            }
            else {
                // For thickness 3, half is 1 and j runs -1, 0, 1. The main arcs then have boxes
                // (x-1, y-1, width+2, height+2), (x, y, width, height) and (x+1, y+1, width-2,
                // height-2).
                for (int j = -half; j < half + 1; ++j) {
                    graphics.drawArc(x + j, y + j, width - j * 2, height - j * 2, 0, 360);
                    graphics.drawArc(x, y + j, width - j, height - j * 2, 0, 360);
                    graphics.drawArc(x + j, y, width - j * 2, height - j, 0, 360);
                }
            }
        }
        else {
            // A thickness of 1 or less draws a single arc.
            graphics.drawArc(x, y, width, height, 0, 360);
        }
    }
    
    @Override
    public final void moveBy(final int dx, final int dy) {
        this.translate(dx, dy);
    }
    
    @Override
    public final void dragTo(final int x, final int y) {
        super.dragTo(x, y);
    }
    
    @Override
    public boolean isHit(int x, int y) {
        int left;
        int right;
        if (this.start.x < this.end.x) {
            left = this.start.x;
            right = this.end.x;
        }
        else {
            left = this.end.x;
            right = this.start.x;
        }
        int top;
        int bottom;
        if (this.start.y < this.end.y) {
            top = this.start.y;
            bottom = this.end.y;
        }
        else {
            top = this.end.y;
            bottom = this.start.y;
        }
        // Points outside the box between start and end fail without touching the offscreen buffer.
        if (x < left || x > right || y < top || y > bottom) {
            return false;
        }
        // draws the outline in white on a black offscreen buffer and samples a 5x5 area around the point
        final int[] rgb = new int[25];
        Offscreen.getGraphics().setColor(0);
        Offscreen.getGraphics().fillRect(0, 0, Offscreen.getWidth(), Offscreen.getHeight());
        final int color = this.color;
        // The outline is drawn in white so that any non-black sample counts as a hit. penSize and
        // color are restored afterwards, since both belong to the shape.
        this.color = 16777215;
        ++this.penSize;
        this.draw(Offscreen.getGraphics(), false);
        --this.penSize;
        this.color = color;
        // Keeps the point two pixels inside the offscreen image so the 5x5 sample window stays
        // within it.
        y = Math.max(2, Math.min(y, Offscreen.getHeight() - 3));
        x = Math.max(2, Math.min(x, Offscreen.getWidth() - 3));
        // With a row stride of 5, the 25 samples fill rgb row by row. A point at x 0 is clamped to
        // 2, so the window covers columns 0 to 4.
        Offscreen.getImage().getRGB(rgb, 0, 5, x - 2, y - 2, 5, 5);
        for (int i = 0; i < 25; ++i) {
            if ((rgb[i] & 0xFFFFFF) != 0x0) {
                return true;
            }
        }
        return false;
    }
    
    public int getClassId() {
        return Ellipse.classId;
    }
    
    @Override
    public void paintIcon(final Graphics graphics, final int x, final int y, final int size, final boolean selected) {
        graphics.setColor(Palette.darkGray());
        graphics.drawRect(x, y, size - 1, size - 1);
        graphics.drawRect(x + 1, y + 1, size - 3, size - 3);
        graphics.setColor(Palette.lightGray());
        graphics.drawRect(x, y, size - 2, size - 2);
        if (!selected) {
            graphics.setColor(Palette.white());
            graphics.fillRect(x + 2, y + 2, size - 4, size - 4);
            graphics.setColor(Palette.black());
        }
        else {
            graphics.setColor(Palette.black());
            graphics.fillRect(x + 2, y + 2, size - 4, size - 4);
            graphics.setColor(Palette.white());
        }
        // For size 32, the circle's box starts 6 pixels in and is 19 pixels wide.
        graphics.drawArc(x + 6, y + 6, size - 13, size - 13, 0, 360);
    }
    
    @Override
    public Figure newInstance() {
        return new Ellipse();
    }
    
    @Override
    public Figure copy() {
        final Ellipse shape = new Ellipse();
        this.copyInto(shape);
        return shape;
    }
}
