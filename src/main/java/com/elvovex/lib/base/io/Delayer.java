package com.elvovex.lib.base.io;

/**
 * Adds delay functionality to your code, e.g. between retries
 * on a resource that could not be reached.
 */
public interface Delayer {

	/**
	 * Delays execution.
	 */
	public void delay();
	
}
