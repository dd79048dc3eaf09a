/*
 * Checks that TimeUtils finds the start and end of daylight saving in a year and returns null for
 * a zone without it. It also checks that raw and date-dependent offsets print as sign, hours and
 * minutes.
 */
package com.welrator.tp.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class TimeUtilsTest {

	@Test
	public void dstStartAndEndOrNone() {
		TimeZone tz = TimeZone.getTimeZone("Asia/Jerusalem");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		sdf.setTimeZone(tz);
		// The found instants are formatted in the zone itself, so the expected strings are local
		// Jerusalem times.
		assertEquals("2016-03-25 01:00", sdf.format(TimeUtils.searchStartDST(tz, 2016).getTime()));
		assertEquals("2016-10-30 01:00", sdf.format(TimeUtils.searchEndDST(tz, 2016).getTime()));
		assertNull(TimeUtils.searchStartDST(TimeZone.getTimeZone("Asia/Kolkata"), 2016));
		assertNull(TimeUtils.searchEndDST(TimeZone.getTimeZone("Asia/Kolkata"), 2016));
	}

	@Test
	public void offsetStrings() {
		assertEquals("+5:30", TimeUtils.getTimeZoneRawOffsetString(TimeZone.getTimeZone("Asia/Kolkata")));
		TimeZone stJohns = TimeZone.getTimeZone("America/St_Johns");
		// A raw offset of minus three and a half hours prints as -3:30, with a sign and an
		// unpadded hour.
		assertEquals("-3:30", TimeUtils.getTimeZoneRawOffsetString(stJohns));
		// 2016-07-01 is in daylight time: -2:30
		assertEquals("-2:30", TimeUtils.getTimeZoneOffsetString(stJohns, new Date(1467331200000L)));
	}
}
