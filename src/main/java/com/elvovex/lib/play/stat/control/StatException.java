/*
 * Checked exception for a failing statistics engine; its constructors pass a message, a cause or
 * both to Exception unchanged and store nothing of their own.
 */
package com.elvovex.lib.play.stat.control;

/**
 * Raised when a statistics engine fails.
 */
public class StatException extends Exception {

	/** Normal constructor with message and cause. */
	public StatException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/** Plain wrapper constructor. */
	public StatException(Throwable cause) {
		super(cause);
	}
	
	/** Plain message constructor. */
	public StatException(String message) {
		super(message);
	}
	
}
