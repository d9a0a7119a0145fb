package com.elvovex.lib.comm.vote.control;

import com.elvovex.lib.base.type.list.IntList;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.vote.model.Vote;
import com.elvovex.lib.comm.vote.model.VoteList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * Interface for 'connecting' to 'the rest of the world' for a Vote service...
 */
public interface VoteAdapter {

	/**
	 * Sets a choice for a particular vote by an account.
	 * @param account is the account choosing.
	 * @param id is the vote ID to vote for.
	 * @param choice is the choice made for the particular vote.
	 */
	void setChoice(Account account, long id, int choice) throws VoteException, IOException;

	/**
	 * Returns a choice for a particular vote by an account.
	 * @param account is the account choosing.
	 * @param id is the vote ID to vote for.
	 * @return choice is the choice made for the particular vote.
	 */
	int getChoice(Account account, long id) throws IOException;

	/**
	 * Returns a choice list for a list of votes by an account.
	 * @param account is the account choosing.
	 * @param ids is the vote ID list to retrieve the votes for.
	 * @return choice is the choice made for the particular vote.
	 */
	IntList getChoiceList(Account account, LongList ids) throws IOException;

	/**
	 * Returns a choice list for an account list by a particular vote.
	 * @param accounts is the account list choosing.
	 * @param id is the vote ID to get the choices for.
	 * @return choice is the choice made for the particular vote.
	 */
	IntList getChoiceList(AccountList accounts, long id) throws IOException;

	/**
	 * Creates a vote for a given ID.
	 * @param id is the ID of the vote to be created.
	 */
	void create(long id) throws VoteException, IOException;

	/**
	 * Removes a vote for a given ID.
	 * @param id is the ID of the vote to be removed.
	 */
	void delete(long id) throws VoteException, IOException;

	/**
	 * Clears a vote for a given ID.
	 * @param id is the ID of the vote to be cleared.
	 */
	void clear(long id) throws VoteException, IOException;

	/**
	 * Returns a vote for a given ID.
	 * @param id is the ID of the vote to be returned.
	 * @return the vote returned.
	 */
	Vote getVote(long id) throws IOException;

	/**
	 * Returns a vote list for a list of IDs given.
	 * @param ids is the list of IDs to return.
	 * @return the vote list of matching IDs.
	 */
	VoteList getVoteList(LongList ids) throws IOException;

	/**
	 * Returns a list of votes paged given a start and limit.
	 * @param start is the start. -1 for all votes.
	 * @param limit is the limit.
	 * @return the requested list of votes paged.
	 */
	VoteList getVoteList(long start, long limit) throws IOException;
	
	/**
	 * Returns the amount of votes available.
	 * @return the amount of votes available.
	 */
	long getVoteSize() throws IOException;

}
