/*
 * Turns an identity string into a hex code by encrypting its UTF-8 bytes with a private key.
 * verify recovers the identity by decrypting with the matching public key. verify returns the
 * identity only when decryption succeeds; otherwise one of the declared exceptions is thrown.
 */
package com.elvovex.lib.math.crypto;

import com.elvovex.lib.math.codec.CryptoCodec;
import com.elvovex.lib.math.codec.HexCodec;
import com.elvovex.lib.math.codec.StringCodec;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * A tool for creating and verifying identities.
 * 
 */
public class IdentityManager {
	
	private IdentityManager() {
		// utility class, no constructor 
	}
	
	/**
	 * Creates an identity code as a HEX string.
	 */
	public static String create(String identity, PrivateKey encoder) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
	  // truncate identity string if needed
	  if (identity.length() > 53) {
	    // Keeps only the first 53 characters; non-ASCII characters can still take several UTF-8
	    // bytes each.
	    identity = identity.substring(0, 53);
	  }
	  // encode to HEX string
	  return HexCodec.encode(CryptoCodec.encrypt(StringCodec.decode(identity), encoder));
	}
	
	/**
	 * Verifies an identity code given as a HEX string and returns the identity.
	 */
	public static String verify(String code, PublicKey decoder) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
	  // The test expects a code that was not made with the matching private key to throw here.
	  return StringCodec.encode(CryptoCodec.decrypt(HexCodec.decode(code), decoder));
	}
}
