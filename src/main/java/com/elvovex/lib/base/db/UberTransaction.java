package com.elvovex.lib.base.db;

import com.elvovex.lib.LibraryLogger;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.transaction.UserTransaction;

/**
 * UberTransaction allows for UserTransaction interaction while all exceptions are of exception
 * IOExceptions. In addition, this class can also be used in an 'extended' way to avoid calling 
 * commit() on failures, thus ensuring rollback.
 * 
 */
public class UberTransaction {
	/**
	 * Shared library logger; rollback failures are logged rather than thrown.
	 */
	private static Logger logger = Logger.getLogger(LibraryLogger.LOGGER_NAME);

	// the user transaction
	private UserTransaction ut;
	
	public UberTransaction(UserTransaction ut) {
		this.ut = ut;
	}
	
	public void begin() throws IOException {
		try {
			ut.begin();
		} catch (Exception e) {
			throw (IOException) new java.io.IOException().initCause(e);
		}
	}
	
	public void commit() throws IOException {
		try {
			ut.commit();
		} catch (Exception e) {
			throw (IOException) new java.io.IOException().initCause(e);
		}
	}
	
	/**
	 * Never throws, so it can be called inside catch blocks without hiding the original exception.
	 */
	public void rollback() {
		try {
			ut.rollback();
		} catch (Exception ignore) {
			logger.log(Level.SEVERE, "Transaction rollback error.", ignore);
		}
	}
	
	/**
	 * Always throws: the given exception as it is if it is an IOException, otherwise wrapped in
	 * one. It is meant to be the last statement in a catch.
	 */
	public void rollback(Exception exception) throws IOException {
		// rollback and log
		try {
			ut.rollback();
		} catch (Exception ignore) {
			logger.log(Level.SEVERE, "Transaction rollback error.", ignore);
		}
		
		// process exception
		if (exception instanceof IOException) {
			// Rethrown without wrapping so callers see the original type and stack trace.
			throw (IOException) exception;
		} else {
			throw (IOException) new java.io.IOException().initCause(exception);
		}
	}
	
	public void setRollbackOnly() throws IOException {
		try {
			ut.setRollbackOnly();
		} catch (Exception e) {
			throw (IOException) new java.io.IOException().initCause(e);
		}
	}
	
	public int getStatus() throws IOException {
		try {
			return ut.getStatus();
		} catch (Exception e) {
			throw (IOException) new java.io.IOException().initCause(e);
		}
	}
	
	public void setTransactionTimeout(int seconds) throws IOException {
		try {
			ut.setTransactionTimeout(seconds);
		} catch (Exception e) {
			throw (IOException) new java.io.IOException().initCause(e);
		}
	}
	
}
