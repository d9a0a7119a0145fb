/*
 * Encodes a small byte array to uppercase HEX, decodes both letter cases back and rejects input of
 * odd length; Base64 of 200 bytes must wrap and still decode.
 */
package com.elvovex.lib.math.codec;

import org.junit.Assert;
import org.junit.Test;

/**
 * Round trips of the HEX and Base64 codecs.
 */
public class TestCodecPackage {

	@Test
	public void testHex() {
		byte[] bytes = {0, 1, -1, 127, -128, 74, -76};
		String hex = HexCodec.encode(bytes);
		Assert.assertEquals("0001FF7F804AB4", hex);
		Assert.assertArrayEquals(bytes, HexCodec.decode(hex));
		Assert.assertArrayEquals(bytes, HexCodec.decode(hex.toLowerCase()));
		try {
			// Five digits cannot split into two-digit bytes.
			HexCodec.decode("0001F");
			Assert.fail("An odd number of digits is no HEX code.");
		} catch (IllegalArgumentException e) {
			// expected
		}
	}

	@Test
	public void testBase64WithLineBreaks() {
		// encode breaks the line after 72 bytes; decode has to read on
		byte[] bytes = new byte[200];
		for (int i = 0; i < bytes.length; i++) {
			// i * 37 wraps when cast to byte, giving a spread of values.
			bytes[i] = (byte) (i * 37);
		}
		String base64 = Base64Codec.encode(bytes);
		Assert.assertTrue(base64.contains("\n"));
		Assert.assertArrayEquals(bytes, Base64Codec.decode(base64));
	}

}
