/*
 * Checked exception holding only the given message, so callers of a refused event operation must
 * catch or declare it.
 */
package com.elvovex.lib.data.event.control;

/**
 * Raised when an event operation is refused, as distinct from IOException for storage failures.
 */
public class EventException extends Exception {

	/** Plain message constructor. */
	public EventException(String message) {
		super(message);
	}
	
}
