package com.elvovex.lib.comm.wall.control;

import java.io.IOException;

/**
 * Verifies existence of references.
 */
public interface WallVerifier {

	/**
	 * Returns whether the given reference id is present.
	 */
	public boolean exists(long id) throws IOException;

}
