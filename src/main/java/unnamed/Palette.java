package unnamed;

/**
 * Standard colours used to draw tool buttons.
 */
public final class Palette
{
    /**
     * Colours are 0xRRGGBB values as used by Graphics.setColor.
     */
    public static int white() { return 0xFFFFFF; }
    public static int black() { return 0x000000; }
    public static int lightGray() { return 0xDDDDDD; }
    public static int darkGray() { return 0x999999; }
}
