package com.welrator.tp.comp;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

/**
 * Logger.
 */
public abstract class Logger {
	
	// Log levels
	public static final int OFF = 0;
	/**
	 * Levels grow with verbosity, from FATAL=1 to TRACE=6.
	 */
	public static final int FATAL = 1;
	public static final int ERROR = 2;
	public static final int WARN = 3;
	public static final int INFO = 4;
	public static final int DEBUG = 5;
	public static final int TRACE = 6;
	public static final int ALL = 7;
	
	/**
	 * Gets logger name.
	 * 
	 * @return
	 */
	public abstract String getName();

	/**
	 * Logging methods
	 */
	public abstract boolean isDebugEnabled(); 
	public abstract void debug(Object o);
	public abstract void debug(String msg, Throwable e);
	public abstract boolean isInfoEnabled();
	public abstract void info(Object o);
	public abstract void info(String msg, Throwable e);
	public abstract void warn(Object o);
	public abstract void warn(String msg, Throwable e);
	public abstract void error(Object o);
	public abstract void error(String msg, Throwable e);
	public abstract void fatal(Object o);
	public abstract void fatal(String msg, Throwable e);
	

	/**
	 * Gets current debug level
	 * 
	 * @return
	 */
	public abstract int getDebugLevel();
	
	/**
	 * Sets current debug level
	 * 
	 * @param debugLevel
	 */
	public abstract void setDebugLevel(int debugLevel);
	
	/**
	 * Gets current debug level name.
	 * 
	 * @return
	 */
	public String getLevelName() {
		switch(getDebugLevel()) {
			case OFF: return "OFF";
			case FATAL: return "FATAL";
			case ERROR: return "ERROR";
			case WARN: return "WARN";
			case INFO: return "INFO";
			case DEBUG: return "DEBUG";
			case TRACE: return "TRACE";
			case ALL: return "ALL";
			default:
				// Levels outside OFF..ALL are shown with their number, e.g. 9 gives UNKNOWN(9).
				return "UNKNOWN("+getDebugLevel()+")";
		}
	}
	
	/* Factory interfaces */

	private static LoggerFactory factory = null;
	
	/**
	 * Factory initialization is called only once in mutex. Please look getLogger(..)
	 */
	private synchronized static void initializeFactory() {
		if(factory == null) {
			// Only emergency logging
			// Factory is not set yet. Lookup in META-INF described services.
			Iterator<LoggerFactory> iter;
			try {
				iter = Service.providers(LoggerFactory.class);
			} catch(ServiceConfigurationError sce) {
				// No Logger exists yet during discovery, so failures can only be reported on the
				// standard streams.
				System.err.println("BUG! Unable get service providers: "+sce.getMessage());
				sce.printStackTrace(System.err);
				System.exit(1);
				return;
			}
			while(iter.hasNext()) {
				// Only emergency logging
				try {
					factory = iter.next();
				} catch(ServiceConfigurationError sce) {
					System.out.println("Unable to allocate LoggerFactory. Skip!: "+sce.getMessage());
					factory = null;
					continue;
				}
				// The first provider whose initialize() returns true is kept. Providers that fail
				// to load or initialize are dropped and the next one is tried.
				if(factory.initialize()) {
					break;
				} else {
					// Factory failed during initialisation, try the next one.
					factory = null;
				}
			}
			if(factory == null) {
				// Very nasty situation
				// Only emergency logging
				System.err.println("BUG! Unable to create LoggerFactory! No suitable providers! Check /META-INF/services/....");
				// Without a factory no logger can be returned, so the process exits with status 1.
				System.exit(1);
			}
		}
	}
	
	/**
	 * Allows to explicitly set logger factory.
	 * If you need to change logger in runtime, just change log levels of existing ones. 
	 * 
	 * @param loggerFactory instance to set
	 */
	public static void setLoggerFactory(LoggerFactory loggerFactory) {
		// Bypasses discovery, so if this is set before the first getLogger() call no provider
		// lookup happens.
		Logger.factory = loggerFactory; 
	}

	/**
	 * Gets Logger of specified name.
	 * 
	 * @param name
	 * @return
	 */
	public static Logger getLogger(String name) {
		// Holds the class lock so only one thread runs discovery. initializeFactory() also locks
		// Logger.class, and the lock is reentrant. Afterwards factory is non-null, because
		// discovery either sets it or exits.
		synchronized(Logger.class) {
			if(Logger.factory == null) {
				Logger.initializeFactory();
			}
		}
		// We can get access to factory safe
		return factory.getLogger(name);
	}

	/**
	 * Gets Logger for Class.
	 * 
	 * @param clazz
	 * @return
	 */
	public static Logger getLogger(@SuppressWarnings("rawtypes")Class clazz) {
		synchronized(Logger.class) {
			if(Logger.factory == null) {
				Logger.initializeFactory();
			}
		}
		// We can get access to factory safe
		return factory.getLogger(clazz);
	}
	
	public static Enumeration<Logger> getCurrentLoggers() {
		synchronized(Logger.class) {
			if(Logger.factory == null) {
				Logger.initializeFactory();
			}
		}
		return factory.getCurrentLoggers();
	}
}
