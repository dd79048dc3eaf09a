package com.welrator.tp.comp;

/**
 * Models Affine Coordinates Transform of size, location and scale. A Linear
 * transform uses the follow formula to transform position (x,y) to a new
 * position (x',y'): { x' = offX + x * scaleX; y' = offY + y * scaleY; }
 * 
 * This class also use inverse equations to reverse the transform of size or
 * position parameters. The Inverse formulas are: { x = offXi + x' * scaleXi;
 * y = offYi + y' * scaleYi; } where offXi = -offX / scaleX and
 * scaleXi = 1 / scaleX (and likewise for Y).
 */
public class  Transform
{
// Data
	/** Offset on Axis X (offX) */
	protected double		offsetX			= 0;

	/** Offset on Axis Y (offY) */
	protected double		offsetY			= 0;

	/** Scale on Axis X (scaleX, usually positive) */
	protected double		scaleX			= 1;

	/** Scale on Axis Y (scaleY, usually positive) */
	protected double		scaleY			= 1;

    /** Offset on Axis X for Inverse Transform */
    protected double		offsetXi		= 0;

    /** Offset on Axis Y for Inverse Transform */
    protected double		offsetYi		= 0;

    /** Scale on Axis X for Inverse Transform */
    protected double		scaleXi			= 1;

    /** Scale on Axis Y for Inverse Transform */
    protected double		scaleYi			= 1;

// Static Final Data
	/** Rounding value (0.4999) */
	private static final double RND				= 0.4999;

	/** Maximal error allowed to be accepted by test method (0.0001) */
	private static final double DLT				= 0.0001;

// Constructors
	/** Constructs Default Linear Transform 1:1 with no offset. */
	public Transform()
	{
		// All set by the field declarations
	}

	/**
	 * Copy Constructor
	 * 
	 * @param t
	 *            Transform to copy from.
	 */
	public Transform(Transform t)
	{
		// The inverse fields are derived only in translate and scale, so they are copied too.
		// Copying the forward fields alone would leave inverse() using stale values.
		offsetX = t.offsetX;
		offsetY = t.offsetY;
		scaleX = t.scaleX;
		scaleY = t.scaleY;
        
        offsetXi = t.offsetXi;
        offsetYi = t.offsetYi;
        scaleXi = t.scaleXi;
        scaleYi = t.scaleYi;
	}

// Internal Methods
	/**
	 * Sets Linear Transform to convert from next coordinate system to new
	 * coordinate system. x' = offX + x * scaleX; y' = offY + y * scaleY;
	 * 
	 * @param offX
	 *            Offset on Axis X
	 * @param offY
	 *            Offset on Axis Y
	 */
	public void translate(double offX, double offY)
	{
		// The inverse offset uses the scale current at this call, and scale() recomputes it from
		// this offset, so either call order leaves the two consistent. Example: translate(13.3,
		// -23.7) then scale(PI, E) gives offsetXi = -13.3/PI, about -4.234.
		offsetX = offX;
		offsetY = offY;
        // Calc Reverse Offset
        offsetXi = -offX/scaleX; 
        offsetYi = -offY/scaleY;
	}

    /**
     * Sets Linear Transform to convert from next coordinate system to new
     * coordinate system. x' = offX + x * scaleX; y' = offY + y * scaleY;
     * 
     * @param scaX
     *            Scale on Axis X (need to be positive for most functions)
     * @param scaY
     *            Scale on Axis Y (need to be positive for most functions)
     */
    public void scale(double scaX, double scaY)
    {
        // A zero scale makes the inverse values infinite or NaN, since double division throws no
        // exception. A negative scale mirrors the axis.
        scaleX = scaX;
        scaleY = scaY; 
        
        // Calc reverse Offset
        offsetXi = -offsetX/scaX; 
        offsetYi = -offsetY/scaY;

        // Calc reverse Scale
        scaleXi = 1.0/scaX;
        scaleYi = 1.0/scaY;
    }

	/**
	 * Clears to unity transform that doesn't change size or location.
	 */
	public void clear()
	{
		// The inverse fields are reset with the forward ones, so inverse() stays the exact reverse
		// of the unity transform.
		offsetX = 0;
		offsetY = 0;
		scaleX = 1;
		scaleY = 1;
        
        offsetXi = 0;
        offsetYi = 0;
        scaleXi = 1;
        scaleYi = 1;
	}

	/**
	 * @return Returns the offset on Axis X
	 */
	public double getOffsetX() { return offsetX; }

