/*
 * Converts bytes to standard Base64 text with '=' padding, and converts that text back to bytes.
 * encode carries the previous byte between steps so that each character can join bits from two
 * bytes, and it adds a newline after every 72 input bytes. decode strips all whitespace first, so
 * it can read that output. The alphabet and its table are filled once in the static block and
 * never change.
 */
package com.elvovex.lib.math.codec;

/**
 * A Base64 encoder/decoder
 * 
 */
public class Base64Codec {

    private static final String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "0123456789" + "+/";
    private static byte[] encodeData = new byte[64];

    static {
        // initialize the tables
        for (int i = 0; i < 64; i++) {
            byte c = (byte) charSet.charAt(i);
            encodeData[i] = c;
        }
    }

    private Base64Codec() {
        // utility class, no constructor
    }


    /**
     * Base64 encodes a string.
     */
    public static String encode(String string) {
        // Uses the platform default charset, so the result for non-ASCII text depends on the JVM.
        return encode(string.getBytes());
    }

    /**
     * Base64 encodes a byte array.
     */
    public static String encode(byte[] raw) {
        return encode(raw, 0, raw.length);
    }

    /**
     * Base64 encodes a portion of a byte array. A line break is added after every 72 input bytes.
     */
    public static String encode(byte[] raw, int start, int length) {

        // Four characters per started group of three bytes, plus one newline per full 72 input
        // bytes; for example, length 73 gives 25 * 4 + 1 = 101.
        byte[] dst = new byte[(((length + 2) / 3) * 4) + (length / 72)];

        int state = 0;
        int old = 0;
        int len = 0;
        int max = length + start;
        int dstIndex = 0;
        int srcIndex = start;
        while (srcIndex < max) {
            int single = (int) raw[srcIndex];
            // state counts the position within a group as 1, 2 or 3; for example, "Man" (77, 97,
            // 110) yields indices 19, 22, 5 and 46, which is "TWFu".
            switch (++state) {
                case 1:
                    dst[dstIndex++] = encodeData[(single >> 2) & 0x3f];
                    break;
                case 2:
                    dst[dstIndex++] = encodeData[((old << 4) & 0x30) | ((single >> 4) & 0xf)];
                    break;
                case 3:
                    dst[dstIndex++] = encodeData[((old << 2) & 0x3c) | ((single >> 6) & 0x3)];
                    dst[dstIndex++] = encodeData[(single & 0x3f)];
                    state = 0;
                    break;
            }
            // Keeps this byte so the next step can take its low bits.
            old = single;
            if (++len >= 72) {
                dst[dstIndex++] = (byte) '\n';
                len = 0;
            }
            srcIndex++;
        }

        // add padding for an incomplete last group
        switch (state) {
        // One leftover byte fills two characters plus "==", and two leftover bytes fill three
        // characters plus "=".
        case 1:
            dst[dstIndex++] = encodeData[(old << 4) & 0x30];
            dst[dstIndex++] = (byte) '=';
            dst[dstIndex++] = (byte) '=';
            break;
        case 2:
            dst[dstIndex++] = encodeData[(old << 2) & 0x3c];
            dst[dstIndex++] = (byte) '=';
            break;
        }

        // create final string
        return new String(dst);
    }


    public static byte[] decode(String string) {
        // the line breaks that encode adds are no data
        string = string.replaceAll("\\s", "");

        // determine the bytes we need
        int end = 0;
        if (string.endsWith("=")) {
            end++;
        }
        if (string.endsWith("==")) {
            end++;
        }
        // Three bytes per started group of four characters, less one per trailing '='; for
        // example, "QUI=" gives 3 - 1 = 2.
        int len = (((string.length() + 3) / 4) * 3) - end;
        byte[] result = new byte[len];

        // decode byte by byte
        int dst = 0;
        // In a padded group, the step that starts the next byte writes one past the end of result.
        // For "QUI=", the third character writes result[2] of a 2-byte array, and the exception
        // ends the loop with both bytes already complete.
        try {
	        for (int src=0; src<string.length(); src++) {
	            char c = string.charAt(src);
	            // The position in the alphabet is the character's 6-bit value; '=' is not in the
	            // alphabet, so decoding stops at the padding.
	            int n = charSet.indexOf(c);
	            if (n == -1) {
	                // leave out "=" or error
	                break;
	            }
	            switch (src % 4) {
	            case 0:
	                result[dst] = (byte) (n << 2);
	                break;
	            case 1:
	                result[dst++] |= (byte) ((n >> 4) & 0x3);
	                result[dst] = (byte) (n << 4);
	                break;
	            case 2:
	                result[dst++] |= (byte) ((n >> 2) & 0xf);
	                result[dst] = (byte) (n << 6);
	                break;
	            case 3:
	                result[dst++] |= (byte) (n & 0x3f);
	                break;
	            }
	        }
       } catch (ArrayIndexOutOfBoundsException e) {
       }

        // in case we encounter an error and stop short, return what we had so far 
        return result;
    }

}
