package com.elvovex.lib.text.censor;

/**
 * Text filter and cleanings system to check text/words to be used.
 */
public interface Censor {

	/**
	 * Returns whether the given text is legal to my standards. It checks
	 * for instance for inappropriate language.
	 */
	public boolean isLegal(String text);
	
	/**
	 * Converts the given text to something that is more appropriate/legal
	 * so to say.
	 */
	public String legalize(String text);
	
}
