package com.elvovex.lib.role.uber.model;

import com.elvovex.lib.exec.engine.model.Engine;
import com.elvovex.lib.role.uber.control.UberException;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Security;

import java.io.IOException;

/**
 * Implements the engine that manages tickets.
 */
public interface UberEngine extends Engine {

	/**
	 * Initialization routine with arguments.
	 */
	public void init(String arguments) throws UberException, IOException;
	
	/**
	 * Called when ticket is submitted into system.
	 */
	public void submit(UberStore store) throws UberException, IOException;
	
	/**
	 * Called when ticket is canceled.
	 */
	public void cancel(UberStore store) throws UberException, IOException;

	/**
	 * Called when ticket is verified.
	 * This should mark the ticket as accepted or denied.
	 */
	public void verify(UberStore store) throws UberException, IOException;

	/**
	 * Called when accepted ticket is executed.
	 */
	public void execute(UberStore store, Account account, Security security) throws UberException, IOException;
	
}
