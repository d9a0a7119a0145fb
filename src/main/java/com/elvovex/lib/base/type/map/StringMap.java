/*
 * Wraps a LinkedHashMap of strings and hands it to the base class through map().
 */
package com.elvovex.lib.base.type.map;

import com.elvovex.lib.base.type.list.StringList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps strings to strings, keeping the order in which the keys were first put.
 */
public class StringMap extends BaseMap {

	private Map<String, String> map;
	
	public StringMap() {
		map = new LinkedHashMap<String, String>();
	}
	
	public String get(String key) {
		return map.get(key);
	}
	
	public void put(String key, String value) {
		map.put(key, value);
	}
	
	public void putAll(StringMap map) {
		// Copies the other map's entries; a key already present keeps its position and takes the
		// new value.
		this.map.putAll(map.map);
	}
	
	public void remove(String key) {
		map.remove(key);
	}
	
	public void clear() {
		map.clear();
	}
	
	/** The keys in insertion order. */
	public StringList keyList() {
		// Built from the key set, so the list follows first-put order.
		return new StringList(map.keySet());
	}
	
	@Override
	protected Map map() {
		return map;
	}
}
