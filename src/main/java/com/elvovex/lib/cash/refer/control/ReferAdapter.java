/*
 * Defines the storage operations for referral relations: single relations are fetched by id or by
 * the referee's account, created, updated or removed, and collections are read in pages given by a
 * start offset and a limit, either across all relations or for one referrer, with matching size
 * counts.
 */
package com.elvovex.lib.cash.refer.control;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.refer.model.Relation;
import com.elvovex.lib.cash.refer.model.RelationList;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/** Abstract data adapter for referrals.
 */
public interface ReferAdapter {
	
	public Relation getRelation(long id) throws IOException;

	public Relation getRelation(Account referee) throws IOException;
	
	public void createRelation(Relation relation) throws ReferException, IOException;

	public void updateRelation(Relation relation) throws ReferException, IOException;
	
	public void removeRelation(Relation relation) throws ReferException, IOException;

	public void clearRelations() throws ReferException, IOException;

	public void clearRelations(DateTime time) throws ReferException, IOException;
	
	public RelationList getRelationList(long start, long limit) throws IOException;

	/**
	 * Filters by referrer, whereas the single-relation lookup above takes the referee.
	 */
	public RelationList getRelationList(Account referrer, long start, long limit) throws IOException;
	
	public long getRelationSize() throws IOException;

	public long getRelationSize(Account account) throws IOException;
	
}
