/*
 * Answers health-check requests for HttpMonitor. handle() calls the subclass's check(), and only
 * if it returns normally does it write RESPONSE as a UTF-8 line. Any exception is logged and the
 * response stream is closed with no body, so the monitor counts a failure.
 */
package com.elvovex.lib.base.net.http;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class HttpPulse implements HttpService {

	/** The standard response string as expected by the HttpMonitor. */
	public static String RESPONSE = "up";
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private String context;
	
	public HttpPulse(String context) {
		this.context = context;
	}
	
	public void handle(HttpRequest request, HttpResponse response) throws HttpException {
		try {
			// we only reply a default response after check() passed
			check();
			
			// skip over request... (expecting a GET and no content)
			request.getInputStream().close();
			
			// return valid response...
			OutputStream out = response.getOutputStream();
			// println adds a line separator after the marker; the monitor only tests that the body
			// starts with the marker, so the ending does not matter.
			PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out, "UTF8")));
			writer.println(RESPONSE);
			writer.flush();
			writer.close();
			out.close();
			
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Server problem encountered.", e);
			// nothing to report: the answer ends empty, which the monitor reads as down
			try {
				response.getOutputStream().close();
			} catch (IOException f) {
				logger.log(Level.WARNING, "Error ending the answer.", f);
			}
		}
	}
	
	/**
	 * Subclasses put their health test here: returning normally means healthy, and any exception
	 * means unhealthy.
	 */
	protected abstract void check() throws Exception;

	public String context() {
		return this.context;
	}

	public String contentType() {
		return "text/html; charset=utf-8";
	}
}
