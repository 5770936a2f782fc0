/*
 * A form item that draws a rounded swatch of the current colour with its red, green and blue parts
 * in hex beside it. setColor stores the value and requests a repaint, and the item asks for a
 * fixed 240 by 41 area.
 */
package unnamed;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the current color selected by the color picker.
 * 
 */
public final class ColorPreview extends CustomItem {

    private int color;

    public ColorPreview() {
        super(null);
    }

    public final int getMinContentWidth() {
        return 240;
    }

    public final int getMinContentHeight() {
        return 41;
    }

    public final int getPrefContentWidth(int width) {
        return getMinContentWidth();
    }

    public final int getPrefContentHeight(int height) {
        return getMinContentHeight();
    }

    public final void paint(Graphics g, int w, int h) {
        g.setColor(color);
        g.setFont(Font.getFont(
                javax.microedition.lcdui.Font.FACE_SYSTEM,
                javax.microedition.lcdui.Font.STYLE_PLAIN,
                javax.microedition.lcdui.Font.SIZE_SMALL));
        // The swatch is 50 by 40 pixels, filled with the colour and outlined in black.
        g.fillRoundRect(0, 0, 50, 40, 5, 5);
        g.setColor(0);
        g.drawRoundRect(0, 0, 50, 40, 5, 5);
        g.drawString("Red:", 70, 0, Graphics.TOP | Graphics.LEFT);
        g.drawString("Green:", 70, 13, Graphics.TOP | Graphics.LEFT);
        g.drawString("Blue:", 70, 26, Graphics.TOP | Graphics.LEFT);
        // The channels come from division and remainder, for example 0x12AB34 gives 0x12, 0xAB and
        // 0x34. toHexString does not pad, so 5 is shown as "5".
        int r = color / 65536;
        int b = color % 256;
        int gg = color / 256 % 256;
        g.drawString(Integer.toHexString(r), 140, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(Integer.toHexString(gg), 140, 15, Graphics.TOP | Graphics.LEFT);
        g.drawString(Integer.toHexString(b), 140, 28, Graphics.TOP | Graphics.LEFT);
    }

    public final void setColor(int color) {
        this.color = color;
        repaint();
    }
}
