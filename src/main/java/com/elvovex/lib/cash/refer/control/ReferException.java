/*
 * Checked exception raised by the referral adapter's write operations, carrying a message, a cause
 * or both.
 */
package com.elvovex.lib.cash.refer.control;

public class ReferException extends Exception {

	public ReferException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReferException(Throwable cause) {
		super(cause);
	}

	public ReferException(String message) {
		super(message);
	}
	
}
