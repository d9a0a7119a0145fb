package com.elvovex.lib;

/**
 * The static interface to log to the global library logger.
 * 
 */
public interface LibraryLogger {

	/**
	 * Logger name shared by library classes, so one logging configuration for this name controls
	 * all of their output.
	 */
	public static final String LOGGER_NAME = "com.elvovex.lib";

}
