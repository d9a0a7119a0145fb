/*
 * Formats each loggable record with this handler's formatter and hands the text to a RemoteWriter,
 * which posts it later on its own thread.
 */
package com.elvovex.lib.base.log;

import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * export class <code>RemoteHandler</code> is a log handler that sends each formatted record to a
 * web server through a <code>RemoteWriter</code>.
 */
public final class RemoteHandler extends Handler {

	private RemoteWriter writer;

	/**
	 * Constructor.
	 * @param writer sends the formatted records.
	 */
	public RemoteHandler(RemoteWriter writer) {
		this.writer = writer;
	}

	@Override
	public void publish(LogRecord record) {
		if (isLoggable(record)) {
			// A RuntimeException from formatting or queuing goes to the handler's ErrorManager and
			// does not reach the code that logged.
			try {
				writer.write(getFormatter().format(record));
			} catch (RuntimeException e) {
				reportError(null, e, ErrorManager.FORMAT_FAILURE);
			}
		}
	}

	@Override
	public void flush() {
		// records are sent as they come
	}

	@Override
	public void close() {
		// Queues the writer's end marker, so its thread stops after sending what was queued
		// before.
		writer.close();
	}

}
