/*
 * Wraps another ResourceBundle and serves its string values rewritten by a per-letter symbol
 * substitution, while keys, locale and non-string values pass through unchanged. handleGetObject
 * looks each key up in the wrapped bundle and sends strings through text2l33t; LOCALE is the
 * variant locale tag for this mode.
 */
package com.elvovex.lib.text.translate;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

public class L33tBundle extends ResourceBundle {

	// The L33t (1337) locale pretends to be English.
	public static Locale LOCALE = new Locale("en", "US", "L33t");
	
	// our wrapped bundle
	private ResourceBundle bundle;
	
	public L33tBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}
	
	@Override
	public Enumeration<String> getKeys() {
		return bundle.getKeys();
	}
	
	@Override
	public Locale getLocale() {
		// Reports the wrapped bundle's locale, not LOCALE.
		return bundle.getLocale();
	}
	
	@Override
	protected Object handleGetObject(String key) {
		// convert string values to L33t
		Object object = bundle.getObject(key);
		if (object instanceof String) {
			return text2l33t((String) object);
		} else {
			return object;
		}
	}
	
	/**
	 * Translates English text to L33t (hello => #3110). 
	 */
	public String text2l33t(String text) {
		StringBuilder l33t = new StringBuilder();
		
		// Maps each letter case-insensitively to a fixed symbol string and copies everything else
		// as is; for example "Hello!" gives #, 3, 1, 1, 0 and the unmapped "!", so "#3110!".
		for (int i=0; i<text.length(); i++) {
			char c = text.charAt(i);
			
			switch (c) {
			case 'A':
			case 'a':
				l33t.append("@");
				break;
			case 'B':
			case 'b':
				l33t.append("8");
				break;
			case 'C':
			case 'c':
				l33t.append("[");
				break;
			case 'D':
			case 'd':
				l33t.append("[)");
				break;
			case 'E':
			case 'e':
				l33t.append("3");
				break;
			case 'F':
			case 'f':
				l33t.append("|=");
				break;
			case 'G':
			case 'g':
				l33t.append("6");
				break;
			case 'H':
			case 'h':
				l33t.append("#");
				break;
			case 'I':
			case 'i':
				l33t.append("!");
				break;
			case 'J':
			case 'j':
				l33t.append(";");
				break;
			case 'K':
			case 'k':
				l33t.append("|<");
				break;
			case 'L':
			case 'l':
				l33t.append("1");
				break;
			case 'M':
			case 'm':
				l33t.append("^^");
				break;
			// N, P, V and W have no symbol and become their uppercase letter, so lowercase input
			// still yields uppercase here.
			case 'N':
			case 'n':
				l33t.append("N");
				break;
			case 'O':
			case 'o':
				l33t.append("0");
				break;
			case 'P':
			case 'p':
				l33t.append("P");
				break;
			case 'Q':
			case 'q':
				l33t.append("9");
				break;
			case 'R':
			case 'r':
				l33t.append("|2");
				break;
			case 'S':
			case 's':
				l33t.append("5");
				break;
			case 'T':
			case 't':
				l33t.append("7");
				break;
			case 'U':
			case 'u':
				l33t.append("|_|");
				break;
			case 'V':
			case 'v':
				l33t.append("V");
				break;
			case 'W':
			case 'w':
				l33t.append("W");
				break;
			case 'X':
			case 'x':
				l33t.append("><");
				break;
			case 'Y':
			case 'y':
				l33t.append("%");
				break;
			case 'Z':
			case 'z':
				l33t.append("2");
				break;
			default:
				l33t.append(c);
				break;
			}
		}
		return l33t.toString();
	}
	
}
