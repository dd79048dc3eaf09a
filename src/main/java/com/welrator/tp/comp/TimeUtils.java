package com.welrator.tp.comp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This Object finds several Time Related Utilities
 * 
 */
public class TimeUtils
{
	/**
	 * Returns day while DST starts during this year inside the specified time
	 * zone
	 * 
	 * @param tz
	 *            Time Zone (e.g., TimeZone.getTimeZone("Asia/Jerusalem"); )
	 * @param year
	 *            The year to check in.
	 * @return The Calendar with the specific date. The Calendar time and zone is
	 *         set to the specified time zone, so XXX.getTimeZone() method would
	 *         return the same tz.
	 */
	public static Calendar searchStartDST(TimeZone tz, int year)
	{
		// The calendar reads and adds fields in tz, so the noon and hourly steps below are local
		// wall-clock times of that zone.
		Calendar cal = Calendar.getInstance(tz);
		cal.set(year, Calendar.JANUARY, 1, 12, 0); // Assume NO DST on Jan 1st at 12:00
		// The starting state is measured, not assumed, so a zone already in DST on January 1st
		// still finds its later switch into DST.
		boolean lastDST = tz.inDaylightTime(cal.getTime());
		boolean found = false;

		// Search for DST Start date
		for (int day = 1; day <= 365; day++)
		{
			cal.add(Calendar.DAY_OF_YEAR, 1);
			boolean curDST = tz.inDaylightTime(cal.getTime());
			if (!lastDST && curDST) // Shift from No DST to DST
			{
				found = true;
				break;
			}
			lastDST = curDST; // Move to next day
		}
		// A zone without DST shows no switch between consecutive noons of the year, and gets null.
		if (!found)
			return null; // No DST rules?

		// Search for DST Start hour, once found day
		cal.add(Calendar.DAY_OF_YEAR, -1); // Back to last day
		// Back at the noon before the switch. The 24 hourly samples from here reach the noon that
		// first showed DST, so the switch lies among them.
		lastDST = tz.inDaylightTime(cal.getTime());
		for (int hour = 1; hour <= 24; hour++)
		{
			cal.add(Calendar.HOUR_OF_DAY, 1);
			boolean curDST = tz.inDaylightTime(cal.getTime());
			if (!lastDST && curDST) // Shift from No DST to DST
			{
				found = true;
				break;
			}
			lastDST = curDST; // Move to next hour
		}
		assert found; // We should find it, if found the day.
		// One hour back returns the last sample still outside DST, so the switch lies within the
		// following hour.
		cal.add(Calendar.HOUR_OF_DAY, -1);

		return cal;
	}

	/**
	 * Returns day while DST ends during this year inside the specified time zone
	 * 
	 * @param tz
	 *            Time Zone (e.g., TimeZone.getTimeZone("Asia/Jerusalem"); )
	 * @param year
	 *            The year to check in.
	 * @return The Calendar with the specific date. The Calendar time and zone is
	 *         set to the specified time zone, so XXX.getTimeZone() method would
	 *         return the same tz.
	 */
	public static Calendar searchEndDST(TimeZone tz, int year)
	{
		Calendar cal = Calendar.getInstance(tz);
		cal.set(year, Calendar.JANUARY, 1, 12, 0); // Assume NO DST on Jan 1st at 12:00
		boolean lastDST = tz.inDaylightTime(cal.getTime());
		boolean found = false;

		// Search for DST End date
		for (int day = 1; day <= 365; day++)
		{
			cal.add(Calendar.DAY_OF_YEAR, 1);
			boolean curDST = tz.inDaylightTime(cal.getTime());
			// This mirrors searchStartDST with the test reversed: it looks for the first noon
			// outside DST after a noon in DST.
			if (lastDST && !curDST) // Shift from DST to No DST
			{
				found = true;
				break;
			}
			lastDST = curDST; // Move to next day
		}
		if (!found)
			return null; // No DST rules?

		// Search for DST End hour, once found the day
		cal.add(Calendar.DAY_OF_YEAR, -1); // Back to last day
		lastDST = tz.inDaylightTime(cal.getTime());
		for (int hour = 1; hour <= 24; hour++)
		{
			cal.add(Calendar.HOUR_OF_DAY, 1);
			boolean curDST = tz.inDaylightTime(cal.getTime());
			if (lastDST && !curDST) // Shift from DST to No DST
			{
				found = true;
				break;
			}
			lastDST = curDST; // Move to next hour
		}
		assert found; // We should find it, if found the day.
		// Returns the last sample still in DST, so the switch back lies within the following hour.
		cal.add(Calendar.HOUR_OF_DAY, -1);

		return cal;
	}

	/**
	 * Reports Time Zone Offset while in no DST mode (Raw - RAW). The String
	 * format would be -3:30 (for example for Newfoundland); or +5:30 for India.
	 * 
	 * @param tz
	 *            Time Zone (e.g., TimeZone.getTimeZone("Asia/Jerusalem"); )
	 * @return String with Time Zone Raw Offset in GMT.
	 */
	public static String getTimeZoneRawOffsetString(TimeZone tz)
	{
		// The offset is converted from milliseconds to whole minutes. Division truncates toward
		// zero, so -12600000 gives -210, then -3 hours and 30 minutes after abs, printed as -3:30.
		// 19800000 gives +5:30.
		int off = tz.getRawOffset() / 60000;
		int offh = off / 60;
		int offm = Math.abs(off % 60);
		return String.format("%+d:%02d", offh, offm);
	}

	/**
	 * Reports Time Zone Offset at specific time considering the DST settings. The
	 * String format would be -3:30 (for example for Newfoundland); or +5:30 for
	 * India.
	 * 
	 * @param tz
	 *            Time Zone (e.g., TimeZone.getTimeZone("Asia/Jerusalem"); )
	 * @param date
	 *            The time at which the offset is taken.
	 * @return String with Time Zone Offset in GMT.
	 */
	public static String getTimeZoneOffsetString(TimeZone tz, Date date)
	{
		// Unlike the raw offset, this includes any DST in effect at date.
		int off = tz.getOffset(date.getTime()) / 60000;
		int offh = off / 60;
		int offm = Math.abs(off % 60);
		return String.format("%+d:%02d", offh, offm);
	}

	/**
	 * Test Method
	 * 
	 * @param args
	 *            Ignored.
	 */
	public static void main(String[] args)
	{
		TimeZone tzGMT = TimeZone.getTimeZone("GMT");
		TimeZone tz = TimeZone.getTimeZone("Asia/Jerusalem");
		Calendar startDST = searchStartDST(tz, 2016);
		Calendar endDST = searchEndDST(tz, 2016);

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		sdf.setTimeZone(tzGMT);
		Date now = new Date();
		System.out.println("GMT Time   = " + sdf.format(now));
		sdf.setTimeZone(tz);
		System.out.println("Time Zone  = " + tz.getDisplayName());
		System.out.println("Local Time = " + sdf.format(now));
		System.out.println("UTC Offset = " + getTimeZoneRawOffsetString(tz));
		System.out.println("Offset Now = " + getTimeZoneOffsetString(tz, now));
		System.out.println("Start DST  = " + sdf.format(startDST.getTime()));
		System.out.println("End DST    = " + sdf.format(endDST.getTime()));
	}
}
