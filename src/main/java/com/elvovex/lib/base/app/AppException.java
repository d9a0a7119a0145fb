/*
 * Checked exception built from either a text message or a wrapped cause, so callers must catch or
 * declare it.
 */
package com.elvovex.lib.base.app;

/**
 * Checked exception for failures of the application container.
 */
public class AppException extends Exception {

	public AppException(String message) {
		super(message);
	}

	public AppException(Throwable cause) {
		super(cause);
	}
}
