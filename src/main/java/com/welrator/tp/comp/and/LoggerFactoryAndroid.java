package com.welrator.tp.comp.and;

import android.util.Log;

import com.welrator.tp.comp.Logger;
import com.welrator.tp.comp.LoggerFactory;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Android (Dalvik) Logger Implementation. The Error Setup is configured via the
 * adb shell (terminal):
 * <ul>
 * <li />To set Minimal Log Level (TRACE = 2, DEBUG = 3, INFO = 4, WARN = 5,
 * ERROR = 6, FATAL = 7) for Tag com.welrator.log.Engine run this command:
 * <b>setprop log.tag.com.welrator.log.Engine DEBUG</b>
 * <li />To set default tag to minimal log level <b>INFO</b> run this command:
 * <b>setprop log.tag.LOG INFO</b> then disable frequent logs that are not
 * required. <b>*:DEBUG *:DEBUG</b> Above command set minimal level to DEBUG,
 * then remove some categories that produces a lot of logs or too many logs for
 * you.<br>
 * <b>setprop log.tag.com.welrator.imgtool
 * com.welrator.tp.conn.IconURLConnection
 * com.welrator.tp.conn.URLConnectionHelper *:DEBUG</b><br>
 * <i>Once Daemon Log is set it is not needed to reset it unless phone reboot or
 * Android JVM Daemon crash.</i><br>
 * Attempt to set it again will cause the following error:<br>
 * <b>/system/bin/sh: can't create /data/misc/properties/persist.log.tag:
 * Permission denied</b><br>
 * In any case we can ignore the error as it just means that it was already set
 * before.
 * <li />To display log use command <b>logcat -v threadtime > q:\logcat.txt</b>
 * then control-c to stop and you can see it in q:\logcat.txt</li>
 * </ul>
 * <p>
 * As usual the adb utility need to be in system path (e.g., if it is in
 * C:\StudioSdk\platform-tools\adb.exe you should add path to System Path:
 * C:\StudioSdk\platform-tools)<br>
 * Enough of Unix ways - it is time for Google ways. 
 */
public class LoggerFactoryAndroid implements LoggerFactory
{
// NESTED CLASS
	private static class LoggerAndroid extends Logger
	{
		/** Simply the Name of the Logger */
		private String		name;

		/**
		 * The TAG of the Log (Android has 23 chars limit and we may cut longer
		 * names so still it is hard to distinguish between different Loggers).
		 */
		private String		TAG;

		/** Override the Debug Level - 1 to 7 - -1 unlimited */
		private int			level			= -1;

		/**
		 * Common constructor
		 * 
		 * @param TAG
		 *            The TAG for Android log functionality
		 * @param name
		 *            The Name for Apache log functionality
		 */
		private LoggerAndroid(String TAG, String name)
		{
			this.TAG = TAG;
			this.name = name;
		}

		@Override public String getName()
		{
			return name;
		}

		@Override public boolean isDebugEnabled()
		{
			// A negative level defers to Android's per-tag setting. Any value of zero or more
			// overrides it and is compared with the Logger constants.
			if (level <= -1)
				return Log.isLoggable(this.TAG, Log.DEBUG);
			return level >= DEBUG;
		}

		@Override public void debug(Object message)
		{
			// The write itself checks neither level nor isLoggable; callers filter through
			// isDebugEnabled.
			Log.d(TAG, String.valueOf(message));
		}

		@Override public void debug(String message, Throwable th)
		{
			Log.d(TAG, String.valueOf(message), th);
		}

		@Override public boolean isInfoEnabled()
		{
			if (level <= -1)
				return Log.isLoggable(this.TAG, Log.INFO);
			return level >= INFO;
		}

		@Override public void info(Object message)
		{
			Log.i(TAG, String.valueOf(message));
		}

		@Override public void info(String message, Throwable th)
		{
			Log.i(TAG, String.valueOf(message), th);
		}

		@Override public void warn(Object message)
		{
			Log.w(TAG, String.valueOf(message));
		}

		@Override public void warn(String message, Throwable th)
		{
			Log.w(TAG, String.valueOf(message), th);
		}

		@Override public void error(Object message)
		{
			Log.e(TAG, String.valueOf(message));
		}

