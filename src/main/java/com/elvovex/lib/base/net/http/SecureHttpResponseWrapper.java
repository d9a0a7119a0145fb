/*
 * Server-side response view whose body stream is an encrypting CryptoOutputStream over the
 * original response stream, so a wrapped service writes plain data and the client receives it
 * encrypted.
 */
package com.elvovex.lib.base.net.http;

import com.elvovex.lib.math.crypto.CryptoOutputStream;

import java.io.IOException;
import java.io.OutputStream;

final class SecureHttpResponseWrapper implements HttpResponse {

	private HttpResponse response;
	private CryptoOutputStream outputStream;

	SecureHttpResponseWrapper(HttpResponse response, CryptoOutputStream outputStream) {
		this.response = response;
		this.outputStream = outputStream;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// use our crypto stream here instead of response's
		return this.outputStream;
	}

}
