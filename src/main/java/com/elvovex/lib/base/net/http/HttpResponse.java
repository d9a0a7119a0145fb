/*
 * Minimal response view that exposes only the body output stream services write to.
 */
package com.elvovex.lib.base.net.http;

import java.io.IOException;
import java.io.OutputStream;

public interface HttpResponse {
	
	/** Returns the output stream for the response body. */
	public OutputStream getOutputStream() throws IOException;

}
