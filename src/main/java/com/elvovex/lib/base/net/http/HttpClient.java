/*
 * Holds the HTTP connection settings: URL, content type and timeout are set on the client, and
 * each open() yields a separate channel that the caller must close. SecureHttpClientWrapper
 * implements it by forwarding every setting to a wrapped client.
 */
package com.elvovex.lib.base.net.http;

import com.elvovex.lib.base.net.NetClient;

import java.io.IOException;

public interface HttpClient extends NetClient {

	/** Opens a new HTTP channel in order to communicate with the server. The returning channel has to be closed. */
	public HttpChannel open() throws IOException;
	
	/** Returns the HTTP URL that has to be connected to when opening a new channel to communicate with the server. */
	public String getURL();
	
	/** Sets the HTTP URL that has to be connected to when opening a new channel to communicate with the server. */
	public void setURL(String url);
	
	/** Returns the content type to be sent on this HTTP request. */
	public String getContentType();
	
	/** Sets the content type to be sent with this HTTP request. */
	public void setContentType(String contentType);
	
	/** Connection timeout in milliseconds. */
	public int getTimeout();
	
	/** Connection timeout in milliseconds. */
	public void setTimeout(int timeout);
	
}
