package com.elvovex.lib.base.db;

import java.io.IOException;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;

/**
 * Manages the handling of database transactions on a system wide basis.
 * 
 */
public final class TransactionManager {

	// no instances
	private TransactionManager() {
	}
	
	// transaction handler being used
	private static TransactionHandler handler = null;
	
	
	/**
	 * Returns the transaction handler.<br>
	 */
	public static TransactionHandler getHandler() {
		return handler;
	}
	
	/**
	 * Sets the transaction hanlder.<br>
	 */
	public static void setHandler(TransactionHandler handler) {
		// Must be set before any transaction call; the static methods below throw
		// NullPointerException while it is null.
		TransactionManager.handler = handler;
	}
	
	
	/**
	 * Closes the transaction manager. Recovers and rollsback failed transactions.
	 */
	public static void close() {
		// Calling close twice, or before setHandler, throws NullPointerException because handler
		// is null.
		handler.close();
		handler = null;
	}
	
	
	/**
	 * Returns the JNDI context to lookup transaction related objects.
	 */
	public static Context getInitialContext() {
		return handler.getInitialContext();
	}
	
	/**
	 * Returns a UserTransaction instance as provided by the transaction manager.
	 */
	public static UserTransaction getUserTransaction() throws NamingException {
		// Standard JNDI name of UserTransaction; each call does a fresh lookup.
		return (UserTransaction) getInitialContext().lookup("java:comp/UserTransaction");
	}
	
	/**
	 * Returns a UberTransaction instance.
	 */
	public static UberTransaction getUberTransaction() throws IOException {
		try {
			UserTransaction ut = getUserTransaction();
			return new UberTransaction(ut);
		} catch (NamingException e) {
			// The lookup failure is wrapped so callers handle only IOException.
			throw (IOException) new java.io.IOException().initCause(e);
		}
	}
	
}