		@Override public void error(String message, Throwable th)
		{
			Log.e(TAG, String.valueOf(message), th);
			// The extra stack trace goes to System.err only for UnknownHostException, and only
			// while the flag is set.
			if (LoggerFactoryAndroid.showUnknownHostException)
			{
				if (th instanceof UnknownHostException)
					th.printStackTrace(System.err);
			}
		}

		@Override public void fatal(Object message)
		{
			Log.wtf(TAG, String.valueOf(message));
		}

		@Override public void fatal(String message, Throwable th)
		{
			Log.wtf(TAG, String.valueOf(message), th);
		}

		@Override public int getDebugLevel()
		{
			if (level >= 0)
				return level;
			// Levels are checked from most to least verbose, so the first loggable level wins.
			// FATAL is returned when none is loggable.
			if (Log.isLoggable(this.TAG, Log.VERBOSE))
				return ALL;
			if (Log.isLoggable(this.TAG, Log.DEBUG))
				return DEBUG;
			if (Log.isLoggable(this.TAG, Log.INFO))
				return INFO;
			if (Log.isLoggable(this.TAG, Log.WARN))
				return WARN;
			if (Log.isLoggable(this.TAG, Log.ERROR))
				return ERROR;
			return FATAL;
		}

		@Override public void setDebugLevel(int level)
		{
			this.level = level;
		}
	}

// DATA
	/**
	 * When set, stack traces of UnknownHostException errors are also printed
	 * to System.err.
	 */
	public static boolean				showUnknownHostException	= false;

	/** Common Wrappers maintained for Android Factory */
	private static final HashMap<String, Logger>	wrappers			= new HashMap<String, Logger>();

// IMPLEMENTATION
	@Override public boolean initialize()
	{
		// Check Class Exists
		try
		{
			Class c = Class.forName("android.util.Log");
			if (c == null)
				return false;
			// Calling Log here, not only loading the class, makes a class that loads but cannot
			// run also fail inside the try.
			Log.d("INIT", "Initialize Logger Service");
		}
		catch (Throwable th)
		{
			// Android logging is unavailable on this path, so the failure goes to System.out.
			System.out.println("Android Logger Factory FAILED: " + th.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * This method returns the Android logger with the specified name.
	 * 
	 * @param name
	 *            The name of the logger. The name is the logger pathname, e.g.,
	 *            <b>NetworkMonitor</b> for logger that is used by all classes
	 *            that handle log reports in NetworkMonitor.
	 * @return Logger to be used for reporting information about task operation
	 *         and errors with the specified name. if logger does not exist it
	 *         will be created once this method is called.
	 */
	@Override public Logger getLogger(String name)
	{
		Logger logger;
		
		// Create Logger in case it doesn't exist
		synchronized (LoggerFactoryAndroid.wrappers)
		{
			// Lookup and insert share one lock, so concurrent callers with the same name get one
			// instance.
			logger = LoggerFactoryAndroid.wrappers.get(name);
			if (logger == null)
			{
				String t = name;
				// Tags are cut to 22 characters for Android's tag length limit. The map stays
				// keyed by the full name, so names equal in their first 22 characters get separate
				// loggers that share one tag. A null name fails here.
				if (t.length() >= 22)
					t = t.substring(0, 22);
				logger = new LoggerAndroid(t, name);
				wrappers.put(name, logger);
			}
		}
		return logger;
	}

	@Override public Logger getLogger(Class clazz)
	{
		String name = clazz.getName();
		// Example: com.welrator.tp.comp.and.FileServiceAndroid becomes
		// tp.comp.and.FileServiceAndroid, whose tag is tp.comp.and.FileServic.
		if (name.startsWith("com.welrator."))
			name = name.substring("com.welrator.".length());
		return getLogger(name);
	}

	@Override public Enumeration<Logger> getCurrentLoggers()
	{
		// The values are copied under the lock, so the enumeration never sees a concurrent put.
		// Loggers created later are not in it.
		List<Logger> cloned = new LinkedList<Logger>();
		synchronized (LoggerFactoryAndroid.wrappers)
		{
			cloned.addAll(LoggerFactoryAndroid.wrappers.values());
		}
		return Collections.enumeration(cloned);
	}
}
