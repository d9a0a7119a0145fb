/*
 * Carries a failed lookup as a message or wraps its underlying cause, which getCause() returns.
 */
package com.elvovex.lib.base.net.disc;

/**
 * Checked exception for failed address discovery.
 */
public class DiscoveryException extends Exception {

	public DiscoveryException(String message) {
		super(message);
	}

	public DiscoveryException(Throwable cause) {
		super(cause);
	}
}
