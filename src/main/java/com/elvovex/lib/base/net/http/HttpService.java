/*
 * Handler for one context that declares its response content type and processes each request
 * through handle().
 */
package com.elvovex.lib.base.net.http;

public interface HttpService {
	
	/** Processes an incoming request / delivers a response. */
	public void handle(HttpRequest request, HttpResponse response) throws HttpException;
	
	public String context();
	
	public String contentType();

}
