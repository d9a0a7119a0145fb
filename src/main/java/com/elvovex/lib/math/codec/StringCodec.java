/*
 * Converts between String and UTF-8 bytes in both directions.
 */
package com.elvovex.lib.math.codec;

import java.io.UnsupportedEncodingException;

/**
 * A coder and decoder that translates {@link java.lang.String} to byte[] and back.
 *
 */
public class StringCodec {
  
  private StringCodec() {
    // utility class, no constructor
  }


  /**
   * Encodes the byte array to string.
   */
  public static String encode(byte[] bytes) {
    String string = null;
    try {
      string = new String(bytes, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      System.err.println("WTF: UTF-8 not supported??? " + e);
    }
    
    // Stays null when UTF-8 is unavailable; the error is only printed, not thrown.
    return string;
  }
  
  /**
   * Decodes the string to byte array.
   */
  public static byte[] decode(String string) {
    byte[] bytes = null;
    try {
      bytes = string.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      System.err.println("WTF: UTF-8 not supported??? " + e);
    }
     
    // Same rule as encode: the result is null and the error is only printed.
    return bytes;
  }
  
}
