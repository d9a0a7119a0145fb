/*
 * Opens an IOChannel that supplies a paired Input and Output.
 */
package com.elvovex.lib.base.io;

import java.io.IOException;

public interface IOClient {
	
	public IOChannel open() throws IOException;

}
