package com.elvovex.lib.play.meta.control;

import com.elvovex.lib.base.type.Version;

/**
 * The logic implements the common logic for the online side
 * of the control/meta interface.
 */
public class MetaLogic {
	
	private String name;
	private Version version;

	/**
	 * The adapter is stored but not read by any method of this class.
	 */
	private MetaAdapter adapter;
	
	public MetaLogic(String name, Version version, MetaAdapter adapter) {
		this.name = name;
		this.version = version;
		this.adapter = adapter;
	}

	/** Returns the current system time in milliseconds. */
	public long getTime() {
		// Local wall-clock time, so it changes if the host clock is adjusted.
		return System.currentTimeMillis();
	}

	public String getName() {
		return name;
	}

	public Version getVersion() {
		return version;
	}
	
}
