/*
 * Wraps an HttpClient so every channel it opens is a SecureHttpChannelWrapper built with the same
 * public key and secret key algorithm. URL, content type and timeout are read and written straight
 * through to the wrapped client.
 */
package com.elvovex.lib.base.net.http;

import java.io.IOException;
import java.security.PublicKey;

/** Secured connection client to servers. */
public final class SecureHttpClientWrapper implements HttpClient {
	
	private HttpClient client;
	
	// the public key used to encrypt the secret key sent to the server...
	private PublicKey publicKey;

	// the shared secret key, used to encode the information transfer between client and server...
	private String secretKeyAlgorithm;

	public SecureHttpClientWrapper(HttpClient client, PublicKey publicKey, String secretKeyAlgorithm) {
		this.client = client;
		this.publicKey = publicKey;
		this.secretKeyAlgorithm = secretKeyAlgorithm;
	}

	/**
	 * Each call opens a new underlying channel and wraps it, so every channel generates its own
	 * secret key on its first output.
	 */
	@Override
	public SecureHttpChannelWrapper open() throws IOException {
		return new SecureHttpChannelWrapper(this.client.open(), this.publicKey, this.secretKeyAlgorithm);
	}

	@Override
	public String getURL() {
		return this.client.getURL();
	}

	@Override
	public void setURL(String url) {
		this.client.setURL(url);
	}

	@Override
	public String getContentType() {
		return this.client.getContentType();
	}

	@Override
	public void setContentType(String contentType) {
		this.client.setContentType(contentType);
	}

	@Override
	public int getTimeout() {
		return this.client.getTimeout();
	}

	@Override
	public void setTimeout(int timeout) {
		this.client.setTimeout(timeout);
	}
}
