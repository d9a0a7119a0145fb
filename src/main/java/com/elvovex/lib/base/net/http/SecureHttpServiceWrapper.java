/*
 * Server counterpart of SecureHttpChannelWrapper. handle() reads the length byte and the encrypted
 * secret key from the request body and decrypts the key with the private key. It then gives the
 * wrapped service a request and response whose streams decrypt and encrypt with that key. Context
 * and content type come from the wrapped service, and any failure is rethrown as an HttpException.
 */
package com.elvovex.lib.base.net.http;

import com.elvovex.lib.math.codec.CryptoCodec;
import com.elvovex.lib.math.crypto.CryptoInputStream;
import com.elvovex.lib.math.crypto.CryptoOutputStream;

import java.io.InputStream;
import java.security.PrivateKey;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class SecureHttpServiceWrapper implements HttpService {

	private HttpService service;

	// the server's private key used to decrypt the secret key sent by the client...
	private PrivateKey privateKey;

	// the shared secret key, used to encode the information transfer between client and server...
	private String secretKeyAlgorithm;

	public SecureHttpServiceWrapper(HttpService service, PrivateKey privateKey, String secretKeyAlgorithm) {
		this.service = service;
		this.privateKey = privateKey;
		this.secretKeyAlgorithm = secretKeyAlgorithm;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response) throws HttpException {
		try {
			// get the input stream...
			InputStream in = request.getInputStream();
			
			// read secret key data...
			int encryptedKeySize = in.read();
			// read() returns the client's length byte as an unsigned value, so a byte of 128 makes
			// the loop read exactly 128 key bytes.
			byte[] encryptedkeyBytes = new byte[encryptedKeySize];
			for (int i = 0; i < encryptedKeySize; i++) {
				encryptedkeyBytes[i] = (byte)in.read();
			}
			byte[] secretKeyBytes = CryptoCodec.decrypt(encryptedkeyBytes, this.privateKey);
			// The decrypted bytes become the session key under the configured algorithm name,
			// which must match the algorithm the client generated the key with.
			SecretKey secretKey = new SecretKeySpec(secretKeyBytes, this.secretKeyAlgorithm);
			
			// use a input stream wrapper to decrypt
			CryptoInputStream secIn = new CryptoInputStream(in, secretKey);
			
			// use a output stream wrapper to encrypt
			CryptoOutputStream secOut = new CryptoOutputStream(response.getOutputStream(), secretKey);
			
			// let the application handle...
			this.service.handle(new SecureHttpRequestWrapper(request, secIn), new SecureHttpResponseWrapper(response, secOut));
			
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	@Override
	public String context() {
		return this.service.context();
	}

	@Override
	public String contentType() {
		return this.service.contentType();
	}
}
