/*
 * Stores the target URL, the content type and the socket timeout, and gives them to a new
 * ApacheHttpChannel on every open(), so each request gets a channel of its own.
 */
package com.elvovex.lib.base.net.http.impl.apache;

import com.elvovex.lib.base.net.http.HttpChannel;
import com.elvovex.lib.base.net.http.HttpClient;

import java.io.IOException;

/**
 * HTTP client over Apache HttpCore. Each channel is one POST request with a streamed body.
 */
public class ApacheHttpClient implements HttpClient {

	/** The default socket timeout in milliseconds. */
	public static final int DEFAULT_TIMEOUT = 30000;

	private String url;
	private String contentType;
	private int timeout;

	public ApacheHttpClient(String url, String contentType) {
		// Uses the 30-second default timeout.
		this(url, contentType, DEFAULT_TIMEOUT);
	}

	public ApacheHttpClient(String url, String contentType, int timeout) {
		this.url = url;
		this.contentType = contentType;
		this.timeout = timeout;
	}

	@Override
	public HttpChannel open() throws IOException {
		// The fields are read at open time, so a setter change reaches only the channels opened
		// after it.
		return new ApacheHttpChannel(url, contentType, timeout);
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public void setURL(String url) {
		this.url = url;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public int getTimeout() {
		return timeout;
	}

	@Override
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
