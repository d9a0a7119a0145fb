/*
 * Three constructors mirror Exception's message, cause and message-with-cause forms, so callers
 * can wrap a lower failure or give their own reason.
 */
package com.elvovex.lib.exec.engine.control;

/**
 * Raised when an engine archive is refused.
 */
public class EngineException extends Exception {

	/** Normal constructor with message and cause. */
	public EngineException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/** Plain wrapper constructor. */
	public EngineException(Throwable cause) {
		super(cause);
	}
	
	/** Plain message constructor. */
	public EngineException(String message) {
		super(message);
	}
	
}
