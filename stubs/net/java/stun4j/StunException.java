/*
 * Stand-in for the called part of stun4j (not served by any registry): the checked exception
 * of a failed STUN exchange.
 */
package net.java.stun4j;

public class StunException extends Exception {

	public StunException(String message) {
		super(message);
	}

	public StunException(String message, Throwable cause) {
		super(message, cause);
	}

}
