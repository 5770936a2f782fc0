/*
 * Rectangle figure defined by two corner points, a colour, a pen size and a style; it can draw,
 * hit-test, copy and serialize itself. start and end may be in any order: drawing uses the smaller
 * coordinates as the corner and the absolute differences as the size. isHit draws into the shared
 * offscreen image and samples it, so it overwrites whatever that image held.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Shape implements Figure
{
	public int color;
	public Point start;
	public Point end;
	public int penSize;
	public int style;

	/**
	 * Static, so every Shape shares the id passed to the three-argument constructor, and each such
	 * construction replaces it.
	 */
	private static int classId;

	public Shape()
	{
	}

	/**
	 * Only the id is kept; the width and height are ignored.
	 */
	public Shape(int id, int width, int height)
	{
		classId = id;
	}

	/**
	 * A new shape starts with zero size; setEnd or dragTo then sets the opposite corner.
	 */
	public final void setStart(int x, int y)
	{
		this.start = new Point(x, y);
		this.end = new Point(x, y);
	}

	public final void setColor(int color)
	{
		this.color = color;
	}

	public final void setPenSize(int size)
	{
		this.penSize = size;
	}

	public final void setStyle(int style)
	{
		this.style = style;
	}

	public final void translate(int dx, int dy)
	{
		this.start.translate(dx, dy);
		this.end.translate(dx, dy);
	}

	public void moveBy(int dx, int dy)
	{
		this.translate(dx, dy);
	}

	public final void setEnd(int x, int y)
	{
		this.end = new Point(x, y);
	}

	/**
	 * Uses a one-pixel outline whatever penSize is, drawn over image.
	 */
	public void drawPreview(Graphics graphics, Image image)
	{
		graphics.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(this.color);
		int x = this.start.minX(this.end);
		int width = Math.abs(this.start.x - this.end.x);
		int y = this.start.minY(this.end);
		int height = Math.abs(this.start.y - this.end.y);
		graphics.drawRect(x, y, width, height);
	}

	public void drawFrame(Graphics graphics, int color, int lineWidth, int x, int y, int width, int height)
	{
		graphics.setColor(color);
		if (lineWidth > 1)
		{
			// A frame of lineWidth n is drawn as n nested rectangles stepping from -n/2 inward;
			// e.g. lineWidth 4 gives offsets -2, -1, 0, 1 and lineWidth 3 gives -1, 0, 1.
			int halfWidth = lineWidth / 2;
			int i;
			int end;

			if (halfWidth * 2 == lineWidth)
			{
				i = -halfWidth;
				end = halfWidth;
			}
			else
			{
				i = -halfWidth;
				end = halfWidth + 1;
			}

			for (int offset = i; offset < end; offset++)
			{
				graphics.drawRect(x + offset, y + offset, width - offset * 2, height - offset * 2);
			}
		}
		else
		{
			graphics.drawRect(x, y, width, height);
		}
	}

	/**
	 * A selected shape is first drawn as a frame 4 pixels wider than its pen, in its own colour.
	 * The normal frame then goes on top in a contrasting colour, leaving about two pixels of the
	 * original colour on each side.
	 */
	public void draw(Graphics graphics, boolean selected)
	{
		int x = this.start.minX(this.end);
		int width = Math.abs(this.start.x - this.end.x);
		int y = this.start.minY(this.end);
		int height = Math.abs(this.start.y - this.end.y);

		if (selected)
		{
			// The contrasting colour comes from fixed constants; a result of zero or less is
			// raised by a fixed amount to keep it positive.
			int invertColor = 17895697 - this.color;

			if (invertColor <= 0)
			{
				invertColor += 3281426;
			}

			this.drawFrame(graphics, this.color, this.penSize + 2 + 2, x, y, width, height);
			this.drawFrame(graphics, invertColor, this.penSize, x, y, width, height);
		}
		else
		{
			this.drawFrame(graphics, this.color, this.penSize, x, y, width, height);
		}
	}

	/**
	 * Clears the offscreen image to black and draws the shape in white, one pixel wider than its
	 * pen. Any non-black pixel within two pixels of the point then counts as a hit.
	 */
	public boolean isHit(int x, int y)
	{
		int[] pixels = new int[25];

		Offscreen.getGraphics().setColor(0x000000);
		Offscreen.getGraphics().fillRect(0, 0, Offscreen.getWidth(), Offscreen.getHeight());

		int savedColor = this.color;

		// color and penSize are changed only for this draw and restored right after it.
		this.color = 0xffffff;
		this.penSize++;
		this.draw(Offscreen.getGraphics(), false);
		this.penSize--;
		this.color = savedColor;

		// The point is kept two pixels inside the offscreen image so the sampled block stays
		// within it.
		y = Math.max(2, Math.min(y, Offscreen.getHeight() - 3));
		x = Math.max(2, Math.min(x, Offscreen.getWidth() - 3));

		// sample a 5x5 area around the point
		Offscreen.getImage().getRGB(pixels, 0, 5, x - 2, y - 2, 5, 5);

		// Only the low 24 bits are compared, so the alpha of the sampled pixels is ignored.
		for (int i = 0; i < 25; i++)
		{
			if ((pixels[i] & 0xffffff) != 0x000000)
			{
				return true;
			}
		}

		return false;
	}

	public final int getType()
	{
		return 1;
	}

	public int getClassId()
	{
		return classId;
	}

	/**
	 * Draws a bevelled square with a small rectangle inside. Setting outside switches the fill to
	 * black with a white rectangle, instead of white with a black one.
	 */
	public void paintIcon(Graphics graphics, int x, int y, int size, boolean outside)
	{
		graphics.setColor(Palette.darkGray());
		graphics.drawRect(x, y,         size - 1, size - 1);
		graphics.drawRect(x + 1, y + 1, size - 3, size - 3);
		graphics.setColor(Palette.lightGray());
		graphics.drawRect(x, y, size - 2, size - 2);

		if (!outside)
		{
			graphics.setColor(Palette.white());
			graphics.fillRect(x + 2, y + 2, size - 4, size - 4);
			graphics.setColor(Palette.black());
		}
		else
		{
			graphics.setColor(Palette.black());
			graphics.fillRect(x + 2, y + 2, size - 4, size - 4);
			graphics.setColor(Palette.white());
		}

		graphics.drawRect(x + 6, y + 6, size - 13, size - 13);
	}

	public final boolean isSelectable()
	{
		return false;
	}

	public Figure newInstance()
	{
		return new Shape();
	}

	/**
	 * Field order must match readFrom: color, penSize, style, then start and end.
	 */
	public final void writeTo(DataOutputStream stream) throws IOException
	{
		stream.writeInt(this.color);
		stream.writeInt(this.penSize);
		stream.writeInt(this.style);
		this.start.write(stream);
		this.end.write(stream);
	}

	public final void readFrom(DataInputStream stream) throws IOException
	{
		this.color = stream.readInt();
		this.penSize = stream.readInt();
		this.style = stream.readInt();
		this.start = Point.read(stream);
		this.end = Point.read(stream);
	}

	public Figure copy()
	{
		Shape copy = new Shape();

		this.copyInto(copy);
		return copy;
	}

	/**
	 * The copy gets its own Point objects instead of sharing this shape's.
	 */
	public final void copyInto(Shape copy)
	{
		copy.color = this.color;
		copy.penSize = this.penSize;
		copy.style = this.style;
		copy.start = new Point(this.start.x, this.start.y);
		copy.end = new Point(this.end.x, this.end.y);
	}

	public final int onKey(BrowserListener canvas, int keyCode)
	{
		return 0;
	}

	public void dragTo(int x, int y)
	{
		this.setEnd(x, y);
	}
}
