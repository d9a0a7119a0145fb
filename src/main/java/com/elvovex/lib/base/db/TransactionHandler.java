package com.elvovex.lib.base.db;

import javax.naming.Context;

/**
 * TransactionHandlers provide means for handling transactions and can be XA-capable, and thus
 * have transactional semantics.
 * 
 */
public interface TransactionHandler {

	/**
	 * Closes the transaction manager. Recovers and rollsback failed transactions.
	 */
	public void close();
	
	/**
	 * Returns the JNDI context to lookup transaction related objects.
	 */
	public Context getInitialContext();
	
}
