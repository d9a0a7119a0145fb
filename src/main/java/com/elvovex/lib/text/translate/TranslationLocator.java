package com.elvovex.lib.text.translate;

import com.elvovex.lib.base.rsc.Resource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Translation locator helps locate one or more translation resources.
 */
public final class TranslationLocator {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private TranslationLocator() {
		// static only
	}
	
	/**
	 * The country part is left out when empty, e.g. "docs/help_de.txt" instead of
	 * "docs/help_de_CH.txt".
	 */
	private static String getPath(Locale locale, String base, String name, String ext) {
		String localePart = "_" + locale.getLanguage();
		if (locale.getCountry() != null && !locale.getCountry().equals("")) {
			localePart += "_" + locale.getCountry();
		}
		return base + name + localePart + "." + ext;
	}
	
	/**
	 * Returns the text in the given locale by finding a good matching resource
	 * for it. If the language and country combination is not found, it will
	 * search for the language only and if that fails, the resource without locale.
	 *
	 * @param base		the base folder to find the text.
	 * @param name		the base file name of the file to load.
	 * @param ext		the extension of the file to load.
	 */
	public static String getText(Locale locale, String base, String name, String ext) {
		// Tries language and country first, then language alone, then the file without any locale.
		// Returns null when none is found or reading fails.
		try {			
			// find input stream for resource
			InputStream input = Resource.resolveInputStream(getPath(locale, base, name, ext));
			if (input == null) {
				// fall back to simpler language based locale
				locale = new Locale(locale.getLanguage());
				input = Resource.resolveInputStream(getPath(locale, base, name, ext));
				if (input == null) {
					// fall back to no/any locale
					input = Resource.resolveInputStream(base + name + "." + ext);
					if (input == null) {
						// no text... really?
						logger.log(Level.WARNING, "No matching resource.");
						return null;
					}
				}
			}
			
			// Reads as UTF-8 and ends every line with "\n", so the result always ends with a
			// newline, even when the file does not.
			BufferedReader br = new BufferedReader(new InputStreamReader(input, "UTF-8"));
			StringBuilder text = new StringBuilder();
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				} else {
					text.append(line).append("\n");
				}
			}
			// Only reached on success; on an exception the reader is not closed.
			br.close();
	
			return text.toString();
		} catch (IOException e) {
			logger.log(Level.WARNING, "Error retrieving resource.", e);
			return null;
		}
	}
	
}
