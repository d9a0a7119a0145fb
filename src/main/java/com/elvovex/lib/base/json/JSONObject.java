/*
 * Parses itself from a JSONTokener into a map that keeps insertion order, then serves typed
 * getters that all go through get, so a missing key always throws. Numbers are converted by
 * number, which also accepts strings that hold a number, and objects and arrays go through cast,
 * which passes null through.
 */
package com.elvovex.lib.base.json;

import com.elvovex.lib.base.type.DateTime;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed JSON object. Unlike JSON.org, a JSON null comes back as a Java null from the getters of
 * objects, arrays, strings and date/times; a missing key throws JSONException.
 */
public class JSONObject {

	private Map<String, Object> map = new LinkedHashMap<String, Object>();
	
	
	public JSONObject(JSONTokener tokener) {
		tokener.expect('{');
		if (tokener.skip('}')) {
			return;
		}
		do {
			tokener.clean();
			// Keys must be quoted; a bare key fails in nextString with a JSONException.
			String key = tokener.nextString();
			tokener.expect(':');
			// A repeated key keeps its first position but takes the last value.
			map.put(key, tokener.nextValue());
		} while (tokener.skip(','));
		tokener.expect('}');
	}
	
	public JSONObject(String text) {
		this(new JSONTokener(text));
	}
	
	public Object get(String key) {
		if (!map.containsKey(key)) {
			throw new JSONException("JSONObject[" + key + "] not found.");
		}
		return map.get(key);
	}
	
	public String getString(String key) {
		Object value = get(key);
		// Values that are not strings become text, e.g. Long 5 gives "5".
		return value == null ? null : value.toString();
	}
	
	public long getLong(String key) {
		return number(key).longValue();
	}
	
	public int getInt(String key) {
		// Doubles are truncated and longs narrowed, e.g. 2.9 gives 2.
		return number(key).intValue();
	}
	
	public double getDouble(String key) {
		return number(key).doubleValue();
	}
	
	/** Date/times are written as milliseconds since 1970 UTC. */
	public DateTime getDateTime(String key) {
		// A JSON null gives null instead of a date; otherwise getLong reads the key a second time.
		return get(key) == null ? null : new DateTime(getLong(key));
	}
	
	public JSONObject getJSONObject(String key) {
		return cast(key, JSONObject.class);
	}
	
	public JSONArray getJSONArray(String key) {
		return cast(key, JSONArray.class);
	}
	
	private Number number(String key) {
		Object value = get(key);
		if (value instanceof Number) {
			return (Number)value;
		}
		try {
			// A string such as "42" parses as a Double, so getLong gives 42; a JSON null reads as
			// the text "null" and throws.
			return Double.valueOf(String.valueOf(value));
		}
		catch (NumberFormatException e) {
			throw new JSONException("JSONObject[" + key + "] is not a number.");
		}
	}
	
	private <T> T cast(String key, Class<T> type) {
		Object value = get(key);
		if ((value == null) || type.isInstance(value)) {
			return type.cast(value);
		}
		throw new JSONException("JSONObject[" + key + "] is not a " + type.getSimpleName() + ".");
	}
}
