/*
 * Supplies the shared logger name; the app's classes pass it to Logger.getLogger.
 */
package com.fentador.android;

/**
 * If the logger is defined here and referenced by all classes across the game, we have a single place
 * where we can set-up logging for the entire application.
 */
public interface AndroidLogger {

	static final String LOGGER_NAME = "com.fentador.android";
	
}
