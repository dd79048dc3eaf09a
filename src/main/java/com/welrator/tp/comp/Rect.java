package com.welrator.tp.comp;

/**
 * Rectangle of integer location and size, as transformed by Transform.
 */
public class Rect
{
	/** Location on Axis X */
	public int	x;

	/** Location on Axis Y */
	public int	y;

	/** Size on Axis X */
	public int	width;

	/** Size on Axis Y */
	public int	height;

	/** Constructs empty Rectangle at (0,0). */
	public Rect()
	{
	}

	/**
	 * Constructs Rectangle at (x,y) of size width x height.
	 * 
	 * @param x
	 *            Location on Axis X
	 * @param y
	 *            Location on Axis Y
	 * @param width
	 *            Size on Axis X
	 * @param height
	 *            Size on Axis Y
	 */
	public Rect(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override public String toString()
	{
		return "Rect[" + x + "," + y + "," + width + "," + height + "]";
	}
}
