/*
 * Checked exception holding only the given message, so callers of a refused count operation must
 * catch or declare it.
 */
package com.elvovex.lib.data.count.control;

/**
 * Raised when a count operation is refused, as distinct from IOException for storage failures.
 */
public class CountException extends Exception {

	/** Plain message constructor. */
	public CountException(String message) {
		super(message);
	}
	
}