	/**
	 * @return Returns the offset on Axis Y
	 */
	public double getOffsetY() { return offsetY; }

	/**
	 * @return Returns the scale on Axis X
	 */
	public double getScaleX() { return scaleX; }

	/**
	 * @return Returns the scale on Axis Y
	 */
	public double getScaleY() { return scaleY; }

// Transformation Methods
	/**
	 * Transforms Point from one coordinate system to another.
	 * 
	 * @param p
	 *            Point to Transform.
	 * @param res
	 *            Result - Geometrical Object that absorbs the result. It
     *            could be p if the transformation is done in place. In this
     *            method it should be Point type (or a sub-type of size less
     *            than or equal to Point). 
     */
	public final void transform(Point p, Point res)
	{
		// RND is added to the source coordinate before scaling, and the cast truncates toward
		// zero. With scale 2 and no offset, 100 becomes (int) 200.9998 = 200. With scale 0.5, 101
		// becomes (int) 50.74995 = 50. Each result field reads only its own source field, so res
		// may be p.
		res.x = (int) (offsetX + scaleX * (RND + p.x));
		res.y = (int) (offsetY + scaleY * (RND + p.y));
	}

	/**
	 * Transforms Point from one coordinate system to another.
	 * 
	 * @param p
	 *            Point to Transform.
	 * @param res
	 *            Result - Geometrical Object that absorbs the result. It could
	 *            be p if the transformation is done in place. In this method it
	 *            should be Point type (or a sub-type of size less than or equal
	 *            to Point).
	 */
	public final void transform(Point p, PointF res)
	{
		// The float path does no rounding; the double result is only narrowed to float.
		res.x = (float) (offsetX + scaleX * p.x);
		res.y = (float) (offsetY + scaleY * p.y);
	}

	/**
	 * Transforms Point from one coordinate system to another.
	 * 
	 * @param p
	 *            Point to Transform.
	 * @param res
	 *            Result - Geometrical Object that absorbs the result. It could
	 *            be p if the transformation is done in place. In this method it
	 *            should be PointF type (or a sub-type of size less than or equal
	 *            to Point or PointF).
	 */
	public final void transform(PointF p, PointF res)
	{
		res.x = (float) (offsetX + scaleX * p.x);
		res.y = (float) (offsetY + scaleY * p.y);
	}

	/**
	 * Transforms Rectangle from one coordinate system to another.
	 * 
     * @param r
     *            Rect to Transform.
	 * @param res
	 *            Result - Geometrical Object that absorbs the result. It could
	 *            be a if the transformation is done in place. In this method it
     *            should be Rect type (or a sub-type of size less than or equal
     *            to Rect).
	 */
	public final void transform(Rect r, Rect res)
	{
		// Every field is read from its own source field just before it is written, so res may be
		// r.
		res.x = (int) (offsetX + scaleX * (RND + r.x));
		res.y = (int) (offsetY + scaleY * (RND + r.y));
        // Width and height are scaled without the offset, since a size is a difference of two
        // positions.
        res.width = (int) (scaleX * (RND + r.width));
        res.height = (int) (scaleY * (RND + r.height));
	}

	/**
	 * Transforms Rectangle from one coordinate system to another.
	 * 
     * @param r
     *            Rect to Transform.
	 * @param res
	 *            Result - Geometrical Object that absorbs the result. It could
     *            be a if the transformation is done in place. In this method it
     *            should be Rect type (or a sub-type of size less than or equal
     *            to Rect).
	 */
	public final void transform(Rect r, RectF res)
	{
		res.x = (float) (offsetX + scaleX * r.x);
		res.y = (float) (offsetY + scaleY * r.y);
		res.width = (float) (scaleX * r.width);
		res.height = (float) (scaleY * r.height);
	}

	/**
	 * Transforms Rectangle from one coordinate system to another.
	 * 
     * @param r
     *            RectF to Transform.
	 * @param res
	 *            Result - Geometrical Object that absorbs the result. It could
     *            be a if the transformation is done in place. In this method it
     *            should be RectF type (or a sub-type of size less than or 
     *            equal to RectF or Rect).
	 */
	public final void transform(RectF r, RectF res)
	{
		res.x = (float) (offsetX + scaleX * r.x);
		res.y = (float) (offsetY + scaleY * r.y);
		res.width = (float) (scaleX * r.width);
		res.height = (float) (scaleY * r.height);
	}

