/*
 * Draws the header strip of a page and maps touch coordinates to its controls. paint draws the
 * current page-command icon at the left, the palette, undo and close buttons at the right, page
 * numbers and a pen-size box left of close, and optionally the dropped-down page menu and pen-size
 * list. The hit-test methods repeat the same cell and screenWidth geometry, so moving anything in
 * paint needs the same change there. selected is shared: pageCommandAt changes it, and paint and
 * hitPageMenuButton read it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The page header: page menu, page numbers, pen size box, and palette, undo and close buttons.
 * 
 */
public final class ToolBar {

    public int cell;
    public int screenWidth;
    public int selected;
    private Image[] buttonIcons = new Image[3];
    private Image[] toolIcons = new Image[9];
    private String[] toolIconPaths = {
        "/new-32x32.png",
        "/prev-32x32.png",
        "/next-32x32.png",
        "/dup-32x32.png",
        "/del-32x32.png",
        "/mms-32x32.png",
        "/diskette-32x32.png",
        "/search-32x32.png",
        "/info-32x32.png"
    };
    private String[] buttonIconPaths = {
        "/palett1.png",
        "/undo-32x32.png",
        "/close-32x32.png"
    };
    private NumberRenderer scrollBar = new NumberRenderer();

    public ToolBar(int cell, int screenWidth) {
        this.selected = 0;
        this.cell = cell;
        this.screenWidth = screenWidth;
        for (int i = 0; i < toolIcons.length; i++) {
            try {
                // An icon that fails to load is left as null in the array and the exception is
                // ignored.
                toolIcons[i] = Image.createImage(toolIconPaths[i]);
            } catch (IOException e) {
            }
        }
        for (int i = 0; i < buttonIcons.length; i++) {
            try {
                buttonIcons[i] = Image.createImage(buttonIconPaths[i]);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Buttons are placed from the right edge of the screen; x = screenWidth - cell is the left edge
     * of the close button.
     */
    public final void paint(Graphics g, int penSize, int penColor, int page, int pageCount, boolean pageMenuOpen,
            boolean penSizesOpen) {
        g.setColor(Palette.white());
        int y;
        g.drawImage(toolIcons[selected], 0, 0, Graphics.TOP | Graphics.LEFT);

        // Despite its name, y holds an x coordinate for each button drawn along the top row.
        y = screenWidth - cell - 1;
        g.drawImage(buttonIcons[2], y, 0, Graphics.TOP | Graphics.LEFT);

        // Example with cell 32, screen width 320: close at 287, undo at 320-96-16 = 208, palette at
        // 176.
        y = screenWidth - cell - cell - cell - cell / 2;
        g.drawImage(buttonIcons[1], y, 0, Graphics.TOP | Graphics.LEFT);

        y = y - cell;
        g.drawImage(buttonIcons[0], y, 0, Graphics.TOP | Graphics.LEFT);

        scrollBar.drawNumbers(g, page, pageCount, screenWidth - cell - 2, 1, 24);

        g.setColor(Palette.lightGray());
        // x is the left edge of the close button. The pen-size box spans x - 48 to x - 1 across
        // and 15 to 31 down, the same rectangle isInPenSizeBox tests.
        int x = screenWidth - cell;
        g.drawLine(x - 48, 0, x - 48, 14);
        g.drawLine(x - 2, 0, x - 2, 14);
        g.setColor(Palette.darkGray());
        g.drawLine(x - 47, 0, x - 47, 14);
        g.drawLine(x - 1, 0, x - 1, 14);

        g.setColor(Palette.darkGray());
        g.drawRect(x - 48, 15, 47, 16);
        g.drawRect(x - 47, 16, 45, 14);
        g.setColor(Palette.lightGray());
        g.drawRect(x - 48, 15, 46, 15);

        g.setColor(penColor);
        // A bar penSize pixels tall is centred near y 23. For example, size 4 fills rows 21 to 24.
        g.fillRect(x - 43, 23 - penSize / 2, 38, penSize);

        if (pageMenuOpen) {
            for (int i = 0; i < toolIcons.length; i++) {
                // Menu icons are stacked under the header button, with icon i at y = cell * (i +
                // 1), the rows pageCommandAt reads back.
                g.drawImage(toolIcons[i], 0, cell * (i + 1), Graphics.TOP | Graphics.LEFT);
            }
        }

        if (penSizesOpen) {
            // Subtracting from 0xFFFFFF inverts each channel. For example, 0x102030 becomes
            // 0xEFDFCF.
            int mod = 16777215 - penColor;
            // A dark colour, whose red, green and blue sum under 112, gets its complement as the
            // background, any other gets black.
            if ((penColor >> 16 & 255) + (penColor >> 8 & 255) + (penColor & 255) < 112) {
                g.setColor(mod);
            } else {
                g.setColor(Palette.black());
            }
            g.fillRect(x - 47, 32, 45, 152);

            // Ten boxes are drawn 17 pixels apart from y 15, and box i shows a bar i pixels tall,
            // so box 0 draws no bar.
            for (int i = 0; i < 10; i++) {
                g.setColor(Palette.darkGray());
                g.drawRect(x - 48, 15 + i * 17, 47, 16);
                g.drawRect(x - 47, 16 + i * 17, 45, 14);
                g.setColor(Palette.lightGray());
                g.drawRect(x - 48, 15 + i * 17, 46, 15);

                g.setColor(penColor);
                g.fillRect(x - 43, 23 - i / 2 + i * 17, 38, i);
            }
        }
    }

    public final int hitPageMenuButton(int x, int y) {
        // Only the top-left cell counts, and it returns the index of the command currently shown
        // there.
        if (x <= cell && y <= cell) {
            return selected;
        } else {
            return -1;
        }
    }

    public final int pageCommandAt(int x, int y) {
        // Row y / cell is taken below the header. Row 0 is the header button and keeps the current
        // selection. For example, with cell 32, y 100 gives row 3 and selects command 2.
        if (x <= cell && y < cell + cell * toolIcons.length) {
            int index = y / cell;
            if (index > 0) {
                selected = index - 1;
            }
            return selected;
        } else {
            return -1;
        }
    }

    public final boolean isInPenSizeBox(int x, int y) {
        if (x >= screenWidth - cell - (32 + 16) && x < screenWidth - cell && y <= cell && y >= 15) {
            return true;
        } else {
            return false;
        }
    }

    public final int penSizeAt(int x, int y, int iy) {
        if (x >= screenWidth - cell - (32 + 16) && x < screenWidth - cell && y <= 184 && y >= 15) {
            int i = 0;
            // This is the inverse of the box layout in paint: y 60 gives (60 - 15) / 17 = 2. Row
            // 0, the collapsed box, returns iy, the caller's current size. The limit 184 is the
            // bottom of box 9.
            i = (y - 15) / 17;
            if (i > 0) {
                return i;
            } else {
                return iy;
            }
        } else {
            return -1;
        }
    }

    public final int buttonAt(int x, int y) {
        // w is measured from screenWidth - 4.5*cell. Anything from 0 to 2*cell returns 0, 1 or 2;
        // anything past 3.5*cell returns 2.
        int w = x - (screenWidth - cell * 9 / 2);
        // With cell 32 and width 320, w = x - 176. x 200 gives 0 (palette), x 215 gives 1 (undo),
        // and x 300 gives w 124, so 2 (close). w from 65 to 112 returns -1.
        if (w >= 0 && y <= cell) {
            if (w <= cell * 2) {
                return w / cell;
            } else if (w > cell * 7 / 2) {
                return 2;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
}
