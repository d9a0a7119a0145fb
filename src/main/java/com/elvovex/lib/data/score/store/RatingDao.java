package com.elvovex.lib.data.score.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * Persistent store for Rating records, one looked up per account; all storage failures surface as
 * IOException.
 */
public interface RatingDao {

	// setup ordering
	
	/**
	 * Creates the score-system. 
	 */
	public void setup() throws IOException;
		
	// rating
	
	/**
	 * Creates a new rating. A rating without an id receives a new id.
	 */
	public void create(Rating rating) throws IOException;

	public void update(Rating rating) throws IOException;
	
	public void remove(Rating rating) throws IOException;
	
	// ratings
	
	public void clear() throws IOException;

	// retrieval queries
	
	public Rating get(long id) throws IOException;
	
	public Rating get(Account account) throws IOException;
	
	/**
	 * Lists the ratings whose ids are in the given list; an empty list of ids yields an empty
	 * result.
	 */
	public RatingList list(LongList ids) throws IOException;
	
	public RatingList list(AccountList accounts) throws IOException;
	
	/**
	 * Returns at most limit ratings starting at offset start, highest rating first.
	 */
	public RatingList list(long start, long limit) throws IOException;
	
	public long size() throws IOException;
	
}
