/*
 * Parses itself from a JSONTokener: the brackets enclose zero or more comma-separated values, each
 * read by nextValue, which recurses for nested arrays and objects. get checks the index and throws
 * JSONException instead of IndexOutOfBoundsException.
 */
package com.elvovex.lib.base.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed JSON array.
 */
public class JSONArray {

	private List<Object> list = new ArrayList<Object>();
	
	
	public JSONArray(JSONTokener tokener) {
		tokener.expect('[');
		// An empty array ends here; without this check nextValue would be handed ']' and fail.
		if (tokener.skip(']')) {
			return;
		}
		do {
			list.add(tokener.nextValue());
		} while (tokener.skip(','));
		tokener.expect(']');
	}
	
	public JSONArray(String text) {
		this(new JSONTokener(text));
	}
	
	public int length() {
		return list.size();
	}
	
	public Object get(int index) {
		if ((index < 0) || (index >= list.size())) {
			throw new JSONException("JSONArray[" + index + "] not found.");
		}
		return list.get(index);
	}
	
	/** A JSON null comes back as null. */
	public JSONObject getJSONObject(int index) {
		Object value = get(index);
		if ((value == null) || (value instanceof JSONObject)) {
			return (JSONObject)value;
		}
		throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
	}
}
