/*
 * Implements PropertyAdapter by handing each get and set straight to the PropertyDao given at
 * construction, with no checks or caching of its own.
 */
package com.elvovex.lib.data.property.control.impl;

import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.data.property.control.PropertyException;
import com.elvovex.lib.data.property.store.PropertyDao;

import java.io.IOException;

public class PropertyLocalAdapter implements PropertyAdapter {
	
	private PropertyDao propertyDao;
	
	public PropertyLocalAdapter(final PropertyDao propertyDao) {
		this.propertyDao = propertyDao;
	}

	@Override
	public final String get(final String key) throws IOException {
		return propertyDao.get(key);
	}

	@Override
	public final void set(final String key, final String value) throws PropertyException, IOException {
		// A null value reaches the SQL store unchanged, which deletes the key.
		propertyDao.set(key, value);
	}

}
