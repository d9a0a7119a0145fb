/*
 * Unchecked, so parse and lookup failures need no throws clauses; it holds either a message or a
 * cause.
 */
package com.elvovex.lib.base.json;

/**
 * Thrown on malformed JSON text, a missing key, a wrong type or a misplaced write.
 */
public class JSONException extends RuntimeException {

	public JSONException(String message) {
		super(message);
	}
	
	public JSONException(Throwable cause) {
		super(cause);
	}
}
