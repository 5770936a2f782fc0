/*
 * Paints a rounded yes/no box at a fixed height, centred on the screen width, and hit-tests taps
 * against its two buttons. drawDialog records screenWidth, buttonY and buttonHeight, and buttonAt
 * reads them back. So buttonAt matches the buttons only after drawDialog has run with the same
 * screen width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ConfirmDialog
{
	private int screenWidth;
	private int buttonHeight;
	private int buttonY;

	public final void drawDialog(
		Graphics graphics,
		String line1,
		String line2,
		int screenWidth)
	{
		// The box is as wide as line1 but never narrower than 150 pixels, and tall enough for four
		// text lines plus padding.
		int stringWidth = graphics.getFont().stringWidth(line1);
		int lineHeight = graphics.getFont().getHeight();
		int boxHeight = (lineHeight + 2) * 4;
		this.screenWidth = screenWidth;
		if (stringWidth < 150)
		{
			stringWidth = 150;
		}

		graphics.setColor(0);
		int boxX = screenWidth / 2 - stringWidth / 2;
		graphics.fillRoundRect(boxX - 15, 95, stringWidth + 30, boxHeight + 10, 10, 10);

		graphics.setColor(267284);
		graphics.fillRoundRect(boxX - 13, 97, stringWidth + 26, boxHeight + 6, 10, 10);

		graphics.setColor(1107429);
		graphics.drawString(line1, screenWidth / 2, 104, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString(line2, screenWidth / 2, 105 + lineHeight, Graphics.TOP | Graphics.HCENTER);

		graphics.drawRoundRect(boxX - 10, 100, stringWidth + 20, boxHeight, 10, 10);
		graphics.setColor(20357);
		graphics.drawRoundRect(boxX - 9, 101, stringWidth + 18, boxHeight - 2, 9, 9);
		graphics.drawRoundRect(boxX - 11, 99, stringWidth + 22, boxHeight + 2, 10, 10);
		graphics.setColor(12117);
		graphics.drawRoundRect(boxX - 8, 102, stringWidth + 16, boxHeight - 4, 9, 9);
		graphics.drawRoundRect(boxX - 12, 98, stringWidth + 24, boxHeight + 4, 11, 11);

		// The buttons sit below the two text lines. With a 16-pixel font, boxHeight is 72, buttonY
		// is 110 + 17 * 2 = 144 and buttonHeight is 21.
		this.buttonY = 100 + 10 + (lineHeight + 1) * 2;
		this.buttonHeight = lineHeight + 5;
		// Centres the label vertically in the button, moved two pixels up.
		int textY = this.buttonY + this.buttonHeight / 2 - lineHeight / 2 - 2;

		graphics.setColor(271396);
		// The yes button's fill starts 76 pixels left of centre and the no button's fill 14 pixels
		// right of it. Each is 58 pixels wide and ringed by several outlines, the outermost 62
		// pixels wide.
		graphics.fillRoundRect(screenWidth / 2 - 75 - 1, this.buttonY, 58, this.buttonHeight, 5, 5);
		graphics.setColor(1107429);
		graphics.drawRoundRect(screenWidth / 2 - 75 - 1, this.buttonY, 58, this.buttonHeight, 5, 5);
		graphics.drawString("yes", screenWidth / 2 - 45, textY, Graphics.TOP | Graphics.HCENTER);
		graphics.setColor(20357);
		graphics.drawRoundRect(screenWidth / 2 - 76 - 1, this.buttonY - 1, 60, this.buttonHeight + 2, 6, 6);
		graphics.drawRoundRect(screenWidth / 2 - 74 - 1, this.buttonY + 1, 56, this.buttonHeight - 2, 4, 4);
		graphics.setColor(12117);
		graphics.drawRoundRect(screenWidth / 2 - 77 - 1, this.buttonY - 2, 62, this.buttonHeight + 4, 6, 6);
		graphics.drawRoundRect(screenWidth / 2 - 73 - 1, this.buttonY + 2, 54, this.buttonHeight - 4, 4, 4);

		graphics.setColor(271396);
		graphics.fillRoundRect(screenWidth / 2 + 14, this.buttonY, 58, this.buttonHeight, 5, 5);
		graphics.setColor(1107429);
		graphics.drawRoundRect(screenWidth / 2 + 14, this.buttonY, 58, this.buttonHeight, 5, 5);
		graphics.drawString("no", screenWidth / 2 + 45, textY, Graphics.TOP | Graphics.HCENTER);
		graphics.setColor(20357);
		graphics.drawRoundRect(screenWidth / 2 + 13, this.buttonY - 1, 60, this.buttonHeight + 2, 6, 6);
		graphics.drawRoundRect(screenWidth / 2 + 15, this.buttonY + 1, 56, this.buttonHeight - 2, 4, 4);
		graphics.setColor(12117);
		graphics.drawRoundRect(screenWidth / 2 + 12, this.buttonY - 2, 62, this.buttonHeight + 4, 6, 6);
		graphics.drawRoundRect(screenWidth / 2 + 16, this.buttonY + 2, 54, this.buttonHeight - 4, 4, 4);
	}

	/**
	 * Returns 1 for yes, -1 for no and 0 elsewhere. The tested areas match the outermost outlines,
	 * two pixels beyond each fill. For yes that is x from w/2 - 78 to w/2 - 16, and y from buttonY
	 * - 2 to buttonY + buttonHeight + 2.
	 */
	public final int buttonAt(int x, int y)
	{
		if (y >= this.buttonY - 2 && y <= this.buttonY - 2 + this.buttonHeight + 4)
		{
			if (x >= this.screenWidth / 2 - 75 - 3 && x <= this.screenWidth / 2 - 75 - 3 + 62)
			{
				return 1;
			}

			if (x >= this.screenWidth / 2 + 14 - 2 && x <= this.screenWidth / 2 + 14 - 2 + 62)
			{
				return -1;
			}
		}

		return 0;
	}
}
