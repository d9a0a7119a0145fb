/*
 * Reads and writes string properties by key, each call made on behalf of the Logon passed first.
 */
package com.elvovex.lib.data.property.control;

import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public interface PropertyControl {

	public String get(final Logon logon, final String key) throws IOException;

	public void set(final Logon logon, final String key, final String value) throws PropertyException, IOException;
	
}
