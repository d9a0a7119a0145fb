/*
 * Posts each queued text as the body of its own POST request, one after another, on a single
 * daemon thread that the constructor starts. write() and close() only add to an unbounded queue
 * and never wait. run() takes texts in queue order until it meets the end marker.
 */
package com.elvovex.lib.base.log;

import com.elvovex.lib.base.net.http.HttpChannel;
import com.elvovex.lib.base.net.http.HttpClient;
import com.elvovex.lib.base.net.http.impl.java.JavaHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * export class <code>RemoteWriter</code> posts texts to a web server (a log collector). Texts are
 * queued and sent one POST each on the writer's own thread, so the caller never waits for the
 * network (as on Android's main thread).
 */
public final class RemoteWriter implements Runnable {

	// marks the end of the queue.
	private static final String END = new String();

	private HttpClient client;
	private BlockingQueue<String> queue = new LinkedBlockingQueue<String>();

	/**
	 * Constructor.
	 * @param url is the web address that receives each text as the body of a POST.
	 */
	public RemoteWriter(String url) {
		this.client = new JavaHttpClient(url, "text/plain; charset=UTF-8");
		Thread thread = new Thread(this, "RemoteWriter");
		// As a daemon the thread does not keep the JVM alive, so texts still queued when the JVM
		// exits are not sent.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Queues the text for sending.
	 */
	public void write(String text) {
		queue.add(text);
	}

	/**
	 * Sends what is queued, then ends the sending thread.
	 */
	public void close() {
		queue.add(END);
	}

	@Override
	public void run() {
		try {
			// Compares by identity, so only the END instance stops the loop; an empty text from a
			// caller is still posted.
			for (String text = queue.take(); text != END; text = queue.take()) {
				HttpChannel channel = null;
				try {
					channel = client.open();
					OutputStream out = channel.getOutputStream();
					out.write(text.getBytes("UTF-8"));
					out.flush();
					InputStream in = channel.getInputStream();
					// Reading the reply to its end waits for the server's answer before the next
					// text goes out.
					while (in.read() >= 0) {
						// the reply is not used
					}
				} catch (IOException e) {
					// the text is dropped: logging the failure would only queue another text here
					// (a server that is down, or cleartext HTTP that Android refuses)
				} finally {
					if (channel != null) {
						channel.close();
					}
				}
			}
		} catch (InterruptedException e) {
			// stop sending
		}
	}

}
