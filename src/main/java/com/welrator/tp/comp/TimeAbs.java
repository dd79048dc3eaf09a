package com.welrator.tp.comp;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Absolute time value.
 * 
 * The number structured from left to right is DateTime: YYYY MM DD hh mm ss
 * 
 * This is effectively long value.
 */
public class TimeAbs implements Serializable, Comparable, Cloneable {
	
	/**
	 * Packed decimal digits YYYYMMDDhhmmss, e.g. year 7, month 3, day 9, 13:45:30 is 70309134530.
	 * Ordering the packed values orders the date-times as long as every field is in range.
	 */
	protected long time = 0;
	
	/**
	 * Unpacked copy of time. It is transient, so getCalc() rebuilds it lazily after
	 * deserialization, and any write to time must refresh it or set it to null.
	 */
	protected transient Calc cache = null;

	/**
	 * Unpacked representation of TimeAbs fields.
	 */
	public static class Calc {
		
		/**
		 * Calculated fields are public, however they should not be changed directly.
		 */
		public int year;
		public int month;
		public int day;
		public int hour;
		public int min;
		public int sec;
		
		public long JDN;
		
		/**
		 * Constructor unwrapping time abs structure
		 * 
		 * @param time
		 */
		public Calc(TimeAbs time) {
			// Unwrapping date
			long l = time.time;
			// Peels two decimal digits per field from the right. Only four digits remain for year,
			// so years above 9999 wrap.
			sec = (int)(l % 100L);
			l /= 100L;
			min = (int)(l % 100L);
			l /= 100L;
			hour = (int)(l % 100L);
			l /= 100L;
			day = (int)(l % 100L);
			l /= 100L;
			month = (int)(l % 100L);
			l /= 100L;
			year = (int)(l  % 10000L);
			
			// Year 0 or below marks an absent date, so JDN stays 0 and isDateValid() rejects it.
			if(year > 0) {

				// Calculate Julian day number using integer arithmetic only:
				//   a = (14 - M) / 12
				//   y = Y + 4800 - a
				//   m = M + 12a - 3
				//   JDN = D + (153 * m + 2)/5 + 365y + y/4 - y/100 + y/400 - 32045
				int a = (14 - month) / 12;
				int y = year + 4800 - a;
				int m = month + 12*a - 3;
				JDN = day + (153 * m + 2)/5 + 365L*y + y/4 - y/100 + y/400 - 32045L; 
				
			} else {
				JDN = 0L;
			}
		}

		/**
		 * Constructor converting calendar instance into time absolute (in TimeZone of calendar).
		 * 
		 * @param cal calendar instance used to create time absolute
		 */
		public Calc(Calendar cal) {
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH)+1; // Java internally keeps month from 0 to 11
			day = cal.get(Calendar.DAY_OF_MONTH);
			hour = cal.get(Calendar.HOUR_OF_DAY);
			min = cal.get(Calendar.MINUTE);
			sec = cal.get(Calendar.SECOND);
			int a = (14 - month) / 12;
			int y = year + 4800 - a;
			int m = month + 12*a - 3;
			JDN = day + (153 * m + 2)/5 + 365L*y + y/4 - y/100 + y/400 - 32045L; 
		}

		/**
		 * Copy constructor
		 * 
		 * @param calc instance to copy
		 */
		public Calc(Calc calc) {
			this.year = calc.year;
			this.month = calc.month;
			this.day = calc.day;
			this.hour = calc.hour;
			this.min = calc.min;
			this.sec = calc.sec;
			this.JDN = calc.JDN;
		}

		/**
		 * Detects year, month and day readability
		 * 
		 * @return
		 */
		public boolean isDateValid() {
			// Day is checked only against 1..31, not against the length of the month.
			return (year > 0) && (month > 0) && (month <= 12) && (day > 0) && (day <= 31);
		}

		/**
		 * Detects hour, minute, second readability
		 * 
		 * @return
		 */
		public boolean isTimeValid() {
			return (hour >= 0) && (hour < 24) && (min >= 0) && (min < 60) && (sec >= 0) && (sec < 60);
		}

