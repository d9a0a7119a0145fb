/*
 * Serves one HttpService: for each incoming request it sets standard response headers, then passes
 * the request and response, wrapped in the library's own types, to the service. The address and
 * port given at construction go into a single Server holder that every request wrapper made here
 * shares.
 */
package com.elvovex.lib.base.net.http.impl.simple;

import com.elvovex.lib.base.net.http.HttpService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.http.Request;
import org.simpleframework.http.Response;
import org.simpleframework.http.resource.Resource;

/**
 * Implementation of resource. 
 * 
 */
class SimpleHttpResource implements Resource {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");

  private Server server = new Server();
	private HttpService service;
  
	public SimpleHttpResource(String address, int port, HttpService service) {
		this.server.address = address;
		this.server.port = port;
		this.service = service;
	}
	
	public void handle(Request request, Response response) {
		// Any Exception from setting headers or from the service is logged at SEVERE and not
		// rethrown, so the container never sees it.
		try {
      // setup response as required by our context
      // set some decent values  
      response.set("Server", "WormWare/1.0 (Simple 4.0)");
      // The content type is asked from the service on every request, not cached.
      response.set("Content-Type", service.contentType());
      // Both dates read the clock separately at handling time, so they can differ by a
      // millisecond.
      response.setDate("Date", System.currentTimeMillis());
      response.setDate("Last-Modified", System.currentTimeMillis());
  
      // service the rest request 
			service.handle(new SimpleHttpRequest(request, server), new SimpleHttpResponse(response));
			
		} catch (Exception e) {
			// internal error
			logger.log(Level.SEVERE, "Processing error.", e);
		}
  }

	// ---------------------------
	
  public String context() {
    // The server's resolver compares request paths against this value.
    return service.context();
  }
  
	// ---------------------------
	
	class Server {  
		/**
		 * Package-private fields, read directly by SimpleHttpRequest.
		 */
		String address;
		int port;
	}
	
}
