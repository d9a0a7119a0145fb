/*
 * Adapts a URLConnection to the channel interface. The output stream is fetched from the
 * connection on first use and cached, and close closes it and drops the connection.
 */
package com.elvovex.lib.base.net.http.impl.java;

import com.elvovex.lib.base.net.http.HttpChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class JavaHttpChannel implements HttpChannel {

	private OutputStream outputStream = null;
	private InputStream inputStream = null;

	private URLConnection urlConnection;

	JavaHttpChannel(URLConnection urlConnection) {
		this.urlConnection = urlConnection;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// return output stream to write content to
		if (outputStream == null) {
			// The first call opens the connection for writing; later calls reuse the cached
			// stream.
			outputStream = urlConnection.getOutputStream();
		}
		return outputStream;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// when connected, return input stream to read content from
		return inputStream == null ? urlConnection.getInputStream() : inputStream;
	}

	/**
	 * After close the connection reference is null, so getURL and getContentType throw
	 * NullPointerException.
	 */
	@Override
	public void close() {
		try {			
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (IOException e) {
		}
		try {			
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (IOException e) {
		}
		urlConnection = null;
	}

	@Override
	public String getURL() {
		return urlConnection.getURL().toString();
	}

	@Override
	public String getContentType() {
		// Reads the Content-Type request header set on the connection, not the content type of the
		// response.
		return urlConnection.getRequestProperty("Content-Type");
	}

}
