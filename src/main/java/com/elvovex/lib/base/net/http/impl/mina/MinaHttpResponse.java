/*
 * Gives a service the session's raw output stream, to which the worker has already written the
 * status line and headers.
 */
package com.elvovex.lib.base.net.http.impl.mina;

import com.elvovex.lib.base.net.http.HttpResponse;

import java.io.IOException;
import java.io.OutputStream;

class MinaHttpResponse implements HttpResponse {

	private OutputStream outputStream;
	
	public MinaHttpResponse(OutputStream out) {
		this.outputStream = out;
	}
	
	@Override
	public OutputStream getOutputStream() throws IOException {
		return outputStream;
	}

}
