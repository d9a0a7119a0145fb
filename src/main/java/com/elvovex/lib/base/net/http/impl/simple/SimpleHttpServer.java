/*
 * Runs an HTTP server on the Simple framework that sends each request to one of several
 * HttpServices by path. open wraps every service in a SimpleHttpResource, builds a resolver that
 * returns the first resource whose context matches, and binds a socket connection. close shuts the
 * connection and then stops the container server. open must have succeeded before close is called,
 * because close uses the fields that open sets.
 */
package com.elvovex.lib.base.net.http.impl.simple;

import com.elvovex.lib.base.net.http.HttpException;
import com.elvovex.lib.base.net.http.HttpServer;
import com.elvovex.lib.base.net.http.HttpServiceList;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.http.Address;
import org.simpleframework.http.core.Container;
import org.simpleframework.http.core.ContainerServer;
import org.simpleframework.http.resource.Resource;
import org.simpleframework.http.resource.ResourceContainer;
import org.simpleframework.http.resource.ResourceEngine;
import org.simpleframework.transport.connect.Connection;
import org.simpleframework.transport.connect.SocketConnection;

/**
 * A http server based on the simple http project.
 * 
 */
public class SimpleHttpServer implements HttpServer {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private ContainerServer server;
	private Connection connection;
	
	private String address;
	private int port;
	
	public void open(String address, int port, HttpServiceList services) throws HttpException {
		// Stored before anything can fail, so getAddress and getPort report the requested values
		// even after open throws.
		this.address = address;
		this.port = port;
		try {
			// build resources per service
	    List<SimpleHttpResource> resources = new ArrayList<SimpleHttpResource>();
	    // List order is kept, and it decides which service wins when several contexts match.
	    for (int i=0; i<services.size(); i++) {
	    	resources.add(new SimpleHttpResource(address, port, services.get(i)));
	    }
	    
	    // build the resource engine
	    ResourceEngine engine = new ResourceEngine() {
	    	@Override
	      public Resource resolve(Address address) {
	      	// Only the path part of the address is compared.
	      	String path = address.getPath().toString();
	        // find the resource that matches the context
	      	for (int i=0; i<resources.size(); i++) {
	      		String context = resources.get(i).context();
	      		// A trailing '*' makes the context a prefix, so '/test*' matches '/test' and
	      		// '/testpath'. Any other context must equal the path exactly, so '/testpath' does
	      		// not match '/testpath/'. The context must not be empty, because its last
	      		// character is read.
	      		if (context.charAt(context.length()-1) == '*') {
	      			// check for a start
	      			if (path.startsWith(context.substring(0, context.length()-1))) {
		      			return resources.get(i);
	      			}
	      		} else {
	      			// check for equality
	      			if (path.equals(context)) {
		      			return resources.get(i);
	      			}
	      		}
	      	}
	        // not found:
	      	return null;
	      }
	    };
	    
	    // our container
	    Container container = new ResourceContainer(engine);    

	    // connect server with a pool of 20 threads
	    int threadsPerPool = 20; 
	    // Requests are handled on a pool of twenty threads, so services may run at the same time.
	    server = new ContainerServer(container, threadsPerPool);    
  		connection = new SocketConnection(server);    

	    // start server
			connection.connect(new InetSocketAddress(address, port));
			
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}
	
	@Override
	public String getAddress() {
		return address;
	}
	
	@Override
	public int getPort() {
		return port;
	}
	
	public void close() throws HttpException {
		try {
			// If closing the connection throws, the server is not stopped and both fields keep
			// their values.
			connection.close();
			// The fields are cleared, so a second close fails with a NullPointerException.
			connection = null;
			server.stop();
			server = null;
			
		} catch (IOException e) {
			logger.log(Level.WARNING, "Error during server closing.", e);
			throw new HttpException(e);
		}
	}
	
}
