/*
 * Checks a username against length limits and a letters-and-digits set, returning each broken rule
 * as a keyed message; the same rule list feeds both the violation report and the boolean check.
 */
package com.elvovex.lib.text.validator;

import com.elvovex.lib.base.type.list.StringList;

public final class UsernameValidator {
	private UsernameValidator() {
	}

	/**
	 * Order matters: getViolations picks these by index 0 (too short), 1 (too long) and 2 (invalid
	 * characters).
	 */
	public static StringList getRules() {
		StringList rules = new StringList();
		rules.add("error.UsernameMin" + MIN_CHARS + "Chars[i18n]: Username has to be at least " + MIN_CHARS + " characters long.");
		rules.add("error.UsernameMax" + MAX_CHARS + "Chars[i18n]: Username has to be equal or less than " + MAX_CHARS + " characters long.");
		rules.add("error.UsernameInvalidChars[i18n]: Username contains invalid characters. Valid: " + VALID_CHARS);

		return rules;
	}

	public static StringList getViolations(String username) {
		StringList rules = getRules();
		StringList violations = new StringList();

		// validation
		if (username.length() < MIN_CHARS) {
			// too short
			violations.add(rules.get(0));
		}
		// An empty name hits only the minimum rule.
		if (username.length() > MAX_CHARS) {
			// too long
			violations.add(rules.get(1));
		}

		// validate all characters
		for (int i=0; i<username.length(); i++) {
			boolean valid = false;
			for (int k=0; k<VALID_CHARS.length(); k++) {
				if (username.charAt(i) == VALID_CHARS.charAt(k)) {
					valid = true;
				}
			}

			// Returns at the first bad character, so "a_b-c" reports the character rule once;
			// length violations found earlier stay in the list.
			if (!valid) {
				violations.add(rules.get(2));
				return violations;
			}
		}

		return violations;
	}

	public static boolean isValid(String username) {
		return (getViolations(username).size() == 0);
	}

	private static final int MIN_CHARS = 1;
	private static final int MAX_CHARS = 25;
	private static final String VALID_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
}
