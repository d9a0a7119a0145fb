package com.elvovex.lib.comm.mail.model;

import com.elvovex.lib.comm.mail.control.MailException;

import java.io.IOException;

/**
 * The MailEngineAdapter provides empty implementations of all MailEngine methods.
 * 
 */

public abstract class MailEngineAdapter implements MailEngine {

	/**
	 * Narrows the interface by not declaring IOException, so subclasses overriding init cannot
	 * throw it either.
	 */
	@Override
	public void init(String arguments) throws MailException {
		// to be overwritten if needed
	}
	
	/**
	 * Default ignores the message: an engine that overrides nothing accepts every call and does no
	 * work.
	 */
	@Override
	public void send(MailStore store, MailMessage message) throws MailException, IOException {
		// to be overwritten if needed
	}

	@Override
	public void send(MailStore store, MailMessageList messageList) throws MailException, IOException {
		// to be overwritten if needed
	}

	@Override
	public void read(MailStore store, MailMessage message) throws MailException, IOException {
		// to be overwritten if needed
	}

	@Override
	public void update(MailStore store) throws MailException, IOException {
		// to be overwritten if needed
	}
}
