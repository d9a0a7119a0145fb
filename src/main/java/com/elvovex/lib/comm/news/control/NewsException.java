/*
 * Checked exception holding only the given message, so callers of a refused news operation must
 * catch or declare it.
 */
package com.elvovex.lib.comm.news.control;

/**
 * Raised when a news operation is refused, as distinct from IOException for storage failures.
 */
public class NewsException extends Exception {

	/** Plain message constructor. */
	public NewsException(String message) {
		super(message);
	}
	
}
