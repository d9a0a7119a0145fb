/*
 * A checked exception with only a message constructor, so a refusal carries no underlying cause.
 */
package com.elvovex.lib.data.value.control;

/**
 * Raised when a value operation is refused, as distinct from IOException for storage failures.
 */
public class ValueException extends Exception {

	/** Plain message constructor. */
	public ValueException(String message) {
		super(message);
	}
	
}
