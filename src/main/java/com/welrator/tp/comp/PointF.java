package com.welrator.tp.comp;

/**
 * Point of float coordinates, as transformed by Transform.
 */
public class PointF
{
	/** Coordinate on Axis X */
	public float	x;

	/** Coordinate on Axis Y */
	public float	y;
}
