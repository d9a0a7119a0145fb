package com.elvovex.lib.base.net.http.impl.apache;

import com.elvovex.lib.base.net.http.HttpChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;
import org.apache.http.protocol.RequestConnControl;
import org.apache.http.protocol.RequestContent;
import org.apache.http.protocol.RequestExpectContinue;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;

public class ApacheHttpChannel implements HttpChannel {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	/**
	 * Holds the URL exactly as passed in, scheme included; the constructor strips prefixes only
	 * from its local copy.
	 */
	private String url;
	private String contentType;

	private DefaultHttpClientConnection conn;

	private PipedOutputStream outputStream = null;
	private InputStream inputStream = null;
	/**
	 * Written by the request thread and read by the caller in getInputStream, hence volatile.
	 */
	private volatile IOException error = null;


	ApacheHttpChannel(String url, String contentType, int timeout) throws IOException {
		this.url = url;
		this.contentType = contentType;
		
		// bad way: perhaps something better but works for now
		String host;
		int port;
		String path;

		if (url.startsWith("http://")) {
			url = url.substring("http://".length());
		}
		boolean secure = url.startsWith("https://");
		if (secure) {
			url = url.substring("https://".length());
		}

		int indexColon = url.indexOf(":");
		int indexSlash = url.indexOf("/");

		if (indexSlash < 0) {
			indexSlash = url.length();
		}

		if (indexColon >= 0) {
			host = url.substring(0, indexColon);
			port = Integer.parseInt(url.substring(indexColon+1, indexSlash));
		} else {
			host = url.substring(0, indexSlash);
			port = secure ? 443 : 80; // default port
		}

		path = url.substring(indexSlash);

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUserAgent(params, "HttpComponents/1.1");
		// Together with the RequestExpectContinue interceptor this sends Expect: 100-continue, so
		// the executor waits for the server's interim reply before streaming the body.
		HttpProtocolParams.setUseExpectContinue(params, true);

		BasicHttpProcessor httpproc = new BasicHttpProcessor();
		// Required protocol interceptors
		httpproc.addInterceptor(new RequestContent());
		httpproc.addInterceptor(new RequestTargetHost());
		// Recommended protocol interceptors
		httpproc.addInterceptor(new RequestConnControl());
		httpproc.addInterceptor(new RequestUserAgent());
		httpproc.addInterceptor(new RequestExpectContinue());

		HttpHost httphost = new HttpHost(host, port);

		java.net.Socket socket;
		if (secure) {
			// The HTTPS identification algorithm makes the TLS handshake check that the server
			// certificate matches the host name.
			javax.net.ssl.SSLSocket sslSocket = (javax.net.ssl.SSLSocket) javax.net.ssl.SSLSocketFactory.getDefault().createSocket(httphost.getHostName(), httphost.getPort());
			javax.net.ssl.SSLParameters sslParams = sslSocket.getSSLParameters();
			sslParams.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(sslParams);
			socket = sslSocket;
		} else {
			socket = new Socket(httphost.getHostName(), httphost.getPort());
		}

		HttpContext context = new BasicHttpContext(null);
		context.setAttribute("http.connection", conn);
		context.setAttribute("http.target_host", httphost);

		conn = new DefaultHttpClientConnection();
		conn.bind(socket, params);
		// Read timeout in milliseconds for each blocking socket read, including the wait for the
		// response.
		conn.setSocketTimeout(timeout);
		
		// create outputstream request body
		outputStream = new PipedOutputStream();
		// Length -1 marks the body size as unknown, so it is sent chunked. The body ends only when
		// the writer closes the output stream, and until then the request thread stays blocked on
		// the pipe.
		InputStreamEntity requestBody = new InputStreamEntity(new PipedInputStream(outputStream), -1L);
		requestBody.setContentType(contentType);

		// prepare request
		final BasicHttpEntityEnclosingRequest request = new BasicHttpEntityEnclosingRequest("POST", path);
		request.setEntity(requestBody);

		// open the request via separate thread
		new Thread(new Runnable() {
			public void run() {
				// send request and read response in separate thread
				try {			
					// Assign standard request attribute values
					request.setParams(params);

					HttpRequestExecutor httpexecutor = new HttpRequestExecutor();

					// Pre-process HTTP request
					httpexecutor.preProcess(request, httpproc, context);

					org.apache.http.HttpResponse response = httpexecutor.execute(request, conn, context);

					// Assign standard response attribute values
					response.setParams(params);

					// Post-process HTTP response
					httpexecutor.postProcess(response, httpproc, context);

					// prepare input stream
					inputStream = response.getEntity().getContent();
				} catch (Exception e) {
					// log exception
					logger.log(Level.WARNING, "Error during HTTP connection: "+(e != null ? e.getMessage() : "null"));
					// Recorded before the connection is cleared, so a caller whose poll ends on
					// the cleared connection finds the error.
					error = new IOException("Error during HTTP connection: "+(e != null ? e.getMessage() : "null"), e);

					// trigger socket to close
					try {
						if (conn != null) {
							// Clearing the connection is what ends the wait loop in
							// getInputStream.
							conn.close();
							conn = null;
						}
					} catch (IOException e2) {					
					}
				}
			}} ).start();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// return output stream to write content to
		return outputStream;
	}

	/**
	 * Polls every 10 ms until the response stream is published, or until the connection is cleared
	 * by a failure or by close; an interrupt becomes an IOException. Call it only after the body
	 * is written and the output stream is closed, because the request cannot finish before that.
	 */
	@Override
	public InputStream getInputStream() throws IOException {
		// when connected, return input stream to read content from
		while (conn != null && inputStream == null) {
			try {
				Thread.sleep(10);				
			} catch (InterruptedException e) {
				throw new IOException(e.getMessage());
			}
		}
		if (inputStream == null && error != null) {
			throw error;
		}
		// After close, with no earlier failure, this returns null.
		return inputStream;
	}

	@Override
	public void close() {
		// Closes the response, the body pipe and then the connection, swallowing each failure so
		// the later resources are still released.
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
		try {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		} catch (IOException e) {
		}
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

}
