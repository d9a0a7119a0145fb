package com.elvovex.lib.text.censor;

/**
 * Null implementation censor allowing any text or word.
 */
public class NullCensor implements Censor {

	@Override
	public boolean isLegal(String text) {
		// Every text passes unchanged, so legalize returns its input as is.
		return true;
	}

	@Override
	public String legalize(String text) {
		return text;
	}

}
