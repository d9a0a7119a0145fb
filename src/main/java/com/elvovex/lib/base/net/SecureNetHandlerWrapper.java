/*
 * Server side of the key exchange in SecureNetChannelWrapper. For each connection it reads a
 * one-byte length, then that many encrypted key bytes, and decrypts them with the private key into
 * a secret key of the configured algorithm. It then gives the wrapped NetHandler streams that
 * decrypt input and encrypt output with that key. The algorithm must be the same one the client
 * used.
 */
package com.elvovex.lib.base.net;

import com.elvovex.lib.math.codec.CryptoCodec;
import com.elvovex.lib.math.crypto.CryptoInputStream;
import com.elvovex.lib.math.crypto.CryptoOutputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * export class SecureNetHandlerWrapper wraps around a regular I/O handler to make consumer
 * secure in a line manner (although not as safe as SSH).
 */
public final class SecureNetHandlerWrapper implements NetHandler {
	
	// initialize.
	
	/**
	 * Constructor supplying the internal <code>NetHandler</code> wrapped by this object.
	 * @param handler is the <code>NetHandler</code>.
	 * @param privateKey is the private key to secre the secret key of the client with.
	 * @param secretKeyAlgorithm is the algorithm of the secret key i.e. "DESede" or "AES".
	 */
	public SecureNetHandlerWrapper(NetHandler handler, PrivateKey privateKey, String secretKeyAlgorithm) {
		this.handler = handler;
		this.privateKey = privateKey;
		this.secretKeyAlgorithm = secretKeyAlgorithm;
	}

	// functionality.
	
	public void handle(InputStream inputStream, OutputStream outputStream) throws NetException {
		try {
			// decode the secret key
			int encryptedKeySize = inputStream.read();
			// At end of stream read returns -1, so the array size is negative and the resulting
			// exception leaves as a NetException, like any other failure in this block.
			byte[] encryptedkeyBytes = new byte[encryptedKeySize];
			for (int i = 0; i < encryptedKeySize; i++) {
				// Bytes are read one at a time so exactly the announced count is used up and the
				// encrypted payload starts right after it.
				encryptedkeyBytes[i] = (byte) inputStream.read();
			}
			byte[] secretKeyBytes = CryptoCodec.decrypt(encryptedkeyBytes, privateKey);
			SecretKey secretKey = new SecretKeySpec(secretKeyBytes, secretKeyAlgorithm);
			
			// now start our encrypted input/output stream
			handler.handle(new CryptoInputStream(inputStream, secretKey), new CryptoOutputStream(outputStream, secretKey));

		} catch (Exception e) {
			// Every failure, including a NetException from the wrapped handler, is wrapped in a
			// new NetException.
			throw new NetException(e);
		}
	}

	/**
	 * @return the internal <code>NetHandler</code> wrapped by this object.
	 */
	public NetHandler getHandler() {
		return handler;
	}
	
	/**
	 * @param handler is the <code>NetHandler</code> wrapped by this object.
	 */
	public void setHandler(NetHandler handler) {
		this.handler = handler;
	}

	// the internal implementation access.

	private NetHandler handler;
	
	private PrivateKey privateKey;
	
	private String secretKeyAlgorithm;

}
