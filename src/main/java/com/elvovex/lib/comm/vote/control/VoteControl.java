package com.elvovex.lib.comm.vote.control;

import com.elvovex.lib.base.type.list.IntList;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.vote.model.Vote;
import com.elvovex.lib.comm.vote.model.VoteList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Interface for a Vote service...
 */
public interface VoteControl {

	/**
	 * Sets a choice for a particular vote by an account.
	 * @param logon is a logon object for authentication.
	 * @param account is the account choosing.
	 * @param id is the vote ID to vote for.
	 * @param choice is the choice made for the particular vote.
	 */
	void setChoice(Logon logon, Account account, long id, int choice) throws VoteException, IOException;

	/**
	 * Returns a choice for a particular vote by an account.
	 * @param logon is a logon object for authentication.
	 * @param account is the account choosing.
	 * @param id is the vote ID to vote for.
	 * @return choice is the choice made for the particular vote.
	 */
	int getChoice(Logon logon, Account account, long id) throws IOException;

	/**
	 * Returns a choice list for a list of votes by an account.
	 * @param logon is a logon object for authentication.
	 * @param account is the account choosing.
	 * @param ids is the vote ID list to retrieve the votes for.
	 * @return choice is the choice made for the particular vote.
	 */
	IntList getChoiceList(Logon logon, Account account, LongList ids) throws IOException;

	/**
	 * Returns a choice list for an account list by a particular vote.
	 * @param logon is a logon object for authentication.
	 * @param accounts is the account list choosing.
	 * @param id is the vote ID to get the choices for.
	 * @return choice is the choice made for the particular vote.
	 */
	IntList getChoiceList(Logon logon, AccountList accounts, long id) throws IOException;

	/**
	 * Clears a vote for a given ID.
	 * @param logon is a logon object for authentication.
	 * @param id is the ID of the vote to be cleared.
	 */
	void clear(Logon logon, long id) throws VoteException, IOException;

	/**
	 * Returns a vote for a given ID.
	 * @param logon is a logon object for authentication.
	 * @param id is the ID of the vote to be returned.
	 * @return the vote returned.
	 */
	Vote getVote(Logon logon, long id) throws IOException;

	/**
	 * Returns a vote list for a list of IDs given.
	 * @param logon is a logon object for authentication.
	 * @param ids is the list of IDs to return.
	 * @return the vote list of matching IDs.
	 */
	VoteList getVoteList(Logon logon, LongList ids) throws IOException;

	/**
	 * Returns a list of votes paged given a start and limit.
	 * @param logon is a logon object for authentication.
	 * @param start is the start. -1 for all votes.
	 * @param limit is the limit.
	 * @return the requested list of votes paged.
	 */
	VoteList getVoteList(Logon logon, long start, long limit) throws IOException;
	
	/**
	 * Returns the amount of votes available.
	 * @param logon is a logon object for authentication.
	 * @return the amount of votes available.
	 */
	long getVoteSize(Logon logon) throws IOException;

}