    /**
     * Transforms Point from transformed coordinate system to the original 
     * coordinate system (not just two ways of the same transform operation. 
     * 
     * @param p
     *            Point to Transform.
     * @param res
     *            Result - Geometrical Object that absorbs the result. It could
     *            be p if the transformation is done in place. In this method it
     *            should be Point type (or a sub-type of size less than or equal
     *            to Point).
     */
    public final void inverse(Point p, Point res)
    {
        // This uses the precomputed inverse fields, so there is no division per call. Downscaled
        // integer round trips can lose a unit: with scale 0.5, 101 goes to 50 and comes back as
        // (int) (2 * 50.4999) = 100.
        res.x = (int) (offsetXi + scaleXi * (RND + p.x));
        res.y = (int) (offsetYi + scaleYi * (RND + p.y));
    }

    /**
     * Transforms Point from transformed coordinate system to the original 
     * coordinate system (not just two ways of the same transform operation. 
     * 
     * @param p
     *            Point to Transform.
     * @param res
     *            Result - Geometrical Object that absorbs the result. It could
     *            be p if the transformation is done in place. In this method it
     *            should be Point type (or a sub-type of size less than or equal
     *            to Point).
     */
    public final void inverse(Point p, PointF res)
    {
        res.x = (float) (offsetXi + scaleXi * p.x);
        res.y = (float) (offsetYi + scaleYi * p.y);
    }

    /**
     * Transforms Point from transformed coordinate system to the original 
     * coordinate system (not just two ways of the same transform operation. 
     * 
     * @param p
     *            Point to Transform.
     * @param res
     *            Result - Geometrical Object that absorbs the result. It could
     *            be p if the transformation is done in place. In this method it
     *            should be PointF type (or a sub-type of size less than or equal
     *            to Point or PointF).
     */
    public final void inverse(PointF p, PointF res)
    {
        res.x = (float) (offsetXi + scaleXi * p.x);
        res.y = (float) (offsetYi + scaleYi * p.y);
    }

    /**
     * Transforms Rectangle from one coordinate system to another.
     * 
     * @param r
     *            Rect to Transform.
     * @param res
     *            Result - Geometrical Object that absorbs the result. It could
     *            be a if the transformation is done in place. In this method it
     *            should be Rect type (or a sub-type of size less than or equal
     *            to Rect).
     */
    public final void inverse(Rect r, Rect res)
    {
        res.x = (int) (offsetXi + scaleXi * (RND + r.x));
        res.y = (int) (offsetYi + scaleYi * (RND + r.y));
        // Sizes use only the inverse scale; adding the inverse offset would shift a length.
        res.width = (int) (scaleXi * (RND + r.width));
        res.height = (int) (scaleYi * (RND + r.height));
    }

    /**
     * Transforms Rectangle from one coordinate system to another.
     * 
     * @param r
     *            Rect to Transform.
     * @param res
     *            Result - Geometrical Object that absorbs the result. It could
     *            be a if the transformation is done in place. In this method it
     *            should be Rect type (or a sub-type of size less than or equal
     *            to Rect).
     */
    public final void inverse(Rect r, RectF res)
    {
        // Without RND, the float inverse returns positions and sizes exactly, up to float
        // precision.
        res.x = (float) (offsetXi + scaleXi * r.x);
        res.y = (float) (offsetYi + scaleYi * r.y);
        res.width = (float) (scaleXi * r.width);
        res.height = (float) (scaleYi * r.height);
    }

    /**
     * Transforms Rectangle from one coordinate system to another.
     * 
     * @param r
     *            RectF to Transform.
     * @param res
     *            Result - Geometrical Object that absorbs the result. It could
     *            be a if the transformation is done in place. In this method it
     *            should be RectF type (or a sub-type of size less than or 
     *            equal to RectF or Rect).
     */
    public final void inverse(RectF r, RectF res)
    {
        res.x = (float) (offsetXi + scaleXi * r.x);
        res.y = (float) (offsetYi + scaleYi * r.y);
        res.width = (float) (scaleXi * r.width);
        res.height = (float) (scaleYi * r.height);
    }

    /**
     * Calculate Inverse Transform and construct new Transform Object
     * 
     * @return New Transform Object with Opposite Transform.
     */
    public Transform inverseTransform()
    {
        // Forward and inverse fields are swapped rather than recomputed. No division is done, and
        // inverting the result gives back these exact values.
        Transform t = new Transform();
        t.offsetX = offsetXi;
        t.offsetY = offsetYi;
        t.scaleX = scaleXi;
        t.scaleY = scaleYi;
        
        t.offsetXi = offsetX;
        t.offsetYi = offsetY;
        t.scaleXi = scaleX;
        t.scaleYi = scaleY;
        return t;
    }
    