		/**
		 * Gets day of week, starting from 1=SUNDAY, etc till 7=SATURDAY.
		 * 
		 * @return day of week or -1 when date is invalid
		 */
		public int getDayOfWeek() {
			if(isDateValid()) {
				// JDN 2440588 (1970/01/01) gives (2440589 % 7) + 1 = 5, which is Thursday.
				return (int)((JDN + 1) % 7) + 1;
			} else {
				return -1;
			}
		}
		
		/**
		 * Gets second of day from 0 = 00:00:00, or 0 when time is invalid
		 * @return
		 */
		public int getSecOfDay() {
			if(isTimeValid()) {
				return hour * 3600 + min * 60 + sec;
			}
			return 0;
		}

		/**
		 * Gets total milliseconds from java (unix) epoch  0 January 1970
		 * 
		 * @return
		 */
		public long getUnixMillis() {
			// Days counted from JDN 2440588 (1970-01-01), dates before it give 0
			long l = (JDN > 2440588L)? 
					(JDN - 2440588L)*86400000L : 0L;
			// Time of day is added even when the day count was clamped to 0. The largest sum,
			// 86399000, fits in an int.
			if(isTimeValid()) {
				l += hour * 3600000 + min * 60000 + sec*1000;
			}					
			return l;
		}

		/**
		 * Set Julian Day Number
		 * 
		 * Julian day number (JDN) is the integer number of days that have elapsed since
		 * Monday, January 1, 4713 BC in the proleptic Julian calendar.
		 * 
		 * @param jdn
		 */
		public void setJDN(long jdn) {
			// Clears only the date fields, so hour, minute and second keep their values.
			if(jdn <= 0) {
				JDN = 0;
				year = month = day = 0;
				return;
			}
			// Worked example: jdn 2440588 ends with y=6769, m=10, d=0, giving year 1970, month 1,
			// day 1.
			long j = jdn + 32044L;
			int g = (int)(j / 146097L);
			int dg = (int)(j % 146097L);
			int c = (dg / 36524 + 1) * 3 / 4;
			int dc = dg - c * 36524;
			int b = dc / 1461;
			int db = dc % 1461;
			int a = (db / 365 + 1) * 3 / 4;
			int da = db - a * 365;
			// integer number of full years elapsed since March 1, 4801 BC
			int y = g * 400 + c * 100 + b * 4 + a;
			//  integer number of full months elapsed since the last March 1
			int m = (da * 5 + 308) / 153 - 2;
			// number of days elapsed since day 1 of the month according to the
			// Gregorian calendar
			int d = da - (m+4)*153/5 + 122;
			year = y - 4800 + (m+2)/12;
			month = ((m+2)%12)+1;
			day = d + 1;
			JDN = jdn;
		}
		
		/**
		 * Adds (or subtracts) specified amount of seconds to the time, calculation is based on current date/time
		 * 
		 * @param delta
		 */
		public void addSeconds(int delta) {
			// An invalid time counts as second 0, so the result starts from midnight.
			int s = getSecOfDay() + delta;
			if(s < 0) {
				// Move backward
				int JDNcarry;
				s = -s; // make it positive number
				// How many days to step back
				JDNcarry = -((s + 86399) / 86400);
				// s=10 becomes 86390, i.e. 23:59:50 of the previous day. The outer % turns an
				// exact multiple of a day into 0 rather than 86400.
				s = (86400 - s % 86400) % 86400; // now in positive
				hour = s / 3600;
				s = s % 3600;
				min = s/60;
				sec = s%60;
				if(JDNcarry != 0) {
					// The date is moved through JDN so that month and year boundaries roll over.
					setJDN(JDN + JDNcarry);
				}
			} else {
				int JDNcarry;
				// How many days to increment
				JDNcarry = s / 86400;
				s = s % 86400;
				hour = s / 3600;
				s = s % 3600;
				min = s/60;
				sec = s%60;
				if(JDNcarry != 0) {
					setJDN(JDN + JDNcarry);
				}
			}
		}
		
