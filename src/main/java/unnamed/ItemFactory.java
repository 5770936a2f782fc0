package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The tools and actions buttons of the header, with one prototype of each figure class. The
 * tools button is at x cell to 2 * cell and the actions button next to it; each opens a column
 * of icons under it, row 0 being the button itself.
 */
public final class ItemFactory {

    public int pageWidth;
    public int pageHeight;
    /** Height of the header above the page. */
    public int margin;
    /** The last tool picked, which the canvas returns to. */
    public int defaultTool = 0;
    private int action = 1;
    private Figure[] prototypes;
    private Image[] actionIcons = new Image[4];
    /**
     * Index i holds the icon for action i + 1.
     */
    private String[] actionIconPaths = {
        "/move-32x32.png",
        "/erase-32x32.png",
        "/note-32x32.png",
        "/scroll-32x32.png"
    };

    public ItemFactory(int cell, int width, int height) {
        this.margin = cell;
        this.pageWidth = width;
        this.pageHeight = height;
        // Each prototype is built with its index, which its getClassId returns as the figure's id.
        prototypes = new Figure[] {
            new FreehandShape(0, cell, cell),
            new LineShape(1, cell, cell),
            new Shape(2, cell, cell),
            new RectShape(3, cell, cell),
            new Ellipse(4, cell, cell),
            new CameraTool(5, cell, width, width)
        };
        // A missing icon leaves its entry null, and loading goes on with the rest.
        for (int i = 0; i < actionIcons.length; i++) {
            try {
                actionIcons[i] = Image.createImage(actionIconPaths[i]);
            } catch (IOException e) {
            }
        }
    }

    public final Figure createFigure(int tool) {
        return prototypes[tool].newInstance();
    }

    public final int getToolType(int tool) {
        return prototypes[tool].getType();
    }

    /** Tools are shown marked while selectionType is 0, actions while it is 1. */
    public final void paint(Graphics g, int selectionType, boolean toolsOpen, boolean actionsOpen) {
        // The top row shows the current tool at x margin and the current action at 2 * margin.
        prototypes[defaultTool].paintIcon(g, margin, 0, margin, selectionType == 0);
        paintAction(g, action, 0, selectionType == 1);
        if (toolsOpen) {
            for (int i = 0; i < prototypes.length; i++) {
                // Tool i is drawn at row i + 1, under its button.
                prototypes[i].paintIcon(g, margin, margin * (i + 1), margin, i == defaultTool);
            }
        }
        if (actionsOpen) {
            for (int i = 1; i <= actionIcons.length; i++) {
                // Action i is drawn at row i.
                paintAction(g, i, margin * i, i == action);
            }
        }
    }

    private void paintAction(Graphics g, int index, int y, boolean marked) {
        g.drawImage(actionIcons[index - 1], 2 * margin, y, Graphics.TOP | Graphics.LEFT);
        if (marked) {
            g.setColor(Palette.black());
            g.drawRect(2 * margin + 1, y + 1, margin - 3, margin - 3);
        }
    }

    public final int hitToolsButton(int x, int y) {
        // Zero rows, so only the button cell counts.
        return rowAt(x, y, 1, 0);
    }

    public final int hitActionsButton(int x, int y) {
        return rowAt(x, y, 2, 0);
    }

    /** Returns the tool tapped in the open column, the current one for the button, else -1. */
    public final int toolAt(int x, int y) {
        // With a margin of 32, a tap at (40, 100) is column 1, row 3, so tool 2 is picked.
        int row = rowAt(x, y, 1, prototypes.length);
        if (row > 0) {
            defaultTool = row - 1;
        }
        // A tap on the button itself, row 0, keeps the current tool.
        return row < 0 ? -1 : defaultTool;
    }

    /** Returns 1 move, 2 erase, 3 note editor or 4 scroll, the current one for the button. */
    public final int actionAt(int x, int y) {
        int row = rowAt(x, y, 2, actionIcons.length);
        if (row > 0) {
            // Row numbers are the action numbers.
            action = row;
        }
        return row < 0 ? -1 : action;
    }

    /** The row tapped in the given column of cells, 0 (the button) to rows, or -1 outside it. */
    private int rowAt(int x, int y, int column, int rows) {
        // Column c spans c * margin up to (c + 1) * margin; rows run from 0 (the button) to rows.
        if (x >= column * margin && x < (column + 1) * margin && y >= 0 && y < margin * (rows + 1)) {
            return y / margin;
        }
        return -1;
    }
}
