/*
 * Checked exception holding only the given message, so callers of a refused score operation must
 * catch or declare it.
 */
package com.elvovex.lib.data.score.control;

/**
 * Raised when a score operation is refused, as distinct from IOException for storage failures.
 */
public class ScoreException extends Exception {

	/** Plain message constructor. */
	public ScoreException(String message) {
		super(message);
	}
	
}
