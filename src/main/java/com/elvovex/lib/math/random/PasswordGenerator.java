/*
 * Builds random passwords by drawing each of length characters independently from the 62 letters
 * and digits, using one SecureRandom shared by all calls.
 */
package com.elvovex.lib.math.random;

import java.security.SecureRandom;

/**
 * Generates random passwords of letters and digits.
 */
public final class PasswordGenerator {

	private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private static final SecureRandom random = new SecureRandom();

	private PasswordGenerator() {
		// utility class, no constructor
	}

	public static String createPassword(int length) {
		// A negative length makes this constructor throw NegativeArraySizeException, and zero
		// returns an empty string.
		StringBuilder password = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			password.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
		}
		return password.toString();
	}

}
