/*
 * Builds JSON text into an in-memory StringWriter through the inherited JSONWriter calls, and
 * returns that text only once mode is 'd'.
 */
package com.elvovex.lib.base.json;

import java.io.StringWriter;

public class JSONStringer extends JSONWriter {

	/**
	 * Constructor.
	 */
	public JSONStringer() {
		super(new StringWriter());
	}

	/**
	 * Return the JSON text to make a string from.
	 * @return JSON text to make a string from or null.
	 */
	public String toString() {
		if (mode == 'd') {
			return writer.toString();
		} else {
			return null;
		}
	}
	
}
