/*
 * Produces a salted SHA-256 digest of a string as raw bytes, hex or Base64. The digest covers the
 * decimal text of a number derived from the salt, followed by the string, both encoded as UTF-8.
 */
package com.elvovex.lib.math.crypto;

import com.elvovex.lib.math.codec.Base64Codec;
import com.elvovex.lib.math.codec.HexCodec;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A tool for creating secure hashes.
 *
 */
public class HashManager {
	
	private HashManager() {
		// utility class, no constructor
	}

	/**
	 * Creates a secure hash from the String using salt.
	 */
	public static String hashStringToHex(String string, long salt) throws NoSuchAlgorithmException {
	  // perform a hash on the byte array using a salt
	  return HexCodec.encode(hashStringToByteArray(string, salt));
	}

	/**
	 * Creates a secure hash from the String using salt.
	 */
	public static String hashStringToBase64(String string, long salt) throws NoSuchAlgorithmException {
	  // perform a hash on the byte array using a salt
	  return Base64Codec.encode(hashStringToByteArray(string, salt));
	}
	
	/**
	 * Creates a secure hash from the String using salt.
	 */
	public static byte[] hashStringToByteArray(String string, long salt) throws NoSuchAlgorithmException {
    // perform a hash on the byte array using a salt
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    
    // add the salt
    long l = (3549206762329189349L + salt);
    // The salt is added to a fixed constant, and the sum is fed in first as decimal text; for
    // example, salt 1 hashes "3549206762329189350" before the string. Sums past Long.MAX_VALUE
    // wrap around.
    try {
      md.update(String.valueOf(l).getBytes("UTF-8"));
      md.update(string.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      System.err.println("WTF: UTF-8 not supported??? " + e);
    }
    // SHA-256 always gives 32 bytes, which Base64 renders as 44 characters ending in one '='.
    byte[] raw = md.digest();
	  return raw;
	}
	
}
