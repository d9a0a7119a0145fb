/*
 * Server-side request view that replaces the body stream with an already decrypting
 * CryptoInputStream and forwards every other query to the original request.
 */
package com.elvovex.lib.base.net.http;

import com.elvovex.lib.base.type.map.StringMap;
import com.elvovex.lib.math.crypto.CryptoInputStream;

import java.io.IOException;
import java.io.InputStream;

final class SecureHttpRequestWrapper implements HttpRequest {

	private HttpRequest request;
	private CryptoInputStream inputStream;

	SecureHttpRequestWrapper(HttpRequest request, CryptoInputStream inputStream) {
		this.request = request;
		this.inputStream = inputStream;
	}

	/**
	 * Returns the same stream object on every call, so all readers share one position in the
	 * decrypted body, which starts just after the encrypted key header.
	 */
	@Override
	public InputStream getInputStream() throws IOException {
		// return our crypto stream here instead of request's
		return this.inputStream;
	}

	@Override
	public String getServerAddress() {
		return this.request.getServerAddress();
	}

	@Override
	public int getServerPort() {
		return this.request.getServerPort();
	}

	@Override
	public String getRequestURI() {
		return this.request.getRequestURI();
	}

	@Override
	public String getClientIP() {
		return this.request.getClientIP();
	}
	
	@Override
	public StringMap getParameters() {
		return this.request.getParameters();
	}
}
