package com.fentador.core;

/**
 * Holds the logger name used by the core package.
 */
public interface CoreLogger {

    /** Logger should write to core package. */
    public static final String LOGGER_NAME = "com.fentador.core";

}
