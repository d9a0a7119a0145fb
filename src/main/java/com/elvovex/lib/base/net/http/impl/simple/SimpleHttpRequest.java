/*
 * Adapts a Simple framework request to the library's HttpRequest interface: the body, URI, client
 * address and form parameters come from the wrapped request, while the listening address and port
 * come from the Server holder passed in by the resource.
 */
package com.elvovex.lib.base.net.http.impl.simple;

import com.elvovex.lib.base.net.http.HttpRequest;
import com.elvovex.lib.base.type.map.StringMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.simpleframework.http.Request;

/**
 * Implementation of http request. 
 * 
 */
class SimpleHttpRequest implements HttpRequest {

  private Request request;
  /**
   * Shared by reference with the resource that created this wrapper and only read here.
   */
  private SimpleHttpResource.Server server;
  
	public SimpleHttpRequest(Request request, SimpleHttpResource.Server server) {
		super();
		this.request = request;
		this.server = server;
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		return request.getInputStream();
	}
	
	@Override
	public String getServerAddress() {
		return server.address;
	}

	@Override
	public int getServerPort() {
		return server.port;
	}
	
	@Override
	public String getRequestURI() {
		// Text of the request's whole Address object, not only its path.
		return request.getAddress().toString();
	}
	
	@Override
	public String getClientIP() {
	  // Host address only, with no port, for example 127.0.0.1.
	  return request.getClientAddress().getAddress().getHostAddress();
	}
	
	@Override
	public StringMap getParameters() {
		try {
  		// A new map is filled on every call, so changes to it do not reach the request.
  		StringMap parameters = new StringMap();
  		for (Map.Entry<String, String> parameter : request.getForm().entrySet()) {
  		  parameters.put(parameter.getKey(), parameter.getValue());
  		}
  		return parameters;

    } catch (IOException e) {
      // A form that cannot be read yields null rather than an empty map, so callers must check for
      // null.
      return null;
    }
	}
	
}