		/**
		 * Create string representing Date
		 * 
		 * @return
		 */
		public String toStringDate() {
			StringBuilder sb = new StringBuilder();
			if(isDateValid()) {
				sb.append(year);
				sb.append('/');
				if(month < 10) sb.append('0');
				sb.append(month);
				sb.append('/');
				if(day < 10) sb.append('0');
				sb.append(day);
			} else {
				sb.append("----/--/--");
			}
			return sb.toString();
		}
		
		/**
		 * Create string representing Time
		 * 
		 * @param showSeconds
		 * @return
		 */
		public String toStringTime(boolean showSeconds) {
			StringBuilder sb = new StringBuilder();
			if(isTimeValid()) {
				if(hour < 10) sb.append('0');
				sb.append(hour);
				sb.append(':');
				if(min < 10) sb.append('0');
				sb.append(min);
				if(showSeconds) {
					sb.append(':');
					if(sec < 10) sb.append('0');				
					sb.append(sec);
				}
			} else {
				if(showSeconds) {
					sb.append("--:--:--");
				} else {
					sb.append("--:--");
				}
			}
			return sb.toString();
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			if(isDateValid()) {
				sb.append(year);
				sb.append('/');
				if(month < 10) sb.append('0');
				sb.append(month);
				sb.append('/');
				if(day < 10) sb.append('0');
				sb.append(day);
			} else {
				sb.append("----/--/--");
			}
			sb.append('T');
			if(isTimeValid()) {
				if(hour < 10) sb.append('0');
				sb.append(hour);
				sb.append(':');
				if(min < 10) sb.append('0');
				sb.append(min);
				sb.append(':');
				if(sec < 10) sb.append('0');				
				sb.append(sec);
			} else {
				sb.append("--:--:--");
			}
			return sb.toString();
		}
	}

	/**
	 * Constructor using internal time
	 * 
	 * @param time
	 */
	public TimeAbs(long time) {
		this.time = time;
	}

	/**
	 * Copy constructor
	 * 
	 * @param timeAbs
	 */
	public TimeAbs(TimeAbs timeAbs) {
		this.time = timeAbs.time;
	}
	
	/**
	 * Constructor converting calendar instance into time absolute (in TimeZone of calendar).
	 * 
	 * @param cal calendar instance used to create time absolute
	 */
	public TimeAbs(Calendar cal) {
		this.cache = new Calc(cal);
		this.time = pack(cache.year, cache.month, cache.day,cache.hour,cache.min,cache.sec);
	}	

	/**
	 * Constructor converting date and timezone into time absolute (in used TimeZone).
	 * 
	 * @param time date to convert
	 * @param tz timezone used for conversion
	 */
	public TimeAbs(Date time, TimeZone tz) {
		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(time);
		this.cache = new Calc(cal);
		this.time = pack(cache.year, cache.month, cache.day,cache.hour,cache.min,cache.sec);
	}	

	/**
	 * Constructor explicitly setting time absolute using unpacked Calculation object.
	 * 
	 * @param calc unpacked date and time fields
	 */
	public TimeAbs(Calc calc) {
		this.time = pack(calc.year, calc.month, calc.day,calc.hour,calc.min,calc.sec);
	}

	/**
	 * Constructor which will take date from first and time from second - used to 
	 * create combined date and time
	 * 
	 * @param date date to be used
	 * @param time time to be used
	 */
	public TimeAbs(TimeAbs date, TimeAbs time) {
		// Keeps the YYYYMMDD digits of date and the hhmmss digits of time. A null side contributes
		// 0, so a null date yields a value with no valid date.
		this.time = ((date != null)?(date.time/1000000L)*1000000L : 0L) + ((time != null)?time.time % 1000000L : 0L);
	}
	
	/**
	 * Explicit constructor settings date and/or time
	 * 
	 * @param year
	 * @param month
	 */
	protected TimeAbs(int year, int month, int day, int hour, int min, int sec) {
		this.time = pack(year, month, day,hour,min,sec);
	}

	/**
	 * Gets inner structure preparing calculations if necessary.
	 * 
	 * @return
	 */
	public synchronized Calc getCalc() {
		// Lazy parse under the object lock. The cache must stay in step with time, which addDays,
		// addSeconds and setTime keep.
		if(cache == null) {
			this.cache = new Calc(this);
		}
		return this.cache;
	}

	/**
	 * Creates copy of an object
	 * 
	 * @see java/lang/Object#clone()
	 */
	@Override
	public Object clone() {
		return new TimeAbs(this);
	}

	/**
	 * Packing inner fields into single value.
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param min
	 * @param sec
	 * @return
	 */
	public final long pack(int year, int month, int day, int hour, int min, int sec) {
		// Each field takes two decimal digits, so a field of 100 or more carries into the field to
		// its left.
		long res = year;
		res = res * 100 + month;
		res = res * 100 + day;
		res = res * 100 + hour;
		res = res * 100 + min;
		res = res * 100 + sec;
		return res;
	}

	/**
	 * Gets compressed DateTime
	 * 
	 * @return
	 */
	public long getTimeAbs() {
		return this.time;
	}
	
	/**
	 * Gets java calendar equivalent of this time.
	 * 
	 * @param tz timezone to be used
	 * @return calendar instance representing time absolute
	 */
	public Calendar getCalendar(TimeZone tz) {
		Calendar res = Calendar.getInstance(tz);
		// isDateValid() fills cache through getCalc(), so the cache reads below are non-null.
		if(isDateValid()) {
			// Calendar months are counted from 0
			if(isTimeValid()) {
				res.set(cache.year, cache.month - 1, cache.day,cache.hour,cache.min,cache.sec);
			} else {
				res.set(cache.year, cache.month - 1, cache.day,0,0,0);
			}
			res.set(Calendar.MILLISECOND, 0);
		} else if(isTimeValid()) {
			res.set(Calendar.HOUR_OF_DAY, cache.hour);
			res.set(Calendar.MINUTE, cache.min);
			res.set(Calendar.SECOND, cache.sec);
			res.set(Calendar.MILLISECOND, 0);
			// For a time-only value the date fields are cleared, so the calendar does not carry
			// the current date.
			res.clear(Calendar.YEAR);
			res.clear(Calendar.MONTH);
			res.clear(Calendar.DAY_OF_MONTH);
		}
		return res;
	}

	/**
	 * Get time absolute as a total milliseconds from java (unix) epoch 0 January 1970.
	 * 
	 * @return value in milliseconds, time zone is not applied
	 */
	public long getUnixMillis() {
		return getCalc().getUnixMillis();
	}
	
	/**
	 * Get time absolute converted to java.util.Date.
	 * 
	 * @return date representing this time 
	 */
	public Date getUnixDate() {
		return new Date(getCalc().getUnixMillis());
	}
	
	public Calendar getCalendar() {
		return getCalendar(TimeZone.getDefault());
	}

	/**
	 * @return true when date is valid - verify year, month and day
	 */
	public boolean isDateValid() {
		return getCalc().isDateValid();
	}
	
	/**
	 * @return true when time is valid - verify hour, minute and second
	 */
	public boolean isTimeValid() {
		return getCalc().isTimeValid();
	}
	
	/**
	 * Checks if this TimeAbs is in the same day
	 * 
	 * @param date to compare
	 * @return true when they are in the same day.
	 */
	public boolean isSameDay(TimeAbs date) {
		// Compares only the YYYYMMDD digits. A null date throws NullPointerException.
		return (time / 1000000L) == (date.time / 1000000L);
	}

	/**
	 * @return year value
	 */
	public int getTimeYear() {
		return getCalc().year;
	}

	/**
	 * @return month value
	 */
	public int getTimeMonth() {
		return getCalc().month;
	}

	/**
	 * @return day value
	 */
	public int getTimeDay() {
		return getCalc().day;
	}

	/**
	 * @return hour value
	 */
	public int getTimeHour() {
		return getCalc().hour;
	}

	/**
	 * @return minute value
	 */
	public int getTimeMinute() {
		return getCalc().min;
	}

	/**
	 * @return day of week value
	 */
	public int getDayOfWeek() {
		return getCalc().getDayOfWeek();
	}

	/**
	 * Gets real day second. Returns zero if time is invalid
	 * 
	 * @return
	 */
	public int getSecOfDay() {
		return getCalc().getSecOfDay();
	}
	
	/**
	 * Adds days to current date/time according to JDN which is current value of date. 
	 * 
	 * @param days value to be added
	 */
	public synchronized void addDays(int days) {
		// Makes sure cache exists before it is changed in place.
		getCalc();
		this.cache.setJDN(this.cache.JDN + days);
		this.time = pack(this.cache.year, this.cache.month, this.cache.day, this.cache.hour, this.cache.min, this.cache.sec);
	}	

	/**
	 * Adds seconds to current date/time according to JDN which is current value of date. 
	 * 
	 * @param secs value to be added
	 */
	public synchronized void addSeconds(int secs) {
		getCalc();
		this.cache.addSeconds(secs);
		this.time = pack(this.cache.year, this.cache.month, this.cache.day, this.cache.hour, this.cache.min, this.cache.sec);
	}

	/**
	 * Sets time of day
	 * 
	 * @param h hour
	 * @param m minute
	 * @param s second
	 */
	public synchronized void setTime(int h, int m, int s) {
		// Replaces only the hhmmss digits. h, m and s are not range-checked, so m=75 adds 7500 and
		// carries into the hour digits. Setting cache to null forces the next getCalc() to parse
		// again.
		this.time = (this.time/1000000L)*1000000L + h * 10000 + m * 100 + s;
		this.cache = null;
	}

	/**
	 * @return second value
	 */
	public int getTimeSecond() {
		return getCalc().sec;
	}
	
	/*
	 *  (non-javadoc)
	 *  @see java.lang.Comparable#compareTo(java.lang.Object)
	 *  
	 *  Only TimeAbs instances are compared by value, other objects are treated as greater
	 */
	@Override
	public int compareTo(Object o) {
		if(o == this) return 0;
		if(o == null) {
			return 1;
		}
		if(o instanceof TimeAbs) {
			long otime = ((TimeAbs)o).time;
			// Comparing the packed longs follows chronological order only while all fields are in
			// range.
			if(this.time > otime) {
				return 1;
			} else if(this.time < otime) {
				return -1;
			} else {
				return 0;
			}
		} else {
			// Not a TimeAbs
			return -1;
		}
	}

	/*
	 *  (non-javadoc)
	 *  @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o instanceof TimeAbs) return this.time == ((TimeAbs)o).time; 
		return false;
	}

	/*
	 *  (non-javadoc)
	 *  @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Same fold as Long.hashCode, which keeps it consistent with equals on time.
		return (int) (time ^ (time >>> 32));
	}
	
	/**
	 * Converts timeabs to readable representation of it date structure
	 * 
	 * @return
	 */
	public String toStringDate() {
		return getCalc().toStringDate();
	}
	
	/**
	 * Converts timeabs to readable representation of it time structure
	 * 
	 * @param showSeconds when true seconds will be displayed too
	 * @return
	 */
	public String toStringTime(boolean showSeconds) {
		return getCalc().toStringTime(showSeconds);
	}
	
	/**
	 * (non-javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getCalc().toString();
	}
	
	/**
	 * CalcSunsetSunrise calculates sunset and sunrise times.
	 * 
	 * Calculation is long, so it is cached.
	 * 
	 * TODO: This code needs to be covered by a test, which will check correctness of it!
	 */
	public static class CalcSunsetSunrise {
		
		/**
		 * Zenith angles are in radians, and their cosine enters the hour-angle formula.
		 */
		public static final double ZENITH_OFFICIAL = Math.toRadians(90.5); // official;
		public static final double ZENITH_CIVIL = Math.toRadians(96.0);
		public static final double ZENITH_NAUTICAL = Math.toRadians(102.09);
		public static final double ZENITH_ASTRONOMICAL = Math.toRadians(108.0);
		
		public double latitude;
		public double longitude;
		public TimeZone tz;
		public double zenith;
		
		private HashMap<Integer,SunsetSunrise> cache; 
		
		public CalcSunsetSunrise(double latitude, double longitude, TimeZone tz) {
			this(latitude,longitude,tz,ZENITH_OFFICIAL);
		}
		
		public CalcSunsetSunrise(double latitude, double longitude, TimeZone tz, double zenith) {
			this.cache = new HashMap<Integer, SunsetSunrise>();
			this.latitude = latitude;
			this.longitude = longitude;
			this.tz = tz;
			this.zenith = zenith;
		}
		
		/**
		 * Tests if another object is equal to this at simple fields
		 */
		@Override
		public boolean equals(Object o) {
			if(o == this) return true;
			if(o == null) return false;
			if(!(o instanceof CalcSunsetSunrise)) {
				return false ;
			}
			CalcSunsetSunrise obj = (CalcSunsetSunrise) o;
			if(this.latitude != obj.latitude) return false;
			if(this.longitude != obj.longitude) return false;
			if(this.zenith != obj.zenith) return false;
			// A null tz throws NullPointerException here.
			if(!this.tz.equals(obj.tz)) return false;
			return true;
		}
		
		/**
		 * Calculates sunset and sunrise for current date day
		 * 
		 * @return
		 */
		public SunsetSunrise calc() {
			// The current day is taken in the JVM default time zone, not in tz.
			Calc calc = new Calc(Calendar.getInstance());
			return calc(calc.year,calc.month,calc.day);
		}
		
		/**
		 * Calculates sunset and sunrise for specified date
		 * 
		 * @param year
		 * @param month
		 * @param day 
		 * @return
		 */
		public SunsetSunrise calc(int year, int month, int day) {
			// Uses the same digits as the packed date, e.g. year 7, month 3, day 9 gives key
			// 70309.
			Integer key = year*10000+month*100+day;
			SunsetSunrise res = cache.get(key);
			if(res != null) return res;
			// 1. first calculate the day of the year
			int N1 = 275 * month / 9;
			int N2 = (month + 9) / 12;
			// N3 is 1 when year % 4 is 0 and 2 otherwise, which corrects the day count after
			// February.
			int N3 = (1 + (year - 4 * (year / 4) + 2) / 3);
			int N = N1 - (N2 * N3) + day - 30;
			// 2. convert the longitude to hour value and calculate an approximate time
			double lngHour = longitude / 15;
			// Rising is estimated at 06:00 and setting at 18:00 local mean time, shifted by the
			// longitude in hours.
			double tr = N + ((6 - lngHour) / 24);
			double ts = N + ((18 - lngHour) / 24);
			// 3. calculate the Sun's mean anomaly
			double Mr = (0.9856 * tr) - 3.289;
			double Ms = (0.9856 * ts) - 3.289;
			// 4. calculate the Sun's true longitude
			double Mr_rad = Math.toRadians(Mr);
			double Ms_rad = Math.toRadians(Ms);
			double Lr = Mr + (1.916 * Math.sin(Mr_rad)) + (0.020 * Math.sin(2 * Mr_rad)) + 282.634;
			double Ls = Ms + (1.916 * Math.sin(Ms_rad)) + (0.020 * Math.sin(2 * Ms_rad)) + 282.634;
			//NOTE: Lr and Ls potentially needs to be adjusted into the range [0,360) by adding/subtracting 360
			// 5a. calculate the Sun's right ascension
			double RAr = Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(Lr))));
			double RAs = Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(Ls))));
			//NOTE: RA needs to be adjusted into the range [0,360) by adding/subtracting 360
			// 5b. right ascension value needs to be in the same quadrant as L
			double Lquadrant = (Math.floor(Lr / 90)) * 90;
			double RAquadrant = (Math.floor(RAr / 90)) * 90;
			RAr = RAr + (Lquadrant - RAquadrant);
			Lquadrant = (Math.floor(Ls / 90)) * 90;
			RAquadrant = (Math.floor(RAs / 90)) * 90;
			RAs = RAs + (Lquadrant - RAquadrant);
			// 5c. right ascension value needs to be converted into hours
			RAr = RAr / 15;
			RAs = RAs / 15;
			// 6. calculate the Sun's declination
			double sinDecr = 0.39782 * Math.sin(Math.toRadians(Lr));
			double cosDecr = Math.cos(Math.asin(sinDecr));
			double sinDecs = 0.39782 * Math.sin(Math.toRadians(Ls));
			double cosDecs = Math.cos(Math.asin(sinDecs));
			// 7a. calculate the Sun's local hour angle
			// CONTINUES TO [NOTE 1]
			double cosHr = (Math.cos(zenith) - (sinDecr * Math.sin(Math.toRadians(latitude)))) / (cosDecr * Math.cos(Math.toRadians(latitude)));
			double cosHs = (Math.cos(zenith) - (sinDecs * Math.sin(Math.toRadians(latitude)))) / (cosDecs * Math.cos(Math.toRadians(latitude)));
			long unixDAY;
			// Precount unix day time (noon of the day)
			{
				int a = (14 - month) / 12;
				int y = year + 4800 - a;
				int m = month + 12*a - 3;
				long JDN = day + (153 * m + 2)/5 + 365L*y + y/4 - y/100 + y/400 - 32045L;
				// Uses noon of the day, so the zone offset, including daylight saving, is the one
				// in force at midday of that date.
				unixDAY = (JDN - 2440588L)*86400000L + 12*3600000L;
			}
			res = new SunsetSunrise(null,null);
			// A cosH outside [-1,1] means the Sun does not reach the zenith angle that day, so
			// sunrise stays null.
			if(!((cosHr > 1) || (cosHr < -1))) { // [NOTE 1]
				// Rising uses the hour angle 360 - acos, while setting uses acos directly.
				double H = 360 - Math.toDegrees(Math.acos(cosHr)); // deg

				// convert H to hours
				H = H / 15;

				// 8a. calculate local mean time of rising/setting
				// continues from [NOTE 1]
				double T = H + RAr - (0.06571 * tr) - 6.622;

				// 8b. adjust back to UTC
				T = T - lngHour;

				// Convert UTC to local time using the time zone offset in hours
				T += tz.getOffset(unixDAY) / (60.0 * 60.0 * 1000.0);

				// Adjusted to range of the day 0 <= T <= 24.0				
				while(T < 0) T += 24.0;
				while(T > 24) T -= 24.0;
				// Truncates to whole minutes, so seconds are always 0.
				int hour = (int) T;
				int min = (int)((T - hour) * 60);
				
				res.sunrise = new TimeAbs(year,month,day,hour,min,0);
			}
			if(!((cosHs > 1) || (cosHs < -1))) {
				double H = Math.toDegrees(Math.acos(cosHs)); // deg

				// convert H to hours
				H = H / 15;

				// 8a. calculate local mean time of rising/setting
				// continues from [NOTE 1]
				double T = H + RAs - (0.06571 * ts) - 6.622;

				// 8b. adjust back to UTC
				T = T - lngHour;

				// Convert UTC to local time using the time zone offset in hours
				T += tz.getOffset(unixDAY) / (60.0 * 60.0 * 1000.0);

				// Adjusting to range of the day, valid for T
				while(T < 0) T += 24.0;
				while(T > 24) T -= 24.0;
				int hour = (int) T;
				int min = (int)((T - hour) * 60);
				
				res.sunset = new TimeAbs(year,month,day,hour,min,0);
			}
			// Caps the cache at 365 entries. Later dates are still computed but not stored.
			if(cache.size() < 365) {
				// Protect from memory leakage
				cache.put(key, res);
			}
			return res;
		}
	}
	
	/**
	 * Simple structure keeping sunset and sunrise calculation results
	 */
	public static class SunsetSunrise {
		public TimeAbs sunset = null;
		public TimeAbs sunrise = null;
		
		/**
		 * Parameter order is sunset first, then sunrise.
		 */
		public SunsetSunrise(TimeAbs sunset, TimeAbs sunrise) {
			this.sunset = sunset;
			this.sunrise = sunrise;
		}
	}
}
