package com.elvovex.lib.play.meta.control;

import com.elvovex.lib.base.type.Version;

import java.io.IOException;

/**
 * This allows the online status to be tracked which is conjunction
 * with the offline status data from the meta manager. This is the
 * bridge toward the back end by its control implementations.
 */
public interface MetaControl {
	
	/** 
	 * Gets the current system time in milliseconds. Use this to synchronize any
	 * time critical items like timed based account information.
	 */
	public long getTime() throws IOException;
	
	/** 
	 * Gets the endpoint version. Use this to make sure your front end matches
	 * the server side. This will avoid most compatibility problems out of the
	 * box.
	 */
	public Version getVersion() throws IOException;
}
