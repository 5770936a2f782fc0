/*
 * Holds one process-wide mutable image; create must run before any accessor, and each call
 * replaces the image. getGraphics returns a new Graphics on every call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A static shared offscreen image.
 */
public final class Offscreen
{
    private static Image offscreen;
    
    private Offscreen() {}
    
    public static void create(int width, int height)
    {
        offscreen = Image.createImage(width, height);
    }
    
    public static Graphics getGraphics()
    {
        return offscreen.getGraphics();
    }
    
    public static Image getImage()
    {
        return offscreen;
    }
    
    public static int getWidth()
    {
        return offscreen.getWidth();
    }
    
    public static int getHeight()
    {
        return offscreen.getHeight();
    }
}
