/*
 * Keeps the request settings and turns each open() into a fresh HttpURLConnection set up for one
 * POST. The connection is wrapped in a JavaHttpChannel, which the caller writes the body to and
 * reads the reply from.
 */
package com.elvovex.lib.base.net.http.impl.java;

import com.elvovex.lib.base.net.http.HttpChannel;
import com.elvovex.lib.base.net.http.HttpClient;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP client over the JDK's (and Android's) URLConnection. Each channel is one POST request.
 */
public class JavaHttpClient implements HttpClient {

	/** The default connection and read timeout in milliseconds. */
	public static final int DEFAULT_TIMEOUT = 30000;
	
	private String url;
	private String contentType;
	private int timeout;
	private boolean streaming;
	private int chunkLength;
	
	
	public JavaHttpClient(String url, String contentType) {
		// Streaming stays off, so HttpURLConnection buffers the whole body before it sends it.
		this(url, contentType, DEFAULT_TIMEOUT, false, 0);
	}
	
	/**
	 * @param streaming true to send the request body in chunks instead of buffering it whole
	 * @param chunkLength the chunk length in bytes when streaming
	 */
	public JavaHttpClient(String url, String contentType, int timeout, boolean streaming, int chunkLength) {
		this.url = url;
		this.contentType = contentType;
		this.timeout = timeout;
		this.streaming = streaming;
		this.chunkLength = chunkLength;
	}
	
	@Override
	public HttpChannel open() throws IOException {
		// The URL is parsed here, so a malformed URL fails as an IOException at open time and not
		// in the constructor.
		HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		// One value serves as both the connect timeout and the read timeout; 0 means wait without
		// limit.
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestProperty("Content-Type", contentType);
		// streaming and chunkLength are fixed at construction; setters exist only for the URL, the
		// content type and the timeout.
		if (streaming) {
			connection.setChunkedStreamingMode(chunkLength);
		}
		return new JavaHttpChannel(connection);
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
