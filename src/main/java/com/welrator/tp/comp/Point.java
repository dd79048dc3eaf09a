package com.welrator.tp.comp;

/**
 * Point of integer coordinates, as transformed by Transform.
 */
public class Point
{
	/** Coordinate on Axis X */
	public int	x;

	/** Coordinate on Axis Y */
	public int	y;

	/** Constructs Point at (0,0). */
	public Point()
	{
	}

	/**
	 * Constructs Point at (x,y).
	 * 
	 * @param x
	 *            Coordinate on Axis X
	 * @param y
	 *            Coordinate on Axis Y
	 */
	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	@Override public String toString()
	{
		return "Point[" + x + "," + y + "]";
	}
}
