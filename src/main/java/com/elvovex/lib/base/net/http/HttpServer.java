/*
 * Server contract: open on an address and port with a list of services, and close later.
 */
package com.elvovex.lib.base.net.http;

public interface HttpServer {

	public void open(String server, int port, HttpServiceList servlets) throws HttpException;

	public String getAddress();
	
	public int getPort();
	
	public void close() throws HttpException;
}
