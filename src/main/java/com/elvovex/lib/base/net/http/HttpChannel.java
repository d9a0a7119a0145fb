/*
 * Network channel for one HTTP exchange that also exposes the URL and content type it was opened
 * with.
 */
package com.elvovex.lib.base.net.http;

import com.elvovex.lib.base.net.NetChannel;

public interface HttpChannel extends NetChannel {

	/** Returns the HTTP URL used for the current connection. */
	public String getURL();
		
	/** Returns the content type to be sent on this HTTP request. */
	public String getContentType();
}
