package com.elvovex.lib.comm.wall.store;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;

import java.io.IOException;

/**
 * Data access object for wall messages.
 * 
 */
public interface WallDao {
	
	/** Indicates this storage should be setup (typically database tables created) for use. */
	public void setup() throws IOException;
	
	/** Appends an object with a new id to the store. */
	public void append(long ref, WallMessage object) throws IOException;
	
	/** Updates a store with a existing object id. */
	public void update(WallMessage object) throws IOException;
	
	/** Removes a store with an existing object id. */
	public void remove(WallMessage object) throws IOException;
	
	/** Gets the object with the specified id or null if none found. */
	public WallMessage get(long id) throws IOException;
	
	/** Clears this store of all messages. */
	public void clear(long ref) throws IOException;

	/** Gets a wall messages list of messages for the given ref. id. */
	public WallMessageList list(long ref, long start, long limit) throws IOException;

	/** Gets the wall messages size. */
	public long size(long ref) throws IOException;

	/** Gets a wall messages list of messages for the given ref. id after the given date/time. */
	public WallMessageList list(long ref, DateTime last, long start, long limit) throws IOException;

	/** Gets the wall messages size after the given date/time. */
	public long size(long ref, DateTime last) throws IOException;

}
