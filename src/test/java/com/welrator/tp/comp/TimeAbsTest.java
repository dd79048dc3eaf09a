/*
 * Exercises TimeAbs, which holds a date and time as the decimal digits yyyyMMddHHmmss in a long.
 * It covers field access, day of week and text forms, and conversion to Unix milliseconds and
 * calendars. It also covers carries in addDays and addSeconds, combining and ordering, the dashed
 * forms of an invalid value, and sunrise and sunset from latitude, longitude and time zone.
 */
package com.welrator.tp.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class TimeAbsTest {

	@Test
	public void packedFieldsAndDayOfWeek() {
		TimeAbs t = new TimeAbs(20160321123456L);
		assertEquals(2016, t.getTimeYear());
		assertEquals(3, t.getTimeMonth());
		assertEquals(21, t.getTimeDay());
		assertEquals(12, t.getTimeHour());
		assertEquals(34, t.getTimeMinute());
		assertEquals(56, t.getTimeSecond());
		assertEquals(Calendar.MONDAY, t.getDayOfWeek());
		assertEquals("2016/03/21T12:34:56", t.toString());
		// 1458563696000 ms is 2016-03-21 12:34:56 UTC, so the packed fields are expected to be
		// read as UTC here.
		assertEquals(1458563696000L, t.getUnixMillis());
		TimeZone utc = TimeZone.getTimeZone("UTC");
		assertEquals(0L, new TimeAbs(new Date(0), utc).getUnixMillis());
		Date date = new Date(1458563696000L);
		assertEquals(date, new TimeAbs(date, utc).getUnixDate());
		assertEquals(1458563696000L, t.getCalendar(utc).getTimeInMillis());
		assertEquals(0, new TimeAbs(123456L).getCalendar(utc).get(Calendar.MILLISECOND));
	}

	@Test
	public void addDaysAndSecondsCarryAcrossDates() {
		TimeAbs t = new TimeAbs(20160228080000L);
		// 2016 is a leap year, so two days after Feb 28 passes Feb 29 and lands on Mar 1.
		t.addDays(2);
		assertEquals(20160301080000L, t.getTimeAbs());
		t = new TimeAbs(20161231235959L);
		t.addDays(1);
		assertEquals(20170101235959L, t.getTimeAbs());
		t = new TimeAbs(20170101000010L);
		// Going back 20 seconds from 00:00:10 borrows from the day, month and year at once.
		t.addSeconds(-20);
		assertEquals(20161231235950L, t.getTimeAbs());
	}

	@Test
	public void combinedDateTimeCompareAndInvalidForms() {
		// The date comes from the first value and the time of day from the second.
		TimeAbs t = new TimeAbs(new TimeAbs(20160321123456L), new TimeAbs(19990101080910L));
		assertEquals(20160321080910L, t.getTimeAbs());
		assertTrue(t.compareTo(new TimeAbs(20160321080911L)) < 0);
		assertTrue(t.compareTo(new TimeAbs(20160321080909L)) > 0);
		assertEquals(0, t.compareTo(new TimeAbs(20160321080910L)));
		assertEquals(new TimeAbs(20160321080910L), t);

		TimeAbs invalid = new TimeAbs(996000L);
		assertEquals("----/--/--T--:--:--", invalid.toString());
		assertEquals("----/--/--", invalid.toStringDate());
		assertEquals("--:--", invalid.toStringTime(false));
		assertEquals(-1, invalid.getDayOfWeek());
	}

	@Test
	public void sunriseSunsetNearPublishedTimesAndNoneOnPolarDay() {
		// London 2016-06-21: published sunrise 04:43, sunset 21:21 (BST)
		TimeAbs.SunsetSunrise london = new TimeAbs.CalcSunsetSunrise(51.5074, -0.1278,
				TimeZone.getTimeZone("Europe/London")).calc(2016, 6, 21);
		// Each check allows five minutes either side of the published minute.
		assertMinutes(4 * 60 + 43, london.sunrise);
		assertMinutes(21 * 60 + 21, london.sunset);

		// Jerusalem 2016-03-24, the day before DST: published sunrise 05:38 (IST)
		assertMinutes(5 * 60 + 38, new TimeAbs.CalcSunsetSunrise(31.7683, 35.2137,
				TimeZone.getTimeZone("Asia/Jerusalem")).calc(2016, 3, 24).sunrise);

		TimeAbs.SunsetSunrise tromso = new TimeAbs.CalcSunsetSunrise(69.6492, 18.9553,
				TimeZone.getTimeZone("Europe/Oslo")).calc(2016, 6, 21);
		// Tromsø at midsummer has no sunrise or sunset, so both fields are expected to be null
		// rather than a time.
		assertNull(tromso.sunrise);
		assertNull(tromso.sunset);
	}

	/** Checks that time is within 5 minutes of the published minute of day. */
	static void assertMinutes(int published, TimeAbs time) {
		// Minute of day; for example, 04:43 gives 4 * 60 + 43 = 283.
		int minutes = time.getTimeHour() * 60 + time.getTimeMinute();
		assertTrue(time + " is not near " + published / 60 + ":" + published % 60, Math.abs(minutes - published) <= 5);
	}
}
