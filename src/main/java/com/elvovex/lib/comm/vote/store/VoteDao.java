package com.elvovex.lib.comm.vote.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.vote.model.Vote;
import com.elvovex.lib.comm.vote.model.VoteList;

import java.io.IOException;

/**
 * DAO for the vote storage.
 *
 */
public interface VoteDao {

	/**
	 * Sets up the vote store. Call this in the init method
	 * of the app you want to install.
	 */
	public void setup() throws IOException;
	
	/**
	 * Creates the vote card.
	 */
	public void create(Vote vote) throws IOException;
	
	/**
	 * Updates the vote card.
	 */
	public void update(Vote vote) throws IOException;

	/**
	 * Removes a vote card.
	 */
	public void delete(long id) throws IOException;

	/**
	 * Retrieves the vote card.
	 */
	public Vote get(long id) throws IOException;

	/**
	 * Retrieves a list of votes.
	 */
	public VoteList list(LongList ids) throws IOException;

	/**
	 * Retrieves a list of votes.
	 */
	public VoteList list(long start, long size) throws IOException;

	/**
	 * Retrieves the number of votes.
	 */
	public long size() throws IOException;
	
}
