/*
 * Round-trips integer and float points and rectangles through a Transform built by translate and
 * then scale. It checks that inverse and inverseTransform bring each value back.
 */
package com.welrator.tp.comp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransformTest {

	@Test
	public void pointsComeBackFromInverse() {
		Transform t = new Transform();
		t.translate(13.3, -23.7);
		t.scale(Math.PI, Math.E);

		Point p = new Point(100, 200);
		Point tp = new Point();
		t.transform(p, tp);
		Point back = new Point();
		t.inverse(tp, back);
		// Comparing toString output checks that rounding in the integer round trip lands on the
		// exact starting coordinates.
		assertEquals(p.toString(), back.toString());

		PointF f = new PointF();
		f.x = 2.5f;
		f.y = -4f;
		PointF tf = new PointF();
		t.transform(f, tf);
		// Here x' = 13.3 + π·2.5 ≈ 21.15, so the scale acts on the point first and the translation
		// is added after it.
		assertEquals(13.3 + Math.PI * 2.5, tf.x, 1e-4);
		PointF bf = new PointF();
		t.inverse(tf, bf);
		assertEquals(2.5f, bf.x, 1e-4);
		assertEquals(-4f, bf.y, 1e-4);

		Transform inv = t.inverseTransform();
		inv.transform(tf, bf);
		assertEquals(2.5f, bf.x, 1e-4);
		assertEquals(-4f, bf.y, 1e-4);
		// Inverse of the inverse transform maps f forward again, so the result must match tf.
		inv.inverse(f, bf);
		assertEquals(tf.x, bf.x, 1e-4);
		assertEquals(tf.y, bf.y, 1e-4);
	}

	@Test
	public void rectanglesComeBackFromInverse() {
		Transform t = new Transform();
		t.translate(13.3, -23.7);
		t.scale(Math.PI, Math.E);
		Rect r = new Rect(100, 200, 200, 100);
		Rect tr = new Rect();
		t.transform(r, tr);
		Rect back = new Rect();
		t.inverse(tr, back);
		assertEquals(r.toString(), back.toString());

		RectF f = new RectF();
		f.x = 1.5f;
		f.y = 2.5f;
		f.width = 10f;
		f.height = 20f;
		RectF tf = new RectF();
		t.transform(f, tf);
		RectF bf = new RectF();
		t.inverse(tf, bf);
		assertEquals(1.5f, bf.x, 1e-4);
		assertEquals(2.5f, bf.y, 1e-4);
		assertEquals(10f, bf.width, 1e-4);
		assertEquals(20f, bf.height, 1e-4);
	}
}
