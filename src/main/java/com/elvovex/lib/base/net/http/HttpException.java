/*
 * Reports a serving failure with a text message or by wrapping the cause that raised it.
 */
package com.elvovex.lib.base.net.http;

/**
 * Checked exception for failures while serving an HTTP request.
 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
