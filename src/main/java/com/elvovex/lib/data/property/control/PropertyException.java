/*
 * Checked exception holding only the given message, so callers of a refused property operation
 * must catch or declare it.
 */
package com.elvovex.lib.data.property.control;

/**
 * Raised when a property operation is refused, as distinct from IOException for storage failures.
 */
public class PropertyException extends Exception {

	/** Plain message constructor. */
	public PropertyException(String message) {
		super(message);
	}
	
}
