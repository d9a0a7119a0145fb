/*
 * Serves HTTP over a MINA SocketAcceptor with its own thread pool. The streams of each accepted
 * connection are wrapped in a MinaHttpWorker and queued FIFO, and 32 pool threads drain that
 * queue. A cleaner thread wakes each minute and interrupts threads that have been busy longer than
 * a minute. The pool starts in the constructor, open binds the port, and close unbinds it and
 * stops every thread.
 */
package com.elvovex.lib.base.net.http.impl.mina;

import com.elvovex.lib.base.net.http.HttpException;
import com.elvovex.lib.base.net.http.HttpServer;
import com.elvovex.lib.base.net.http.HttpServiceList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.mina.common.IoSession;
import org.apache.mina.handler.StreamIoHandler;
import org.apache.mina.transport.socket.nio.SocketAcceptor;

/**
 * A light weight HTTP server implementation.
 */
public class MinaHttpServer extends StreamIoHandler implements HttpServer, Runnable {
	
	/**
	 * This value is both the cleaner's sleep and the busy limit, so a job can run almost two
	 * minutes. A job started just after a check at 0 s is under 60 s old at the next check and is
	 * interrupted only at 120 s.
	 */
	private static final long THREAD_POOL_CLEANUP_TIME = 1 * 60 * 1000; // 1 minute (interrupts anything > 60 seconds)
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private SocketAcceptor acceptor;
	private HttpServiceList services;
	
	private InetSocketAddress socketAddress;

	/**
	 * Guarded by its own monitor, which also carries the wait and notify between the MINA thread
	 * and the pool threads.
	 */
	private final LinkedList<MinaHttpWorker> queue =  new LinkedList<MinaHttpWorker>();
	/**
	 * At most 32 requests run at once; the rest wait in the queue.
	 */
	private final PoolWorker[] threads = new PoolWorker[32];
	
	/**
	 * The cleaner loops only while this field still names its own thread, so clearing it stops the
	 * loop.
	 */
	private volatile Thread poolThread;
	
	public MinaHttpServer() {
		startPool();
	}
	
	private void startPool() {
		// start up thread pool

		for (int i=0; i<threads.length; i++) {
			threads[i] = new PoolWorker();
			threads[i].start();
		}
		
		// start up pool cleaner thread
		poolThread = new Thread(this);
		poolThread.start();
	}
	
	/**
	 * Opens a port on the local server to listen for HTTP connections
	 * @param port the port to listen on
	 * @throws HttpException if the server cannot be opened
	 */
	public void open(String address, int port, HttpServiceList services) throws HttpException {
		// open index server
		if (poolThread == null) {
			// close sets this to null, so reopening starts a fresh pool in the same array.
			startPool();
		}
		try {
			this.services = services;
			acceptor = new SocketAcceptor();
			socketAddress = new InetSocketAddress(address, port);
			acceptor.bind(socketAddress, this);					
			logger.log(Level.INFO, "Server Listening on "+address+":"+port);
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}
	
	@Override
	public String getAddress() {
		return socketAddress.getHostName();
	}

	/**
	 * Returns the port opened for the HTTP server.
	 * @return the opened port for this server
	 */	
	@Override
	public int getPort() {
		return socketAddress.getPort();
	}

	/**
	 * Closes a previously opened server port.
	 * @throws HttpException if the server cannot be closed
	 */
	@Override
	public void close() throws HttpException {
		// close index server
		acceptor.unbind(socketAddress);
		acceptor = null;
		// Busy threads finish their current job first, and jobs still queued are never run.
		for (PoolWorker thread : threads) {
			thread.stopped = true;
		}
		synchronized(queue) {
			// Wakes idle threads so they see the stop flag.
			queue.notifyAll();
		}
		Thread cleaner = poolThread;
		poolThread = null;
		if (cleaner != null) {
			cleaner.interrupt();
		}
		logger.log(Level.INFO, "Server Closed");
	}

	private class PoolWorker extends Thread {
		/**
		 * Holds -1 while idle, otherwise the start time of the current job in milliseconds.
		 */
		private AtomicLong activityStart = new AtomicLong(-1);
		private volatile boolean stopped = false;
		public long getActivityStart() {
			return activityStart.longValue();
		}
		public void run() {
			while (!stopped) {
				Runnable r;
				synchronized(queue) {
					while(queue.isEmpty() && !stopped){
						try {
							// An interrupt here is only logged, and the thread goes back to
							// waiting.
							queue.wait();
						}
						catch (InterruptedException e) {
							logger.log(Level.INFO, "Sleep error.", e);
						}
					}
					if (stopped) {
						return;
					}
					r = (Runnable) queue.removeFirst();
				}
				try {
					activityStart.set(System.currentTimeMillis());
					r.run();
					activityStart.set(-1);
				}
				catch (Exception e) {
					activityStart.set(-1);
					logger.log(Level.INFO, "Run error.", e);
				}
			}
		}
	}
	
	@Override
	protected void processStreamIo(IoSession session, InputStream in, OutputStream out) {
		// Runs on MINA's thread and only queues the work, so it returns at once; notify wakes a
		// single idle pool thread.
		MinaHttpWorker worker = new MinaHttpWorker(services, session, in, out);
		
		synchronized(queue) {
			queue.addLast(worker);
			queue.notify();
		}				
	}

	/**
	 * Determines queue size.
	 * @return queue size
	 */
	public int queueSize() {
		synchronized(queue) {
			return queue.size();
		}
	}
	
	/*
	 * Pool cleaner/interrupter logic.
	 */
	public void run() {
		Thread currentThread = Thread.currentThread();
		while(poolThread == currentThread) {
			try {
				// interrupt long threads
				int activeThreads = 0;
				// Any job started before this time has been running longer than a minute.
				long maxActivityTime = System.currentTimeMillis() - THREAD_POOL_CLEANUP_TIME;
				for (PoolWorker thread : threads) {
					long activityStart = thread.getActivityStart();
					if (activityStart > 0) {
						activeThreads++;
						if (activityStart < maxActivityTime) {
							thread.interrupt();
							logger.log(Level.WARNING, "Thread Pool Interrupting Thread!");
						}
					}
				}
				logger.log(Level.INFO, "Thread Pool Cleaned: "+activeThreads+" Active Threads / Queue Size: "+queueSize());
				
				// take a nap before cleaning again
				Thread.sleep(THREAD_POOL_CLEANUP_TIME);
				
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Pool cleanup error.", e);
			}
		}
	}

}
