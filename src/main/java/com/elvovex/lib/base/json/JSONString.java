package com.elvovex.lib.base.json;

/**
 * export interface <code>JSONString</code> allows JSON serializable objects to make their own JSON
 * representation.
 */
public interface JSONString {
	
	/**
	 * Returns JSON representation.
	 * @return the JSON representation as specified by the JSON spec.
	 */
	public String toJSONString();

}
