/*
 * Adapts a Simple framework Response to the HttpResponse interface, exposing only the stream for
 * the reply body.
 */
package com.elvovex.lib.base.net.http.impl.simple;

import com.elvovex.lib.base.net.http.HttpResponse;
import java.io.IOException;
import java.io.OutputStream;
import org.simpleframework.http.Response;

/**
 * HTTP response backed by a Simple framework response.
 */
public class SimpleHttpResponse implements HttpResponse {

	private Response response;
	
	public SimpleHttpResponse(Response response) {
		this.response = response;
	}
	
	@Override
	public OutputStream getOutputStream() throws IOException {
		// Returns the Simple response's own stream, so bytes written to it become the reply body.
		return response.getOutputStream();
	}
}
