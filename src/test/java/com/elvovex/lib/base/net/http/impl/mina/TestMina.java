/*
 * Tests MinaHttpServer end to end. testAll registers two services that answer the three bytes they
 * receive in reverse order, one of them added only through an RSA-keyed secure wrapper, and drives
 * each service with sequential round trips through JavaHttpClient. testRawRequests writes raw
 * HTTP/1.0 text to a socket and records the client address and the parameters the service saw.
 * Both tests store a free port in the shared port field. testRawRequests closes the server in a
 * finally block, while testAll closes it only after every round trip has passed.
 */
package com.elvovex.lib.base.net.http.impl.mina;

import com.elvovex.lib.base.net.http.HttpChannel;
import com.elvovex.lib.base.net.http.HttpClient;
import com.elvovex.lib.base.net.http.HttpRequest;
import com.elvovex.lib.base.net.http.HttpResponse;
import com.elvovex.lib.base.net.http.HttpService;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.net.http.SecureHttpClientWrapper;
import com.elvovex.lib.base.net.http.SecureHttpServiceWrapper;
import com.elvovex.lib.base.net.http.impl.java.JavaHttpClient;
import com.elvovex.lib.math.crypto.KeyManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.junit.Assert;
import org.junit.Test;

/**
 * Basically checks if all works well and the high level interface is
 * implemented correctly. It sends 100 sequential requests each to a
 * non-secure and a secure service.  
 * 
 */
public class TestMina {

  private String address = "127.0.0.1";
  /**
   * Each test sets this to a port the OS reported free, and both the URLs and the raw sockets read
   * it.
   */
  private int port;
  private String contentType = "application/octet-stream";
  
  private String path = "/testpath";
  private String securePath = "/secureTestpath";
  
  /**
   * The bytes are sent in this order and come back reversed. 154 does not fit a signed byte, so
   * testByte2 holds -102.
   */
  private byte testByte1 = (byte)23;  
  private byte testByte2 = (byte)154;
  private byte testByte3 = (byte)126;
      
  // use a good, strong algorithm please!
  private String secretKeyAlgorithm = "DESede"; 
  
  /**
   * Counts completed round trips and is incremented at the end of singleRequest.
   */
  private int received = 0;  
  
	public TestMina() {
		super();
	}
	
	@Test
	public void testAll() throws Exception {
		// Port 0 lets the OS choose a port, and the socket is closed at once so the server can
		// bind that same port.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {  // a free port, not 8080
			port = socket.getLocalPort();
		}
    // The public half goes to the client wrapper and the private half to the service wrapper, so
    // both ends of the secure path use one pair.
    KeyPair keyPair = KeyManager.generateKeyPair("RSA");
    final PublicKey publicKey = keyPair.getPublic();
    final PrivateKey privateKey = keyPair.getPrivate();

    HttpServiceList services = new HttpServiceList();
    
    // --------------------- create non-secure rest service ---------------------
		HttpService service1 = new HttpService() {
			public void handle(HttpRequest request, HttpResponse response) {
				try {
					handleRequest(request, response);
				} catch (IOException e) {
					// fail
					Assert.fail("Error in handler: " + e);
				}
			}
			
			@Override
			public String context() {
				return path;
			}
			
			@Override
			public String contentType() {
				return contentType;
			}
		};
		services.add(service1);
    
    // --------------------- create secure rest service ---------------------
		HttpService service2 = new HttpService() {
      public void handle(HttpRequest request, HttpResponse response) {
        try {
          handleRequest(request, response);
        } catch (IOException e) {
          // fail
          Assert.fail("Error in handler: " + e);
        }
      }
      
      @Override
      public String context() {
        return securePath;
      }
      
      @Override
      public String contentType() {
        return contentType;
      }
    };
    

    // service2 itself is never added; only its wrapper goes into the list.
    services.add(new SecureHttpServiceWrapper(service2, privateKey, secretKeyAlgorithm));

		// open server
		MinaHttpServer server = new MinaHttpServer();
		server.open(address, port, services);
        
    // --------------------- nonsecure 100 requests sequential ---------------------
		HttpClient client1 = new JavaHttpClient("http://" + address + ":" + port + path, contentType);
		for (int i=0; i<100; i++) {
      // A fresh channel is opened for each request, and each carries one round trip.
      HttpChannel channel = client1.open();
			singleRequest(channel, i);
		}
        
    // --------------------- secure 100 requests sequential ---------------------
		HttpClient client2 = new JavaHttpClient("http://" + address + ":" + port + securePath, contentType);
		HttpClient client2_ = new SecureHttpClientWrapper(client2, publicKey, secretKeyAlgorithm);
		for (int i=0; i<100; i++) {
      HttpChannel channel = client2_.open();
			singleRequest(channel, i);
		}
    
