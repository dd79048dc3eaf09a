/*
 * Checks that Logger.getLogger yields the Android logger with a shortened name and tag. It also
 * checks that the level follows Android isLoggable until it is set explicitly, and that the logger
 * appears among the current loggers.
 */
package com.welrator.tp.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.welrator.tp.comp.and.LoggerFactoryAndroid;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@Test
	public void androidLoggerFromServicesLogsUnderCutTag() {
		Logger log = Logger.getLogger(LoggerFactoryAndroid.class);
		assertEquals(LoggerFactoryAndroid.class.getName() + "$LoggerAndroid", log.getClass().getName());
		assertEquals("tp.comp.and.LoggerFactoryAndroid", log.getName());
		assertEquals("INFO", log.getLevelName());
		// Making the cut tag loggable at DEBUG is what lifts getDebugLevel to DEBUG, so the level
		// is read from the Android log setting for that tag.
		ShadowLog.setLoggable("tp.comp.and.LoggerFact", Log.DEBUG);
		assertEquals(Logger.DEBUG, log.getDebugLevel());
		assertTrue(log.isDebugEnabled());

		log.warn("disk low");
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("tp.comp.and.LoggerFact").get(0);
		assertEquals(Log.WARN, item.type);
		assertEquals("disk low", item.msg);

		log.setDebugLevel(Logger.DEBUG);
		assertTrue(log.isDebugEnabled());
		assertEquals("DEBUG", log.getLevelName());
		log.setDebugLevel(Logger.INFO);
		assertFalse(log.isDebugEnabled());
		assertTrue(log.isInfoEnabled());
		assertEquals("INFO", log.getLevelName());
		// At WARN even info is off, so each setDebugLevel call overrides the level first read from
		// the tag.
		log.setDebugLevel(Logger.WARN);
		assertFalse(log.isInfoEnabled());

		assertTrue(Collections.list(Logger.getCurrentLoggers()).contains(log));
	}
}
