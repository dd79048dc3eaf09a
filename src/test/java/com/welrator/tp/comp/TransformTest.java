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
		assertEquals(p.toString(), back.toString());

		PointF f = new PointF();
		f.x = 2.5f;
		f.y = -4f;
		PointF tf = new PointF();
		t.transform(f, tf);
		assertEquals(13.3 + Math.PI * 2.5, tf.x, 1e-4);
		PointF bf = new PointF();
		t.inverse(tf, bf);
		assertEquals(2.5f, bf.x, 1e-4);
		assertEquals(-4f, bf.y, 1e-4);

		Transform inv = t.inverseTransform();
		inv.transform(tf, bf);
		assertEquals(2.5f, bf.x, 1e-4);
		assertEquals(-4f, bf.y, 1e-4);
		inv.inverse(f, bf);
		assertEquals(tf.x, bf.x, 1e-4);
		assertEquals(tf.y, bf.y, 1e-4);
	}
}
