/*
 * Checked exception for a failed meta check; the three constructors hand a message, a cause or
 * both straight to Exception and add nothing.
 */
package com.elvovex.lib.play.meta.control;

/**
 * Raised when the meta check fails, e.g. for an incompatible version.
 */
public class MetaException extends Exception {

	/** Normal constructor with message and cause. */
	public MetaException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/** Plain wrapper constructor. */
	public MetaException(Throwable cause) {
		super(cause);
	}
	
	/** Plain message constructor. */
	public MetaException(String message) {
		super(message);
	}
	
}
