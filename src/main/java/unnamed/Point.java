package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A point of a figure, in page coordinates.
 */
public final class Point {

    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public final int minX(Point other) {
        return Math.min(x, other.x);
    }

    public final int minY(Point other) {
        return Math.min(y, other.y);
    }

    public final void write(DataOutputStream out) throws IOException {
        out.writeInt(x);
        out.writeInt(y);
    }

    public static Point read(DataInputStream in) throws IOException {
        // X is read before y, in the order write puts them.
        int x = in.readInt();
        return new Point(x, in.readInt());
    }

    /**
     * MIDP draws one pixel wide lines, so a wider pen is drawn as a disc at each pixel step from
     * here to the other point.
     */
    public final void drawLineTo(Graphics g, Point to, int width) {
        if (width <= 1) {
            g.drawLine(x, y, to.x, to.y);
            return;
        }
        // Steps is the longer of the two axis distances, so neighbouring discs lie at most one
        // pixel apart and the stroke has no gaps. Equal end points give 0 steps: one disc at this
        // point, with no division by zero.
        int steps = Math.max(Math.abs(to.x - x), Math.abs(to.y - y));
        // Width 5 gives radius 2, so each disc covers px - 2 to px + 2.
        int radius = width / 2;
        for (int i = 0; i <= steps; i++) {
            int px = steps == 0 ? x : x + (to.x - x) * i / steps;
            int py = steps == 0 ? y : y + (to.y - y) * i / steps;
            g.fillArc(px - radius, py - radius, width, width, 0, 360);
        }
    }

    public final boolean equals(Object other) {
        return other instanceof Point && ((Point) other).x == x && ((Point) other).y == y;
    }
}
