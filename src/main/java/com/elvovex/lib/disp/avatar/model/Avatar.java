package com.elvovex.lib.disp.avatar.model;

import java.io.Serializable;

public class Avatar implements Serializable {

	// the avatar config (optional)
	private long id;

	/** Default constructor. */
	public Avatar() {
		this(0);
	}

	/** Construct with avatar ID. */
	public Avatar(long id) {
		this.id = id;
	}

	/** Returns the avatar's ID. */
	public long getId() {
		return id;
	}

	/** Sets the avatar's ID. */
	public void setId(long id) {
		this.id = id;
	}

	/** Returns the maximum ID number for this avatar coder. */
	public long getMaxId() {
		return Long.MAX_VALUE;
	}

	/** Computes the maximum ID number for the given avatar combinations. */
	public long getMaxId(long[] combinations) {
		long size = 2;
		for (int i = 0; i < combinations.length; i++) {
			size *= combinations[i]; 
		}
		return size-1;
	}
	
	/**
	 * The lowest digit has base 2 and factor 1, so it holds the enabled flag.
	 */
	public boolean isEnabled() {
		return (getSelection(2, 1) > 0);
	}
	
	public void setEnabled(boolean enabled) {
		this.setSelection(2, 1, (enabled) ? 1: 0);
	}
	
	/**
	 * Factor is 2 times the counts before part; for {3,4}, part 1 uses factor 6 and base 4.
	 */
	public int getSelection(int[] combinations, int part) {
		// compute counter factor
		long factor = 2;
		for (int i = 0; i < part; i++) {
			factor *= combinations[i]; 
		}
		int combination = combinations[part];
		return this.getSelection(combination, factor);
	}
	
	public void setSelection(int[] combinations, int part, int selection) {
		// compute counter factor
		long factor = 2;
		for (int i = 0; i < part; i++) {
			factor *= combinations[i]; 
		}
		int combination = combinations[part];
		this.setSelection(combination, factor, selection);
	}
	
	private int getSelection(int combinations, long factor) {
		return (int)((id / factor) % combinations);
	}

	private void setSelection(int combinations, long factor, int selection) {
		// Adds the difference between the new and current digit times its factor, leaving other
		// digits unchanged; selection should lie in 0 to combinations-1.
		id += (selection - (id / factor) % combinations) * factor;
	}
	
}
