/*
 * Static e-mail check against one regular expression; the class cannot be instantiated.
 */
package com.elvovex.lib.text.validator;

import java.util.regex.Pattern;

public final class EmailValidator {
	private EmailValidator() {
	}

	/**
	 * True for one "@" with a name before it and a domain with a dot after it, and no spaces.
	 */
	public static boolean isValid(String email) {
		return PATTERN.matcher(email).matches();
	}

	private static final Pattern PATTERN = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+");
}
