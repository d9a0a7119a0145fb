/*
 * Checked exception holding only the given message, so callers of a refused chat operation must
 * catch or declare it.
 */
package com.elvovex.lib.comm.chat.control;

/**
 * Raised when a chat operation is refused, as distinct from IOException for storage failures.
 */
public class ChatException extends Exception {

	/** Plain message constructor. */
	public ChatException(String message) {
		super(message);
	}
	
}
