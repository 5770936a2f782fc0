/*
 * Form for choosing a colour from a palette, a grid of recently used colours or red, green and
 * blue sliders, with a preview of the result. The current colour is held in color. setColor
 * replaces it and moves all three sliders, while setChannel changes one component and updates only
 * the preview. Ok records the colour in the recent grid and passes it to the listener as the pen
 * or the background colour, depending on backgroundMode. Both Ok and Cancel end with
 * listener.showEditor().
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Spacer;

public final class ColorPicker extends Form implements CommandListener
{
	private ColorPalette palette;
	private ColorGrid recentColors;
	private ColorSlider redSlider;
	private ColorSlider greenSlider;
	private ColorSlider blueSlider;
	private ColorPreview preview;
	private Command okCommand;
	private Command cancelCommand;
	private int color;
	private BrowserListener listener;
	private boolean backgroundMode = false;

	public ColorPicker(BrowserListener listener)
	{
		super("Select a color");
		this.listener = listener;
		this.palette = new ColorPalette(this);
		this.append(this.palette);
		this.append(new Spacer(15, 15));
		this.recentColors = new ColorGrid(this);
		this.recentColors.setLayout(this.recentColors.getLayout() | Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
		this.append(this.recentColors);
		this.redSlider = new ColorSlider(255, 0xff0000, 0, this);
		this.greenSlider = new ColorSlider(255, 0xff00, 0, this);
		this.blueSlider = new ColorSlider(255, 255, 0, this);
		this.append(this.redSlider);
		this.append(this.greenSlider);
		this.append(this.blueSlider);
		this.preview = new ColorPreview();
		this.append(this.preview);
		this.cancelCommand = new Command("Cancel", Command.CANCEL, 2);
		this.addCommand(this.cancelCommand);
		this.okCommand = new Command("Ok", Command.OK, 2);
		this.addCommand(this.okCommand);
		this.setCommandListener(this);
	}

	public final void setBackgroundMode(boolean backgroundMode)
	{
		this.backgroundMode = backgroundMode;

		if (backgroundMode)
		{
			this.setTitle("Select backgound color");
		}
		else
		{
			this.setTitle("Select a color");
		}
	}

	/**
	 * Splits the RGB value by division: 0x12AB34 gives red 0x12, green 0xAB and blue 0x34.
	 */
	public final void setColor(int newColor)
	{
		this.color = newColor;
		this.preview.setColor(newColor);
		int red = this.color / 65536;
		int green = this.color / 256 % 256;
		int blue = this.color % 256;

		this.redSlider.setValue(red);
		this.greenSlider.setValue(green);
		this.blueSlider.setValue(blue);
	}

	/**
	 * Any mask other than the red or green one is treated as blue. For example, color 0x102030
	 * with mask 0xff00 and value 255 becomes 0x10FF30.
	 */
	public final void setChannel(int channelMask, int value)
	{
		int red = this.color / 65536;
		int green = this.color / 256 % 256;
		int blue = this.color % 256;

		if (channelMask == 0xff0000)
		{
			red = value;
		}
		else if (channelMask == 0xff00)
		{
			green = value;
		}
		else
		{
			blue = value;
		}

		this.color = red * 65536 + green * 256 + blue;
		this.preview.setColor(this.color);
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == this.okCommand)
		{
			this.recentColors.addColor(this.color);

			if (this.backgroundMode)
			{
				this.listener.setBackground(this.color);
			}
			else
			{
				this.listener.setPenColor(this.color);
			}

			this.listener.showEditor();
		}
		else if (command == this.cancelCommand)
		{
			this.listener.showEditor();
		}
	}

	public final void setRecentColors(int[] colors)
	{
		this.recentColors.setColors(colors);
	}

	/**
	 * Returns the grid's own array, not a copy.
	 */
	public final int[] getRecentColors()
	{
		return this.recentColors.colors;
	}
}
