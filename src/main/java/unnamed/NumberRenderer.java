package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Number rendering.
 */
public final class NumberRenderer
{
    public Image numbers;
    
    public NumberRenderer()
    {
        // If the image cannot be loaded, numbers stays null and drawNumbers draws nothing.
        try { numbers = Image.createImage("/numbers.png"); }
        catch(IOException e) { numbers = null; }
    }
    
    /**
     * Draws a pair of integer numbers as graphic characters.
     *
     * @param g The graphical context.
     * @param x1 First number.
     * @param x2 Second number.
     * @param x Horizontal coordinate.
     * @param y Vertical coordinate.
     * @param anchor Anchor; horizontal bits shift the position, vertical
     *               bits are passed on to the drawing.
     */
     public final void drawNumbers(Graphics g, int x1, int x2, int x, int y,
                                    int anchor)
    {
        if (numbers == null)
            return;
        // The output is five 9-pixel glyphs, 45 pixels wide; centring shifts it left by 22 pixels,
        // right alignment by 45.
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
            x -= 22;
        else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
            x -= 45;
        anchor &= 0x32; // keep only the vertical anchor bits
        // Each number shows two digits, so values from 0 to 99 are expected. For example, 7 gives
        // the tens glyph 10 and then glyph 7.
        int i = x1 / 10;
        if (i == 0)
            i = 10; // glyph 10 replaces a leading zero
        g.drawRegion(numbers, i * 9, 0, 9, 13, 0, x, y, anchor | Graphics.LEFT);
        x += 9;
        g.drawRegion(numbers, (x1 % 10) * 9, 0, 9, 13, 0, x, y, anchor | Graphics.LEFT);
        x += 9;
        // The source x of 99 is 11 glyph widths, 11 × 9, which is the glyph after the leading-zero
        // glyph.
        g.drawRegion(numbers, 99, 0, 9, 13, 0, x, y, anchor | Graphics.LEFT); // separator glyph
        x += 9;
        i = x2 / 10;
        if (i == 0)
            i = 10;
        g.drawRegion(numbers, i * 9, 0, 9, 13, 0, x, y, anchor | Graphics.LEFT);
        x += 9;
        g.drawRegion(numbers, (x2 % 10) * 9, 0, 9, 13, 0, x, y, anchor | Graphics.LEFT);
    }
}
