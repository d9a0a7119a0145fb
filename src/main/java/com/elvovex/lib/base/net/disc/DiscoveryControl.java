package com.elvovex.lib.base.net.disc;

import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * An internal container control interface to provide remote address discovery. For each
 * container that needs remote address discovery, needs to provide an implementation which
 * will be used by a manager DiscoveryManager instance to deliver the service to the outside
 * world.
 * 
 *
 */
public interface DiscoveryControl {

	/**
	 * Returns the externally reachable address for the given logon; the format is defined by the
	 * implementation.
	 */
	public String getRemoteAddress(Logon logon) throws IOException;
	
}
