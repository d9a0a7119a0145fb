/*
 * Runs one background watchdog that polls a URL every 30 seconds and expects the body to start
 * with HttpPulse.RESPONSE. The static startup methods configure the shared singleton and start its
 * low-priority thread; shutdown clears the thread field, which the loop checks once per cycle.
 * After seven consecutive failed checks it optionally mails the monitor address and calls
 * Environment.restart().
 */
package com.elvovex.lib.base.net.http;

import com.elvovex.lib.base.app.Environment;
import com.elvovex.lib.base.mail.Mailer;
import com.elvovex.lib.base.mail.Sender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Implementation of a HTTP pulse checker with emergency mail callback option. */
public final class HttpMonitor implements Runnable {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private static HttpMonitor instance;
	
	private String url;
	/**
	 * Recipient for failure mail; mail is sent only when both this and sender are non-null.
	 */
	private String monitor;
	private Sender sender;

	// thread...
	private Thread thread;
	
	private HttpMonitor() {
	}
	
	private static synchronized HttpMonitor getInstance() {
		if (instance == null)
			instance = new HttpMonitor();
		return instance;
	}
	
	public static synchronized void startup(String url) {
		startup(url, null, null);
	}
	
	public static synchronized void startup(String url, Sender sender, String monitor) {
		HttpMonitor instance = getInstance();
		// A non-null thread marks the monitor as running, so a second startup without a shutdown
		// is refused.
		if (instance.thread != null) {
			throw new IllegalStateException("Monitor is already running.");
		}
		
		instance.url = url;
		instance.sender = sender;
		instance.monitor = monitor;
		instance.thread = new Thread(instance);
		instance.thread.setPriority(Thread.MIN_PRIORITY);
		instance.thread.start();
	}
	
	public static synchronized void shutdown() {
		// Stopping is cooperative: the thread is not interrupted, so the loop notices only at its
		// next check, up to one sleep plus one poll later.
		getInstance().thread = null;
	}
	
	public static boolean active() {
		return getInstance().thread != null;
	}

	public void run() {
		logger.log(Level.INFO, "HTTP monitor up & running.");

		// Counts consecutive failed checks; any good response resets it to zero.
		int downCounter = 0;
		
		// run our thread...
		Thread currentThread = Thread.currentThread();
		// Comparing with the current thread, not just null, also stops an old loop if a later
		// startup has installed a new thread.
		while (this.thread == currentThread) {
			try {
				// SUSPEND
				// 30 seconds...
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, "Error during sleep.", e);
			}
			
			// check our server...
			boolean problem = false;
			InputStream input = null;
			try {
				// get connection and input stream...
				URL url = new URL(this.url);
				URLConnection connection = url.openConnection();
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				
				// read output...
				String line = null;
				// Each line gets a newline appended back, so a body of the marker followed by a
				// line break still starts with HttpPulse.RESPONSE.
				StringBuilder builder = new StringBuilder();
				while ((line = in.readLine()) != null) {
					builder.append(line).append("\n");
				}
				
				// close...
				in.close();
				
				// process result HTML...
				if (builder.toString().startsWith(HttpPulse.RESPONSE)) {
					// reset the counter -- all ok!
					downCounter = 0;
				} else {
					// response doesn't match expected -- consider an error!
					downCounter++;
					logger.log(Level.WARNING, "Server check failed.");
				}
				
			} catch(Exception e) {
				// exception connecting -- consider server down!
				downCounter++;
				logger.log(Level.WARNING, "Server not responding.", e);
				
			} finally {
				if (problem) {
					try {
						// close input
						input.close();
					} catch (Exception e) {
						// don't worry...
					}
				}
			}

			// action to perform?
			if (downCounter >= 7) {
				// Example: seven failures in a row, 30 seconds apart, mean roughly three and a
				// half minutes without a valid reply. The counter is not reset here, so if restart
				// returns, the next failed check triggers again.
				logger.log(Level.SEVERE, "Server not responding, initiating restart.");
				
				// notify...
				if ( (this.monitor != null) && (this.sender != null) ) {
					try {
						String subject = "Server Failure";
						String body = "The server appears down and fails to respond to queries:\nURL: "+this.url+"\n\n"+
								      "A server restart has been initiated.";
						Mailer.send(this.monitor, "Server Admin", subject, body, this.sender);
					} catch (Exception e) {
						logger.log(Level.WARNING, "Error sending shutdown information.", e);
					}
				}
				
				// restart...
				try {
					Environment.restart();
					
				} catch (IOException e) {
					logger.log(Level.SEVERE, "Error shutting down the system.", e);
					
					// stop monitoring...
					break;
				}
			}

		}
		
	}
}
