package com.elvovex.lib.data.score.store;

import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Persistent store for Ranking records, at most one looked up per account; all storage failures
 * surface as IOException.
 */
public interface RankingDao {

	// setup ordering
	
	/**
	 * Creates the score-system. 
	 */
	public void setup() throws IOException;
		
	// ranking
	
	/**
	 * Creates a new ranking. A ranking without an id receives a new id.
	 */
	public void create(Ranking ranking) throws IOException;

	public void update(Ranking ranking) throws IOException;
	
	public void remove(Ranking ranking) throws IOException;

	// rankings
	
	public void insert(RankingList ranking) throws IOException;
	
	public void clear() throws IOException;

	// retrieval queries
	
	public Ranking get(long id) throws IOException;
	
	public Ranking get(Account account) throws IOException;
	
	/**
	 * Returns at most limit rankings starting at offset start; an empty list when nothing is in
	 * range.
	 */
	public RankingList list(long start, long limit) throws IOException;
	
	public long size() throws IOException;
	
}
