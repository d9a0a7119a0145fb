package com.elvovex.lib.cash.refer.control;

/** Utility class to create a referral code from a referral id.
 */
public final class RefCodeUtil {
	
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

	private RefCodeUtil() {
		// utility class
	}
	
	/**
	 * Digits are written least significant first in base 36 and padded with 'a' (value 0) to at
	 * least 4 characters, e.g. 37 gives "bbaa".
	 */
	public static String getCode(long id) {
		
		// convert to characters...
		StringBuilder builder = new StringBuilder();
		// is it negative?
		if (id < 0) {
			// A leading '_' marks a negative id, since the code alphabet holds no '-'.
			builder.append('_');  // mark as negative so we don't have to use -
			id = -id;
		}
		// convert (at least 4 characters)...
	    for (int i = 0; (id > 0) || (i < 4); i++) {
	        builder.append(CHARS.charAt((int) (id % CHARS.length())));
	        id = id / CHARS.length();
	    }
	    // done...
	    return builder.toString();
	}

	/**
	 * Reads digits least significant first, so trailing 'a' padding adds nothing; unknown
	 * characters give indexOf -1 and lower the result.
	 */
	public static long getId(String code) {
		
		boolean negative = false;
		
		// convert to lower case
		code = code.toLowerCase();
		
		long id = 0;
		long m = 1;
		
		// is it negative?
		if (code.charAt(0) == '_') {
			negative = true;
			// An empty code throws here, since charAt(0) needs at least one character.
			code = code.substring(1);
		}
		
		// convert...
	    for (int i = 0; i < code.length(); i++) {
	        char c = code.charAt(i);
	        id += CHARS.indexOf(c) * m;
	        m *= CHARS.length();
	    }
	    
	    // negative?
	    return negative ? -id : id;
	}
	
}
