package com.elvovex.lib.text.translate;

import com.elvovex.lib.base.rsc.Resource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Locale utility to get the translation bundle.
 */
public final class LocaleUtility {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private LocaleUtility() {
		// static only
	}

	// the default bundle
	private static String BUNDLE = "conf.bundle.MessagesBundle";
	
	/**
	 * Loads the default bundle for the locale.
	 */
	public static void useLocale(Locale locale) {
		useLocale(locale, BUNDLE);
	}
	
	public static void useLocale(Locale locale, String bundle) {
		// get the resource bundle
		ResourceBundle rb = ResourceBundle.getBundle(bundle, locale);
		
		// apply language cruncher?
		if (locale.equals(L33tBundle.LOCALE)) {
			// The L33t locale still loads the English base bundle and then converts its strings at
			// lookup time.
			rb = new L33tBundle(rb);
		}

		useBundle(rb);
	}
	
	public static void useBundle(String path) throws Exception {
		useBundle(Resource.resolveInputStream(path));
	}

	public static void useBundle(InputStream inputStream) throws Exception {
		PropertyResourceBundle bundle = new PropertyResourceBundle(inputStream);
		useBundle(bundle);
	}
	
	public static void useBundle(ResourceBundle bundle) {
		Translator.setBundle(bundle);
	}
	
	public static Locale[] getLocales() {
		return getLocales(BUNDLE);
	}
	
	/**
	 * Lists the locales for which bundle files exist next to the bundle, plus the L33t locale,
	 * which is always last.
	 */
	public static Locale[] getLocales(String bundle) {
		List<Locale> list = new ArrayList<Locale>();
		
		// get package and bundle name
		String name = bundle.substring(bundle.lastIndexOf(".") + 1);
		// For "conf.bundle.MessagesBundle" this gives "jar:conf/bundle/".
		String path = "jar:" + bundle.substring(0, bundle.indexOf(name)).replace(".", "/");
		
		// find all files in that folder
		String[] names = Resource.resolveFiles(path);
		if (names != null) {
			for (int i=0; i<names.length; i++) {
				String filename = names[i];
				if (filename != null) {
					// get only if the name matches bundle basename
					if (filename.indexOf(name) >= 0 && filename.lastIndexOf(name) < filename.lastIndexOf(".")) {
						// get rid of the name part
						filename = filename.substring(filename.lastIndexOf(name) + name.length());
						// A dot right after the name is the locale-less default file, which is
						// skipped.
						if (filename.charAt(0) != '.') {
							// get the locale part without leading '_' and extension
							filename = filename.substring(1, filename.lastIndexOf("."));
							
							// get via '_'
							String[] split = filename.split("_");
							// "de_CH" splits into two parts and becomes a language and country
							// locale; more than three parts are logged and skipped.
							switch (split.length) {
							case 0: 
								// ignore this... not a locale...
								break;
							case 1: 
								list.add(new Locale(split[0]));
								break;
							case 2: // e.g. en_US
								list.add(new Locale(split[0], split[1]));
								break;
							case 3: // language, country and variant
								list.add(new Locale(split[0], split[1], split[2]));
								break;
							default:
								logger.log(Level.WARNING, "Invalid bundle format encountered.");
								break;
							}
						}
					}
				}
			}
		}
		
		// add bonus L33t
		list.add(L33tBundle.LOCALE);

		return list.toArray(new Locale[0]);
	}
	
}
