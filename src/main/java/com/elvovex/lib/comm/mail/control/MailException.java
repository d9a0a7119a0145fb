/*
 * Checked subclass of Exception with only a message constructor, so callers must catch or declare
 * it.
 */
package com.elvovex.lib.comm.mail.control;

/**
 * Raised when a mail operation is refused, as distinct from IOException for storage failures.
 */
public class MailException extends Exception {

	/** Plain message constructor. */
	public MailException(String message) {
		super(message);
	}
	
}
