package com.elvovex.lib.comm.mail.model;

import com.elvovex.lib.comm.mail.control.MailException;
import com.elvovex.lib.exec.engine.model.Engine;

import java.io.IOException;

/**
 * A MailEngine processes mail messages that are sent, read and updated.
 * 
 */

public interface MailEngine extends Engine {

	/**
	 * Called once with an argument string before the engine handles messages; its format is left
	 * to each implementation.
	 */
	public void init(String arguments) throws MailException, IOException;
	
	/** Sends a single message. */
	public void send(MailStore store, MailMessage message) throws MailException, IOException;

	/** Sends a batch of messages. */
	public void send(MailStore store, MailMessageList messageList) throws MailException, IOException;

	/** Message has been read. */
	public void read(MailStore store, MailMessage message) throws MailException, IOException;
	
	/**
	 * Periodic hook that gets the store but no message, so work runs outside any single send or
	 * read.
	 */
	public void update(MailStore store) throws MailException, IOException;
}
