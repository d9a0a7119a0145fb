/*
 * Serves the discovery protocol over HTTP. handle() wraps the request and response streams and
 * reads a method byte; for method 0 it consumes a Logon and replies with the caller's IP address
 * as a string. I/O failures are logged rather than rethrown, and both wrappers are closed on every
 * exit path.
 */
package com.elvovex.lib.base.net.disc.impl;

import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;
import com.elvovex.lib.base.net.http.HttpException;
import com.elvovex.lib.base.net.http.HttpRequest;
import com.elvovex.lib.base.net.http.HttpResponse;
import com.elvovex.lib.base.net.http.HttpService;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Implementation of a HttpService that supports DiscoveryControl through this HTTP services. Make sure you also add a DiscoveryDelayControl to prevent brute force attacks. */
public class DiscoveryHandlerControl implements HttpService {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private String context;
	
	public DiscoveryHandlerControl(String context) {
		this.context = context;
	}
	
	public void handle(HttpRequest request, HttpResponse response) throws HttpException {
		Input input = null;
		Output output = null;
		try {
			// open I/O
			input = new StreamInput(request.getInputStream());
			output = new StreamOutput(response.getOutputStream());
			
			// process...
			int method = input.readByte();
			switch (method) {
				case 0:
					// get the remote server name for the user that wants to logon
					LogonIO.read(input);
					input.close();
					output.writeString(request.getClientIP());
					output.close();
					break;
				default:
					// Unknown method codes leave as an unchecked exception, not an HttpException,
					// after the finally block has closed the streams.
					throw new RuntimeException("Method not implemented: "+method);
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "Discovery processing problem.", e);
		} finally {
			IOUtil.closeResources(input, output);
		}
	}

	public String context() {
		return this.context;
	}

	public String contentType() {
		return "application/octet-stream";
	}
}
