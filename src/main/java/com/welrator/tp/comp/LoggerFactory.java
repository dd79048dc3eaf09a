package com.welrator.tp.comp;

import java.util.Enumeration;

/**
 * LoggerFactory interface is a singleton factory for specified logger
 */
public interface LoggerFactory {

	/**
	 * Detects log factory readiness to use
	 * 
	 * @return true when factory know to be configured properly
	 */
	public boolean initialize();
	
	/**
	 * Gets Logger of specified name.
	 * 
	 * @param name
	 * @return
	 */
	public Logger getLogger(String name);

	/**
	 * Gets Logger for Class.
	 * 
	 * @param clazz
	 * @return
	 */
	public Logger getLogger(@SuppressWarnings("rawtypes")Class clazz);
	
	/**
	 * Gets enumeration of created loggers.
	 * 
	 * @return
	 */
	public Enumeration<Logger> getCurrentLoggers();
	
}
