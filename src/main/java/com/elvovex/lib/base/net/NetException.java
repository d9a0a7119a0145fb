/*
 * Carries either a message or a wrapped cause, so callers must catch or declare it.
 */
package com.elvovex.lib.base.net;

/**
 * Checked exception for failures in the network layer.
 */
public class NetException extends Exception {

	public NetException(String message) {
		super(message);
	}

	public NetException(Throwable cause) {
		super(cause);
	}
}
