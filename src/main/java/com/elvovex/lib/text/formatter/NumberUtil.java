package com.elvovex.lib.text.formatter;

/**
 * Number utility to format numbers to string.
 */
public final class NumberUtil {

	/**
	 * Pads with leading zeros only; a longer value is never cut, e.g. 255 with 4 digits gives
	 * "00ff".
	 */
	public static String toHexString(long number, int digits) {
		// Negative numbers come out as two's complement, always 16 digits.
		String hex = Long.toHexString(number);
		// add zeros
		while (hex.length() < digits) {
			hex = "0" + hex;
		}
		return hex;
	}
	
}
