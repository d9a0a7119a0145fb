/*
 * Carries one parsed request to a service: the body stream, the path without its query, the client
 * IP, and the merged query and form parameters. Server address and port are unsupported and throw.
 */
package com.elvovex.lib.base.net.http.impl.mina;

import com.elvovex.lib.base.net.http.HttpRequest;
import com.elvovex.lib.base.type.map.StringMap;

import java.io.IOException;
import java.io.InputStream;

class MinaHttpRequest implements HttpRequest {

	/**
	 * Positioned just after the header block, and also after the form body when the worker has
	 * already read it.
	 */
	private InputStream inputStream;
	private String uri;
	private String clientIP;
	private StringMap parameters;
	
	public MinaHttpRequest(InputStream in, String uri, String clientIP, StringMap parameters) {
		this.inputStream = in;
		this.uri = uri;
		this.clientIP = clientIP;
		this.parameters = parameters;
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		return inputStream;
	}

	@Override
	public String getServerAddress() {
		throw new RuntimeException("not implemented");
	}

	@Override
	public int getServerPort() {
		throw new RuntimeException("not implemented");
	}

	@Override
	public String getRequestURI() {
		return uri;
	}

	@Override
	public String getClientIP() {
		return clientIP;
	}

	@Override
	public StringMap getParameters() {
		return parameters;
	}

}
