/*
 * Checked exception for a refused game operation; each constructor passes its message, its cause
 * or both unchanged to Exception, so callers must catch or declare it.
 */
package com.elvovex.lib.play.game.control;

/**
 * Raised when a game operation is refused, as distinct from IOException for transfer and storage failures.
 */
public class GameException extends Exception {

	/** Normal constructor with message and cause. */
	public GameException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/** Plain wrapper constructor. */
	public GameException(Throwable cause) {
		super(cause);
	}
	
	/** Plain message constructor. */
	public GameException(String message) {
		super(message);
	}
	
}
