/*
 * Shows one colour channel as a horizontal bar whose filled length is value / maxValue of 200
 * pixels, with a black thumb at that point. Pressing or dragging turns the pointer's x into a new
 * value, repaints, and passes channelMask and the value to the ColorPicker's setChannel.
 */
package unnamed;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

/**
 * A slider for one channel of the picker's colour, drawn in that channel's colour. Tapping or
 * dragging sets the value, which is reported through the picker's setChannel.
 */
public final class ColorSlider extends CustomItem {

    private static final int WIDTH = 200;
    private static final int HEIGHT = 16;
    private int maxValue;
    private int channelMask;
    private int value;
    private ColorPicker owner;

    public ColorSlider(int maxValue, int channelMask, int value, ColorPicker owner) {
        super(null);
        this.maxValue = maxValue;
        this.channelMask = channelMask;
        this.value = value;
        this.owner = owner;
    }

    public final void setValue(int value) {
        this.value = value;
        repaint();
    }

    protected final int getMinContentWidth() {
        // One pixel more than the bar, since drawRect with width 200 covers 201 pixels.
        return WIDTH + 1;
    }

    protected final int getMinContentHeight() {
        return HEIGHT + 1;
    }

    protected final int getPrefContentWidth(int height) {
        return getMinContentWidth();
    }

    protected final int getPrefContentHeight(int width) {
        return getMinContentHeight();
    }

    protected final void paint(Graphics g, int width, int height) {
        g.setColor(channelMask);
        g.fillRect(0, HEIGHT / 4, value * WIDTH / maxValue, HEIGHT / 2);
        g.setColor(0);
        g.drawRect(0, HEIGHT / 4, WIDTH, HEIGHT / 2);
        g.fillRect(value * WIDTH / maxValue - 2, 0, 4, HEIGHT);
    }

    protected final void pointerPressed(int x, int y) {
        pointerDragged(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        // Scales x back to the value range and clamps it: with maxValue 255, a drag to x = 100
        // gives 100 × 255 / 200 = 127.
        setValue(Math.max(0, Math.min(maxValue, x * maxValue / WIDTH)));
        owner.setChannel(channelMask, value);
    }
}
