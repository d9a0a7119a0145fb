/*
 * find maps a rating to one of nine fixed levels, each with a display color and a half-open range.
 * A null rating, or one with fewer than MINIMUM_COMPETITIONS competitions, counts as UNCLASSIFIED.
 * Otherwise the value is tested against [min, max) from LEVEL_0 upward. Each level's min is the
 * previous level's max, so the ranges meet without gaps from 0 up to Float.MAX_VALUE. The values
 * array fixes the order that ordinal reports.
 */
package com.elvovex.lib.data.score.model;

/**
 * The classification levels for ratings, each with a display color and a rating range.
 */
public final class Classification {
	
	public static final int MINIMUM_COMPETITIONS = 7;
	
	/**
	 * UNCLASSIFIED has the same name-free range and color as LEVEL_0 but is a separate object, so
	 * ordinal gives 0 for it and 1 for LEVEL_0.
	 */
	public static Classification UNCLASSIFIED = new Classification("00", 0xFF404040, 0, 800);
	public static Classification LEVEL_0 = new Classification("L0", 0xFF404040, 0, 800); 
	/**
	 * Reading LEVEL_0.max works only because static fields start in textual order, so each level
	 * must be declared after the level before it.
	 */
	public static Classification LEVEL_1 = new Classification("L1", 0xFF00C000, LEVEL_0.max, 1100); 
	public static Classification LEVEL_2 = new Classification("L2", 0xFF00AEEF, LEVEL_1.max, 1400);
	public static Classification LEVEL_3 = new Classification("L3", 0xFF0000D0, LEVEL_2.max, 1700);
	public static Classification LEVEL_4 = new Classification("L4", 0xFFC0B000, LEVEL_3.max, 2100);
	public static Classification LEVEL_5 = new Classification("L5", 0xFFD06000, LEVEL_4.max, 2500);
	public static Classification LEVEL_6 = new Classification("L6", 0xFFC00000, LEVEL_5.max, 3000);
	public static Classification LEVEL_7 = new Classification("L7", 0xFFEC008C, LEVEL_6.max, Float.MAX_VALUE);
	
	private static Classification[] values = new Classification[] {
		UNCLASSIFIED, LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7
	};
	
	private final String name;
	private final int color;
	private final double min;
	private final double max;
	
	private Classification(String name, int color, double min, double max) {
		this.name = name;
		this.color = color;
		this.min = min;
		this.max = max;;
	}
	
	public static Classification find(Rating rating) {
		// no rating or too few competitions: unclassified
		if ((rating == null) || (rating.getCompetitions() < MINIMUM_COMPETITIONS)) {
			return UNCLASSIFIED;
		}
		double value = rating.getRating(); 
		// Example: a rating of 1400 with 10 competitions fails LEVEL_2, because 1400 is not below
		// 1400, and matches LEVEL_3.
		if (value >= LEVEL_0.min && value < LEVEL_0.max) {
			return LEVEL_0;
		} else if (value >= LEVEL_1.min && value < LEVEL_1.max) {
			return LEVEL_1;
		} else if (value >= LEVEL_2.min && value < LEVEL_2.max) {
			return LEVEL_2;
		} else if (value >= LEVEL_3.min && value < LEVEL_3.max) {
			return LEVEL_3;
		} else if (value >= LEVEL_4.min && value < LEVEL_4.max) {
			return LEVEL_4;
		} else if (value >= LEVEL_5.min && value < LEVEL_5.max) {
			return LEVEL_5;
		} else if (value >= LEVEL_6.min && value < LEVEL_6.max) {
			return LEVEL_6;
		} else if (value >= LEVEL_7.min && value < LEVEL_7.max) {
			return LEVEL_7;
		} else {
			// Reached for negative values, NaN (every comparison is false) and values at or above
			// Float.MAX_VALUE.
			return null;
		}
	}
	
	public String getName() { 
		return name;
	}
	
	public int getColor() {
		return color;
	}
	
	public double getMin() {
		return min;
	}
	
	public double getMax() {
		return max;
	}

	/**
	 * Searches values by identity: UNCLASSIFIED gives 0 and LEVEL_7 gives 8.
	 */
	public int ordinal() {
		// search for it
		for (int i = 0; i < values.length; i++) {
			if (this == values[i]) {
				return i;
			}
		}
		throw new RuntimeException("Item not found in array.");
	}

	public static Classification[] values() {
		return values;
	}
		
}
