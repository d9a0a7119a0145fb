/*
 * Computes a SHA-256 digest of a string combined with a numeric salt, returned as raw bytes or
 * encoded as hex or Base64 text. Both encoding methods delegate to hashStringToByteArray, so the
 * same string and salt give the same digest in every form.
 */
package com.elvovex.lib.math.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.elvovex.lib.math.codec.Base64Codec;
import com.elvovex.lib.math.codec.HexCodec;

public class CryptoHashManager {

  private CryptoHashManager() {
     // do NOT instantiate
  }
    
  public static String hashStringToHex(String string, long salt) throws CryptoException {
    return HexCodec.encode(hashStringToByteArray(string, salt));
  }
  
  public static String hashStringToBase64(String string, long salt) throws CryptoException {
    return Base64Codec.encode(hashStringToByteArray(string, salt));
  }
  
  public static byte[] hashStringToByteArray(String string, long salt) throws CryptoException {
    
    MessageDigest messageDigest;
    
    try {
      messageDigest = MessageDigest.getInstance("SHA-256");
   
      // salt it...
      salt = salt + 3549206762329189349l;
      
      // update (salt)
      messageDigest.update(String.valueOf(salt).getBytes("UTF-8"));
      // The salt text is digested before the input, so the hash covers salt then string. The salt
      // is first offset by a fixed constant using long arithmetic, which wraps silently on
      // overflow, and its decimal text is what gets hashed. A null string throws
      // NullPointerException here, not CryptoException.
      messageDigest.update(string.getBytes("UTF-8"));
    }
    catch (NoSuchAlgorithmException e) {
      // shouldn't happen
      throw new CryptoException(e);
    }
    catch (UnsupportedEncodingException e) {
      // shouldn't happen
      throw new CryptoException(e);
    }
  
    // return digest
    byte[] raw = messageDigest.digest();
    return raw; 
  }
  
}
