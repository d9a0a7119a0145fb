/*
 * Orderings an asset listing can request, each with a label key and fallback text; AssetSortIO
 * sends the ordinal, so reordering constants changes the wire format.
 */
package com.elvovex.lib.data.asset.model;

public enum AssetSort {
	
	DATE_TIME("label.DateTime[i18n]: Date/Time"), 
	NAME("label.Name[i18n]: Name"), 
	SIZE_INC("label.SizeInc[i18n]: Size (inc)"), 
	SIZE_DEC("label.SizeDec[i18n]: Size (dec)");

	private final String name;
	
	private AssetSort(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
}
