/*
 * Read-only view of an incoming HTTP request: body stream, server address and port, request URI,
 * caller IP and parameters.
 */
package com.elvovex.lib.base.net.http;

import com.elvovex.lib.base.type.map.StringMap;

import java.io.IOException;
import java.io.InputStream;

public interface HttpRequest {
	
	/** Returns the input stream for the request body. */
	public InputStream getInputStream() throws IOException;
	
	/** Returns the server name (of this machine). */
	public String getServerAddress();
	
	/** Returns the server port (of this machine). */
	public int getServerPort();
	
	/** Returns the request URI, e.g. "/misc/unpublished.gif". */
	public String getRequestURI();
	
	/** Returns the IP address of the client / caller. */
	public String getClientIP();
	
	/**
	 * SecureHttpRequestWrapper passes these parameters through unchanged; only the body stream is
	 * decrypted.
	 */
	public StringMap getParameters();
}
