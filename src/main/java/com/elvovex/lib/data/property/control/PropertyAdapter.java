/*
 * Reads and writes string properties by key, with no caller identity.
 */
package com.elvovex.lib.data.property.control;

import java.io.IOException;

public interface PropertyAdapter {

	public String get(final String key) throws IOException;

	public void set(final String key, final String value) throws PropertyException, IOException;
	
}
