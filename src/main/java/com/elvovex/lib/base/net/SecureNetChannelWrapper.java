/*
 * Client side of a key exchange over any NetChannel. On the first output request it generates a
 * fresh secret key, encrypts it with the server's public key, and sends it as a length byte
 * followed by the encrypted bytes. It then returns a stream that encrypts everything with that
 * key. The input stream decrypts with the same key, so getOutputStream must be called before
 * getInputStream; otherwise the key is still null. Both streams are created once per channel and
 * cached.
 */
package com.elvovex.lib.base.net;

import com.elvovex.lib.math.codec.CryptoCodec;
import com.elvovex.lib.math.crypto.CryptoInputStream;
import com.elvovex.lib.math.crypto.CryptoOutputStream;
import com.elvovex.lib.math.crypto.KeyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

import javax.crypto.SecretKey;

/**
 * export class SecureNetChannelWrapper wraps a regular I/O network channel to be producer-to-
 * consumer secure in a line manner (although not as safe as SSH).
 */
public final class SecureNetChannelWrapper implements NetChannel {
	
	// initialize.
	
	/**
	 * Constructor.
	 * @param channel is the channel to wrap.
	 * @param publicKey is the public key of the server.
	 * @param algorithm is the algorithm of the secret key i.e. "DESede" or "AES".
	 */
	public SecureNetChannelWrapper(NetChannel channel, PublicKey publicKey, String algorithm) {
		this.channel = channel;
		this.publicKey = publicKey;
		this.secretKeyAlgorithm = algorithm;
	}
	
	// functionality.
	
	public OutputStream getOutputStream() throws IOException {
		if (outputStream == null) {
			outputStream = channel.getOutputStream();

			// generate secret key
			try {
				// On failure the cached stream is reset, so a later call runs the whole handshake
				// again.
				this.secretKey = KeyManager.generateSecretKey(secretKeyAlgorithm);
			} catch (Exception e) {
				outputStream = null;
				throw (IOException) new IOException().initCause(e);
			}

			// encode with shared public key
			try {
				byte[] secretKeyBytes = secretKey.getEncoded();
				byte[] encryptedKeyBytes = CryptoCodec.encrypt(secretKeyBytes, publicKey);
				
				// first write block of data
				outputStream.write(encryptedKeyBytes.length);
				// OutputStream.write(int) sent only the low eight bits of the length, matching the
				// single read() in SecureNetHandlerWrapper; the flush sends the key block before
				// any encrypted data.
				outputStream.write(encryptedKeyBytes, 0, encryptedKeyBytes.length);
				outputStream.flush();
			} catch (Exception e) {
				// Reset so a half-written handshake is not taken as finished on the next call.
				outputStream = null;
				throw (IOException) new IOException().initCause(e);
			}

			// now continue writing bytes encrypted with the secret key
			outputStream = new CryptoOutputStream(outputStream, secretKey);
		}

		return outputStream;
	}

	public InputStream getInputStream() throws IOException {
		// secretKey is set only by getOutputStream; it is null here if output was never requested.
		if (inputStream == null) {
			inputStream = channel.getInputStream();

			// create encrypted input stream
			inputStream = new CryptoInputStream(inputStream, secretKey);
		}

		return inputStream;
	}

	public void close() {
		try {
			// Each stream is closed in its own try and its IOException ignored, so a failing
			// stream still lets the channel be closed.
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (IOException e) {}
		
		try {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (IOException e) {}
		
		channel.close();
		channel = null;
	}

	// the internal implementation access.

	private SecretKey secretKey;
	private OutputStream outputStream = null;
	private InputStream inputStream = null;

	private NetChannel channel;
	
	private PublicKey publicKey;
	
	private String secretKeyAlgorithm;

}
