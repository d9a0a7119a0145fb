/*
 * Adapts a NetHandler to HttpService by passing it the raw request and response streams, with the
 * context and content type fixed at construction.
 */
package com.elvovex.lib.base.net.http;

import com.elvovex.lib.base.net.NetHandler;

public final class HandlerHttpService implements HttpService  {

	private NetHandler handler;
	private String contentType;
	private String context;
	
	public HandlerHttpService(NetHandler handler, String context, String contentType) {
		this.handler = handler;
		this.context = context;
		this.contentType = contentType;
	}
	
	@Override
	public void handle(HttpRequest request, HttpResponse response) throws HttpException {
		// Any failure from the handler, checked or unchecked, is wrapped in an HttpException, so
		// callers see one exception type.
		try {
			this.handler.handle(request.getInputStream(), response.getOutputStream());
			
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	@Override
	public String context() {
		return this.context;
	}

	@Override
	public String contentType() {
		return this.contentType;
	}

	public NetHandler getHandler() {
		return this.handler;
	}
	
	public void setHandler(NetHandler handler) {
		this.handler = handler;
	}
}
