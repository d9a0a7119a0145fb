/*
 * Decorates a NetClient so every opened channel goes through SecureNetChannelWrapper, with one
 * server public key and one secret key algorithm shared by all channels. Each channel still gets
 * its own secret key, because the key is generated per channel when its output stream is first
 * requested.
 */
package com.elvovex.lib.base.net;

import java.io.IOException;
import java.security.PublicKey;

/**
 * export class SecureNetClientWrapper wraps a regular I/O client to make producer-to-consumer
 * secure in a line manner (although not as safe as SSH).
 */
public final class SecureNetClientWrapper implements NetClient {
	
	// initialize.
	
	/**
	 * Constructor.
	 * @param client is the client to wrap.
	 * @param publicKey is the public key of the server to share the secret key with.
	 * @param algorithm is the algorithm of the secret key i.e. "DESede" or "AES".
	 */
	public SecureNetClientWrapper(NetClient client, PublicKey publicKey, String algorithm) {
		this.client = client;
		this.publicKey = publicKey;
		this.secretKeyAlgorithm = algorithm;
	}
	
	// functionality.
	
	
	@Override
	public SecureNetChannelWrapper open() throws IOException {
		// Returns the concrete wrapper type, which Java allows as a covariant override of
		// NetClient.open.
		return new SecureNetChannelWrapper(client.open(), publicKey, secretKeyAlgorithm);
	}

	/**
	 * @return the underlying original <code>NetClient</code> wrapped.
	 */
	public NetClient getClient() {
		return client;
	}
	
	/**
	 * @param client is the client to wrap.
	 */
	public void setClient(NetClient client) {
		this.client = client;
	}

	// the internal implementation access.

	private NetClient client;

	private PublicKey publicKey;
	
	private String secretKeyAlgorithm;

}
