/*
 * Static, stateless conversion between bytes and hex text; encode always writes upper case, while
 * decode reads both cases.
 */
package com.elvovex.lib.math.codec;

/**
 * A HEX encoder/decoder (two upper case digits per byte).
 * 
 */
public final class HexCodec {

  private static final String DIGITS = "0123456789ABCDEF";

  private HexCodec() {
    // utility class, no constructor
  }

  public static String encode(byte[] bytes) {
    StringBuilder builder = new StringBuilder(bytes.length * 2);
    for (byte b: bytes) {
      // The mask undoes sign extension: for byte -1 (0xFF), b >> 4 is -1, and & 0xf gives 15, so
      // the pair is "FF".
      builder.append(DIGITS.charAt((b >> 4) & 0xf));
      builder.append(DIGITS.charAt(b & 0xf));
    }
    return builder.toString();
  }

  /**
   * Decodes HEX digits in either case; throws IllegalArgumentException for an odd number of
   * digits or a character that is no digit.
   */
  public static byte[] decode(String string) {
    if (string.length() % 2 != 0) {
      throw new IllegalArgumentException("Odd number of HEX digits: " + string.length());
    }
    byte[] bytes = new byte[string.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      // Each pair is parsed in base 16 and narrowed: "7f" gives 127, and "FF" gives 255, which
      // becomes -1 as a byte. An empty string gives an empty array.
      bytes[i] = (byte) Integer.parseInt(string.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }

}
