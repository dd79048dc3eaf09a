package com.welrator.tp.comp;

/**
 * Rectangle of float location and size, as transformed by Transform.
 */
public class RectF
{
	/** Location on Axis X */
	public float	x;

	/** Location on Axis Y */
	public float	y;

	/** Size on Axis X */
	public float	width;

	/** Size on Axis Y */
	public float	height;
}
