/*
 * Wraps an HttpChannel in hybrid encryption. The first getOutputStream() call generates a fresh
 * secret key, sends it encrypted with the server's public key behind a one-byte length, and
 * returns a stream that encrypts with that key. getInputStream() decrypts replies with the same
 * key, so output must be obtained first. Both wrapped streams are cached until close().
 */
package com.elvovex.lib.base.net.http;

import com.elvovex.lib.math.codec.CryptoCodec;
import com.elvovex.lib.math.crypto.CryptoInputStream;
import com.elvovex.lib.math.crypto.CryptoOutputStream;
import com.elvovex.lib.math.crypto.KeyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

import javax.crypto.SecretKey;

/** A secured connection to an HTTP channel. */
public final class SecureHttpChannelWrapper implements HttpChannel {

	private HttpChannel channel;

	// the public key used to encrypt the secret key sent to the server...
	private PublicKey publicKey;

	// the shared secret key, used to encode the information transfer between client and server...
	private String secretKeyAlgorithm;
	private SecretKey secretKey;
	
	private OutputStream outputStream = null;
	private InputStream inputStream = null;
	
	public SecureHttpChannelWrapper(HttpChannel channel, PublicKey publicKey, String secretKeyAlgorithm) {
		this.channel = channel;
		this.publicKey = publicKey;
		this.secretKeyAlgorithm = secretKeyAlgorithm;
	}
	
	@Override
	public OutputStream getOutputStream() throws IOException {
		// The key exchange runs only once per channel; later calls return the cached encrypting
		// stream.
		if (outputStream == null) {
		   // get underlying stream
		   outputStream = channel.getOutputStream();

		   // create a secret key to encrypt the stream data
		   try {
		      this.secretKey = KeyManager.generateSecretKey(this.secretKeyAlgorithm);
		   } catch (Exception e) {
		      // Clearing the field on failure lets a later call repeat the whole exchange instead
		      // of returning an unencrypted stream.
		      outputStream = null;
		      throw (IOException)new IOException().initCause(e);
		   }
		   
		   // send the secret key to the server so the server can decrypt
		   try {
		      // encrypt and send to the server
		      byte[] secretKeyBytes = this.secretKey.getEncoded();
		      byte[] encryptedKeyBytes = CryptoCodec.encrypt(secretKeyBytes, this.publicKey);
		      
		      // write(int) sends only the low eight bits of the length, and the server reads it
		      // back with a single read(); for example, a 128-byte encrypted key is announced by
		      // one byte of value 128.
		      outputStream.write(encryptedKeyBytes.length);
		      outputStream.write(encryptedKeyBytes);
		      outputStream.flush();
		      
		   } catch (Exception e) {
		      outputStream = null;
		      throw (IOException)new IOException().initCause(e);
		   }
		   
		   // use an output stream wrapper to encrypt
		   outputStream = new CryptoOutputStream(outputStream, this.secretKey);
		}
		
		return outputStream;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (inputStream == null) {
		   // get underlying stream
		   inputStream = channel.getInputStream();
		
		   // use a input stream wrapper to decrypt
		   inputStream = new CryptoInputStream(inputStream, this.secretKey);
		}
		
		return inputStream;
	}

	@Override
	public void close() {
		// Each stream is closed in its own try, so a failure on one still lets the other and the
		// channel be closed; those errors are ignored.
		try {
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

	@Override
	public String getURL() {
		return channel.getURL();
	}

	@Override
	public String getContentType() {
		return channel.getContentType();
	}
}
