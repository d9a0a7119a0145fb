/*
 * Handles one accepted connection. It reads raw bytes up to the blank line, parses the request
 * line, the headers, the query and any URL-encoded form body, then hands the request to the
 * service whose context equals the path. Before the service writes its content, it sends an
 * HTTP/1.0 200 header. Streams and session are always closed at the end, even on errors or unknown
 * paths.
 */
package com.elvovex.lib.base.net.http.impl.mina;

import com.elvovex.lib.base.net.http.HttpService;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.type.map.StringMap;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.mina.common.IoSession;

class MinaHttpWorker implements Runnable {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private HttpServiceList services;
	private IoSession session;
	private InputStream in;
	private OutputStream out;
	
	public MinaHttpWorker(HttpServiceList services, IoSession session, InputStream in, OutputStream out) {
		this.services = services;
		this.session = session;
		this.in = in;
		this.out = out;
	}
	
	public void run() {
		try {
			// 1) HTTP 1.0 version
			// 2) GET and POST support
			
			// read HTTP request (until first empty line)
			StringBuffer header = new StringBuffer();
			// Four bytes are read first so the loop can always look back four characters; a client
			// that sends fewer ends in EOFException.
			header.append((char) readByte());
			header.append((char) readByte());
			header.append((char) readByte());
			header.append((char) readByte());
			int length = header.length();			
			boolean done = false;
			do {
				// Stops only on CR LF CR LF, and each byte becomes one char, so header bytes are
				// taken as Latin-1.
				if (header.charAt(length-4) == '\r' && header.charAt(length-3) == '\n' && header.charAt(length-2) == '\r' && header.charAt(length-1) == '\n') {
					done = true;
				} else {
					header.append((char) readByte());
					length = header.length();					
				}
			} while (!done);
			
			// read header and parse parts for later use
			String headerData = header.toString();
			String[] paramsHeader = headerData.split("\r\n");
			// Example: GET /svc?a=1 HTTP/1.0 gives method GET and URI /svc?a=1, which is then
			// split into /svc and a=1.
			String[] firstLine = paramsHeader[0].split(" ");
			String method = firstLine[0];
			String requestURI = firstLine[1];
			String requestParameters = null;
			if (requestURI.indexOf("?") >= 0) {
				String[] firstLineURI = requestURI.split("\\?");
				requestURI = firstLineURI[0];
				requestParameters = firstLineURI[1];				
			}
			
			// read: header parameters
			StringMap mapHeader = new StringMap();
			for (int i=1; i<paramsHeader.length; i++) {
				String param = paramsHeader[i];
				int index = param.indexOf(":");
				if (index >= 0) {
					String name = param.substring(0, index);
					// index+2 skips the colon and one more character, expected to be a space; a
					// repeated header keeps its last value, and names keep the client's case.
					String value = param.substring(index+2, param.length());
					mapHeader.put(name, value);
				}
			}
			
			// read: GET parameters
			StringMap mapGET = new StringMap();
			if (requestParameters != null) {
				String[] paramsGET = requestParameters.split("\\&");
				for (String param : paramsGET) {
					int index = param.indexOf("=");
					String name = index >= 0 ? param.substring(0, index) : param;
					// Only values are URL-decoded: q=a%20b gives q as "a b", and a bare flag maps
					// to an empty string.
					String value = index >= 0 ? URLDecoder.decode(param.substring(index+1, param.length()), "UTF-8") : "";
					mapGET.put(name, value);
				}				
			}
			
			// read: POST parameters
			StringMap mapPOST = new StringMap();
			if (method.equals("POST")) {
				// The content type must match exactly; otherwise the body stays in the stream for
				// the service.
				if ("application/x-www-form-urlencoded".equals(mapHeader.get("Content-Type"))) {
					String sizePOSTText = mapHeader.get("Content-Length");
					StringBuffer bufferPOST = new StringBuffer();
					if (sizePOSTText != null) {
						// Reads exactly Content-Length bytes, which leaves the stream at the end
						// of the form body.
						int sizePOST = Integer.parseInt(sizePOSTText);
						for (int i=0; i<sizePOST; i++) {				
							bufferPOST.append((char) readByte());
						}
						String textPOST = bufferPOST.toString();
						String[] paramsPOST = textPOST.split("\\&");				
						for (String param : paramsPOST) {
							int index = param.indexOf("=");
							String name = index >= 0 ? param.substring(0, index) : param;
							String value = index >= 0 ? URLDecoder.decode(param.substring(index+1, param.length()), "UTF-8") : "";
							mapPOST.put(name, value);
						}
					}
				}
			}
			
			// parameters 
			StringMap parameters = new StringMap();
			parameters.putAll(mapGET);
			// Form values are put after query values, so they win when a name appears in both.
			parameters.putAll(mapPOST);
			
			// check: find service for the requested service context
			HttpService service = null;
			// There is no break, so the last service with a matching context wins.
			for (int i=0; i<services.size(); i++) {
				if (services.get(i).context().equals(requestURI)) {
					service = services.get(i);
				}
			}
			if (service == null) {
				// TODO: we close at the end regardless, shouldn't we return an error
				logger.log(Level.SEVERE, "No service found for: "+requestURI);
				// The return still runs the finally block, which closes the connection without
				// sending any response.
				return;
			}
			
			PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.out)));
			out.println("HTTP/1.0 200 OK");
			out.println("Content-Type: "+service.contentType());
			out.println("Server: MINA/2.0");
			out.println();
			// The header must reach the stream before the service writes straight to the raw
			// stream, which bypasses this buffered writer.
			out.flush();
				
			// client's IP, strip out port info, etc
			String ipAddress = ((InetSocketAddress) session.getRemoteAddress()).getAddress().getHostAddress();
			
			// actually serve the content
			service.handle(new MinaHttpRequest(in, requestURI, ipAddress, parameters), new MinaHttpResponse(this.out));
			
		} catch (Exception e) {
			// log any general errors
			logger.log(Level.SEVERE, "General run error.", e);

		} finally {
			// finally shut the door
			try {
				// Here out is the field, not the writer, so this flushes whatever the service
				// wrote.
				out.flush();
			} catch (Exception e) { 				
			}
			try {
				out.close();
			} catch (Exception e) {
			}
			out = null;
			try {
				in.close();
			} catch (Exception e) {					}
			in = null;
			try {
				session.close();
			} catch (Exception e) {
			}
			session = null;

		}
	}

	/**
	 * Turns end of stream into EOFException, which stops the read loops and ends in the logged
	 * error and the closing finally block.
	 */
	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException("Unexpected end of stream.");
		}
		return b;
	}
	
}
