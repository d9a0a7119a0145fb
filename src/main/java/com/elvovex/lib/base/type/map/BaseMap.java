/*
 * Requires subclasses to expose their backing Map through map().
 */
package com.elvovex.lib.base.type.map;

import java.util.Map;

public abstract class BaseMap {

	protected abstract Map map();
	
}
