/*
 * Checked exception for a refused mode operation; each constructor forwards its message, its cause
 * or both to Exception, and nothing else is stored.
 */
package com.elvovex.lib.play.mode.control;

/**
 * Raised when a mode operation (create, join, disjoin or delete a game) is refused.
 */
public class ModeException extends Exception {

	/** Normal constructor with message and cause. */
	public ModeException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/** Plain wrapper constructor. */
	public ModeException(Throwable cause) {
		super(cause);
	}
	
	/** Plain message constructor. */
	public ModeException(String message) {
		super(message);
	}
	
}