	/**
	 * Converts Transform Into readable string (for Logs).
	 * 
	 * @return Transform details but as high level string.
	 */
	@Override public String toString()
	{
		// Only the forward fields are printed; the inverse ones follow from them.
		StringBuilder sb = new StringBuilder("Transform[ offX=");
		sb.append(offsetX).append(" offY=").append(offsetY);
		sb.append(" sclX=").append(scaleX).append(" sclY=").append(scaleY);
		sb.append(" ]");
		return sb.toString();
	}

// Test Methods
	/**
	 * Private Test Method that transforms point to new location, then moves the
	 * transformed point to back to original location and check discrepancy.
	 * 
	 * @param t
	 *            The Transform Object
	 * @param p
	 *            The Point to check
	 * @return True if OK otherwise False.
	 */
	private static boolean test(Transform t, Point p)
	{
		Point p1 = new Point();
        Point p2 = new Point();
		t.transform(p, p1);
        t.inverse(p1, p2);
		// The coordinates are ints, so comparing against DLT rejects any difference of one or
		// more.
		if (Math.abs(p.x - p2.x) >= DLT || Math.abs(p.y - p2.y) >= DLT)
		{
			System.out.println(	"Test Failed: org=" + p + " trans=" + p1 +
                                " inv=" + p2 + " - " + t);
			return false;
		}
		return true;
	}

	/**
	 * Private Test Method that transforms Rectangle to new location, then moves 
     * the transformed rectangle to back to original location and check 
     * discrepancy.
	 * 
	 * @param t
	 *            The Transform Object
	 * @param r
	 *            The Rectangle to check
	 * @return True if OK otherwise False.
	 */
	private static boolean test(Transform t, Rect r)
	{
        Rect r1 = new Rect();
        Rect r2 = new Rect();
        t.transform(r, r1);
        t.inverse(r1, r2);
        // Positions and sizes are checked separately, but both report the same message.
        if (Math.abs(r.x - r2.x) > DLT || Math.abs(r.y - r2.y) > DLT)
        {
            System.out.println( "Test Failed: org=" + r + " trans=" + r1 +
                                " inv=" + r2 + " - " + t);
            return false;
        }
        else if (   Math.abs(r.width - r2.width) > DLT ||
                    Math.abs(r.height - r2.height) > DLT)
        {
            System.out.println( "Test Failed: org=" + r + " trans=" + r1 +
                                " inv=" + r2 + " - " + t);
            return false;
        }
		return true;
	}

	/**
	 * Test Entry Method
	 * 
	 * @param args
	 *            Ignored
	 */
	public static void main(String[] args)
	{
		Point pt0 = new Point(0, 0);
		Point pt1 = new Point(100, 200);
		Point pt2 = new Point(2000, 1000);
		Rect rt0 = new Rect(0, 0, 1, 1);
		Rect rt1 = new Rect(100, 200, 200, 100);
		Rect rt2 = new Rect(2000, 1000, 1000, 2000);

		// A new Transform is the unity transform, so the first group checks the identity round
		// trip.
		Transform t = new Transform();

		// Outcomes show only in the printed message; the return values are not used here.
		test(t, pt0);
		test(t, pt1);
		test(t, pt2);
		test(t, rt0);
		test(t, rt1);
		test(t, rt2);
		t.clear();
		t.scale(2.0, 2.0);
		test(t, pt0);
		test(t, pt1);
		test(t, pt2);
		test(t, rt0);
		test(t, rt1);
		test(t, rt2);
		t.clear();
		t.scale(0.5, 0.5);
		test(t, pt0);
		test(t, pt1);
		test(t, pt2);
		test(t, rt0);
		test(t, rt1);
		test(t, rt2);
		t.clear();
		// Non-integer scales exercise the truncation on both the forward and inverse paths.
		t.scale(Math.PI, Math.E);
		test(t, pt0);
		test(t, pt1);
		test(t, pt2);
		test(t, rt0);
		test(t, rt1);
		test(t, rt2);
		t.clear();
		// Translate comes before scale here; scale then recomputes the inverse offsets from 13.3
		// and -23.7.
		t.translate(13.3, -23.7);
		t.scale(Math.PI, Math.E);
		test(t, pt0);
		test(t, pt1);
		test(t, pt2);
		test(t, rt0);
		test(t, rt1);
		test(t, rt2);
	}
}
