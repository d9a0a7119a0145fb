/*
 * Runs construct on a thread made in the constructor and started by start; value is written by
 * that thread and is volatile so other threads see it. finished is posted to the event dispatch
 * thread in a finally block, so it runs even if construct throws, in which case value stays null.
 * start may be called only once, as Thread.start allows.
 */
package com.elvovex.lib.base.gui.swing;

import javax.swing.SwingUtilities;

/**
 * Does work on a thread of its own and then reports back on the event dispatch thread: start()
 * runs construct() in the background, then finished() on the event dispatch thread, where get()
 * returns what construct() returned.
 */
public abstract class SwingWorker {

	private volatile Object value;

	private Thread thread;

	public SwingWorker() {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					value = construct();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		});
	}

	/**
	 * Computes the value; runs on the worker thread.
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatch thread once construct() has returned.
	 */
	public void finished() {
	}

	/**
	 * Returns the value construct() returned, waiting for it if need be; null if interrupted.
	 */
	public Object get() {
		// Joining its own thread would never return, so the worker thread gets the current value
		// directly.
		if (thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return value;
	}

	public void start() {
		thread.start();
	}

}
