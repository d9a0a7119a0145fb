package com.elvovex.lib.base.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * DatabaseHanlders provide databases connections which can be XA-capable, and thus
 * have transactional semantics.
 * 
 */
public interface DatabaseHandler {

	/**
	 * Creates a new connection to the database.
	 */
	public Connection getConnection(boolean write) throws SQLException;

	/**
	 * Closes this database handler. All connections become invalid.
	 */
	public void close() throws SQLException;
	
}
