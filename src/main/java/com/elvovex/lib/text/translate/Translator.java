package com.elvovex.lib.text.translate;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Translator class useful for localizing text strings.
 */
public final class Translator {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	// the bundle we use
	private static ResourceBundle bundle = null;
	
	private Translator() {
		// static only
	}
	
	/**
	 * Package-private so only classes here, such as LocaleUtility, can swap the bundle.
	 */
	static ResourceBundle getBundle() {
		return bundle;
	}
	
	static void setBundle(ResourceBundle bundle) {
		Translator.bundle = bundle;
	}
	
	/**
	 * Gets a string for a key if available. Or if no key is used or available, it will
	 * return the text it was given. The text may be given as key + "[i18n]: " + default text,
	 * in which case only the key part is looked up and the default text is returned
	 * if no translation resource is found.
	 */
	public static String getString(String text) {
		// Null becomes an empty string so callers never get null back.
		if (text == null) {
			// no text
			return "";
		}
		
		// return pure translated and formatted text
		String value = text;
		String key = text;
		try {
			// remove [i18n]: from the key
			int index = text.indexOf("[i18n]: ");
			// For "menu.open[i18n]: Open" the key is "menu.open" and the fallback is "Open".
			// Without the tag the whole text is both key and fallback.
			if (index >= 0) {
				// just use default text after i18n: tag					
				value = text.substring(index + "[i18n]: ".length());
				key = text.substring(0, index);
			}
			
			// get the value
			value = (bundle != null)? bundle.getString(key) : value;
		} catch (MissingResourceException e) {
			logger.log(Level.WARNING, "Missing resource for key: " + key);
		}
		return value;
	}

	/**
	 * Gets the formatted string for a key if available, formatted with the given
	 * arguments via MessageFormat. See getString(String) for the text format.
	 */
	public static String getString(String text, Object... arguments) {
		// Formatting runs on the translated text, so placeholders like {0} must be in the
		// translation. A single quote in the text is a MessageFormat escape character.
		return MessageFormat.format(getString(text), arguments);
	}
	
}
