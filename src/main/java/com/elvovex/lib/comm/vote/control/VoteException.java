/*
 * Checked exception holding only the given message, so callers of a refused vote operation must
 * catch or declare it.
 */
package com.elvovex.lib.comm.vote.control;

/**
 * Raised when a vote operation is refused, as distinct from IOException for storage failures.
 */
public class VoteException extends Exception {

	/** Plain message constructor. */
	public VoteException(String message) {
		super(message);
	}
	
}
