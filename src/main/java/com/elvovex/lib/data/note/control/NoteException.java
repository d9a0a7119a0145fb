/*
 * Checked exception holding only the given message, so callers of a refused note operation must
 * catch or declare it.
 */
package com.elvovex.lib.data.note.control;

/**
 * Raised when a note operation is refused, as distinct from IOException for storage failures.
 */
public class NoteException extends Exception {

	/** Plain message constructor. */
	public NoteException(String message) {
		super(message);
	}
	
}
