/*
 * Draws a 5 by 5 grid of colour swatches, keeps them in most-recent-first order, and passes a
 * tapped swatch's colour to its ColorPicker through setColor.
 */
package unnamed;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

public final class ColorGrid extends CustomItem
{
	public ColorPicker owner;
	private int cellSize = 12;
	private int columns = 5;
	private int rows = 5;
	/**
	 * Stored row-major, so cell (row, column) is at row * 5 + column; unused cells are white.
	 */
	public int[] colors;
	private int lastIndex;

	public ColorGrid(ColorPicker owner)
	{
		super(null);
		this.colors = new int[this.rows * this.columns];
		this.lastIndex = this.columns * this.rows - 1;
		this.owner = owner;

		for (int row = 0; row < this.rows; row++)
		{
			for (int column = 0; column < this.columns; column++)
			{
				this.colors[row * this.columns + column] = 0xffffff;
			}
		}
	}

	/**
	 * An array with fewer than 25 entries is dropped and a white grid is used instead. Otherwise
	 * that array itself becomes the grid, so later changes show through on both sides.
	 */
	public final void setColors(int[] colors)
	{
		if (colors.length < this.rows * this.columns)
		{
			this.colors = new int[this.rows * this.columns];

			for (int row = 0; row < this.rows; row++)
			{
				for (int column = 0; column < this.columns; column++)
				{
					this.colors[row * this.columns + column] = 0xffffff;
				}
			}
		}
		else
		{
			this.colors = colors;
		}
	}

	/**
	 * Each 12-pixel cell takes one extra pixel of spacing, so 5 cells need 65 pixels.
	 */
	public final int getMinContentWidth()
	{
		return (this.cellSize + 1) * this.columns;
	}

	public final int getMinContentHeight()
	{
		return (this.cellSize + 1) * this.rows;
	}

	public final int getPrefContentWidth(int height)
	{
		return this.getMinContentWidth();
	}

	public final int getPrefContentHeight(int width)
	{
		return this.getMinContentHeight();
	}

	public final void paint(Graphics graphics, int width, int height)
	{
		int savedRow;

		for (int row = 0; row < this.rows; row++)
		{
			for (int column = 0; column < this.columns; column++)
			{
				savedRow = this.colors[row * this.columns + column];
				graphics.setColor(0);
				graphics.drawRect((this.cellSize + 1) * column, (this.cellSize + 1) * row, this.cellSize, this.cellSize);
				graphics.setColor(savedRow);
				graphics.fillRect((this.cellSize + 1) * column + 1, (this.cellSize + 1) * row + 1, this.cellSize - 1, this.cellSize - 1);
			}
		}
	}

	/**
	 * Moves color to the front and shifts the others back. For example, with B at index 1, B is
	 * cut out (indices 2 to 23 move left and 23 becomes white), then indices 0 to 22 move right
	 * and B lands at 0, giving B, A, C, D and so on.
	 */
	public final void addColor(int color)
	{
		for (int i = 0; i < this.lastIndex; i++)
		{
			if (this.colors[i] == color)
			{
				int newLastIndex = this.lastIndex - 1;

				if (i < newLastIndex)
				{
					System.arraycopy(this.colors, i + 1, this.colors, i, newLastIndex - i);
				}

				this.colors[newLastIndex] = 0xffffff;
			}
		}

		System.arraycopy(this.colors, 0, this.colors, 1, this.lastIndex - 1);
		this.colors[0] = color;
		this.repaint();
	}

	/**
	 * Each cell spans 13 pixels, so x 30 maps to column 2; x 70 would give column 5 and is clamped
	 * to column 4.
	 */
	public final void pointerReleased(int x, int y)
	{
		int col = x / (1 + this.cellSize);
		int row = y / (1 + this.cellSize);

		if (col >= this.columns)
		{
			col = this.columns - 1;
		}

		if (row >= this.rows)
		{
			row = this.rows - 1;
		}

		this.owner.setColor(this.colors[row * this.columns + col]);
	}
}
