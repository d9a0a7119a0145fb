package com.elvovex.lib.data.honor.control;

/**
 * Raised when an honor operation is refused, as distinct from IOException for storage failures.
 */
public class HonorException extends Exception {

	/** Normal constructor with message and cause. */
	public HonorException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/** Plain wrapper constructor. */
	public HonorException(Throwable cause) {
		super(cause);
	}
	
	/** Plain message constructor. */
	public HonorException(String message) {
		super(message);
	}
	
}
