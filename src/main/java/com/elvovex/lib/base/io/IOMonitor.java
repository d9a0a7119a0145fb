package com.elvovex.lib.base.io;

public interface IOMonitor {
	
	/**
	 * Handle provides relative progress between 0.0 for 0% and 1.0 for 100%.
	 * @return true to continue processing, false otherwise.
	 */
	public boolean handle(double percent);

}
