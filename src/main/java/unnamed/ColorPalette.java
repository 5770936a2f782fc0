/*
 * Draws sixteen fixed colours as a grid of eight columns and two rows, each cell outlined in
 * black, and on a pointer release passes the colour under the pointer to its ColorPicker through
 * setColor.
 */
package unnamed;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

/**
 * Two rows of fixed colours; a tap on one hands it to the picker.
 */
public final class ColorPalette extends CustomItem {

    private static final int[] COLORS = {
        0x000000, 0x808080, 0x800000, 0x808000, 0x008000, 0x008080, 0x000080, 0x800080,
        0xffffff, 0xc0c0c0, 0xff0000, 0xffff00, 0x00ff00, 0x00ffff, 0x0000ff, 0xff00ff
    };
    private static final int COLUMNS = 8;
    private int cellSize = 16;
    private ColorPicker owner;

    public ColorPalette(ColorPicker owner) {
        super(null);
        this.owner = owner;
    }

    protected final int getMinContentWidth() {
        // Each cell takes cellSize pixels plus one for its outline, so 17 × 8 = 136 pixels across.
        return (cellSize + 1) * COLUMNS;
    }

    protected final int getMinContentHeight() {
        return (cellSize + 1) * (COLORS.length / COLUMNS);
    }

    protected final int getPrefContentWidth(int height) {
        return getMinContentWidth();
    }

    protected final int getPrefContentHeight(int width) {
        return getMinContentHeight();
    }

    protected final void paint(Graphics g, int width, int height) {
        for (int i = 0; i < COLORS.length; i++) {
            int x = (cellSize + 1) * (i % COLUMNS);
            int y = (cellSize + 1) * (i / COLUMNS);
            g.setColor(0);
            g.drawRect(x, y, cellSize, cellSize);
            g.setColor(COLORS[i]);
            // The fill starts one pixel inside the outline so the black border stays visible.
            g.fillRect(x + 1, y + 1, cellSize - 1, cellSize - 1);
        }
    }

    protected final void pointerReleased(int x, int y) {
        // Clamping maps the outline pixels past the last cell onto it: x = 136 gives 136 / 17 = 8,
        // which is held to column 7.
        int column = Math.min(x / (cellSize + 1), COLUMNS - 1);
        int row = Math.min(y / (cellSize + 1), COLORS.length / COLUMNS - 1);
        owner.setColor(COLORS[row * COLUMNS + column]);
    }
}
