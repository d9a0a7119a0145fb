/*
 * Storage contract for string properties by key; the tests call setup before any other method.
 */
package com.elvovex.lib.data.property.store;

import java.io.IOException;

public interface PropertyDao {
	
	public void setup() throws IOException;

	public String get(final String key) throws IOException;

	public void set(final String key, final String value) throws IOException;

	public void remove(final String key) throws IOException;

}