		// close server
		server.close();
	}
	
	/**
	 * A bare query flag and a POST without a content type are answered, and the client's address
	 * comes without its port.
	 */
	@Test
	public void testRawRequests() throws Exception {
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		final java.util.List<String> seen = new java.util.ArrayList<String>();
		HttpServiceList services = new HttpServiceList();
		services.add(new HttpService() {
			public void handle(HttpRequest request, HttpResponse response) {
				// getParameters is called twice per request, and the two values follow the client
				// IP, separated by single spaces.
				seen.add(request.getClientIP() + " " + request.getParameters().get("debug") + " " + request.getParameters().get("x"));
			}
			public String context() {
				return path;
			}
			public String contentType() {
				return contentType;
			}
		});
		MinaHttpServer server = new MinaHttpServer();
		server.open(address, port, services);
		try {
			// The first request has a bare 'debug' flag and x=1 in its query. The second is a POST
			// with an empty body and no Content-Type header.
			for (String request : new String[] {"GET " + path + "?debug&x=1 HTTP/1.0\r\n\r\n", "POST " + path + " HTTP/1.0\r\nContent-Length: 0\r\n\r\n"}) {
				// Each raw request gets its own socket.
				try (java.net.Socket socket = new java.net.Socket(address, port)) {
					socket.getOutputStream().write(request.getBytes("US-ASCII"));
					socket.getOutputStream().flush();
					java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(), "US-ASCII"));
					// Only the status line is checked; the loop below drains the headers and body.
					Assert.assertEquals("HTTP/1.0 200 OK", in.readLine());
					while (in.readLine() != null) {
						// the server closes once the service has run
					}
				}
			}
		} finally {
			// Done in finally, so the server is closed even when an assertion fails.
			server.close();
		}
		// Checked after close: the bare flag is expected as an empty value, which gives two
		// spaces, and x as 1.
		Assert.assertEquals("127.0.0.1  1", seen.get(0));
		// There is no query and no form, so both lookups are expected to return null.
		Assert.assertEquals("127.0.0.1 null null", seen.get(1));
	}

	/**
	 * Reads exactly three bytes, checks them, and writes them back reversed. read returns 0..255,
	 * or -1 at end of stream, so each value is cast to byte before comparing. 154 is read as int
	 * 154 and casts to -102, which matches testByte2, while a missing byte gives -1 and fails.
	 */
	private void handleRequest(HttpRequest request, HttpResponse response) throws IOException {
    InputStream in_ = request.getInputStream();
    DataInputStream in = new DataInputStream(new BufferedInputStream(in_));
    
    int v1 = in.read();
    int v2 = in.read();
    int v3 = in.read();
    in.close();
    
    Assert.assertEquals("Compare handle value 1.", testByte1, (byte)v1);
    Assert.assertEquals("Compare handle value 2.", testByte2, (byte)v2);
    Assert.assertEquals("Compare handle value 3.", testByte3, (byte)v3);
    
    OutputStream out_ = response.getOutputStream();
    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(out_));

    // write(int) keeps only the low eight bits, so the ints from read go out as the original
    // bytes.
    out.write(v3);
    out.write(v2);
    out.write(v1);
    out.flush();
    out.close();
	}
	
	/**
	 * Sends the three test bytes and expects them back reversed with nothing extra; number is only
	 * used in the log lines.
	 */
	private void singleRequest(HttpChannel channel, int number) throws Exception {
		System.out.println("Sending " + number + "...");
		
    OutputStream out_ = channel.getOutputStream();
    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(out_));

    out.write(testByte1);
    out.write(testByte2);
    out.write(testByte3);
    out.flush();
    // The output is closed before the input is opened, so the reply is read only after the whole
    // request body has been written.
    out.close();

    InputStream in_ = channel.getInputStream();
    DataInputStream in = new DataInputStream(new BufferedInputStream(in_));

    Assert.assertEquals("Compare return value 1.", testByte3, (byte)in.read());
    Assert.assertEquals("Compare return value 2.", testByte2, (byte)in.read());
    Assert.assertEquals("Compare return value 3.", testByte1, (byte)in.read());

    // available counts only bytes readable without blocking, so this catches extra data already
    // buffered, not data that arrives later.
    if (in.available() > 0) {
      Assert.fail("Still data available: " + in.available());
    }

    in.close();
    
		System.out.println("Received: " + number);
    received++;
  }	
	
}
