/*
 * A checked exception offering message, cause, and message plus cause constructors, so a loading
 * failure can be raised on its own or wrapped around its cause.
 */
package com.elvovex.lib.exec.sandbox.control;

/**
 * Raised when sandboxed code cannot be loaded.
 */
public class SandboxException extends Exception {

	/** Normal constructor with message and cause. */
	public SandboxException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/** Plain wrapper constructor. */
	public SandboxException(Throwable cause) {
		super(cause);
	}
	
	/** Plain message constructor. */
	public SandboxException(String message) {
		super(message);
	}
	
}
