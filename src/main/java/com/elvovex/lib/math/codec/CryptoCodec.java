/*
 * Runs a whole byte array through a Cipher in one doFinal call, to encrypt or to decrypt. Each
 * call builds a fresh Cipher named only by the key's algorithm, so the provider's default mode and
 * padding apply. No state is shared between calls.
 */
package com.elvovex.lib.math.codec;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * A tool for encrypting and decrypting byte arrays.
 *
 */
public final class CryptoCodec {
  
  private CryptoCodec() {
    // utility class, no constructor
  }

  public static byte[] encrypt(byte[] bytes, Key key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
    Cipher cipher = Cipher.getInstance(key.getAlgorithm());
    cipher.init(Cipher.ENCRYPT_MODE, key);
    
    return cipher.doFinal(bytes);
  }
  
  public static byte[] decrypt(byte[] bytes, Key key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
    Cipher cipher = Cipher.getInstance(key.getAlgorithm());
    cipher.init(Cipher.DECRYPT_MODE, key);
    
    return cipher.doFinal(bytes);
  }
  
}
