/*
 * Applies vote operations directly to two local stores: choiceDao holds each account's current
 * choice per vote id, and voteDao holds the per-choice tallies for that id. setChoice keeps the
 * two in step by reading the old choice, storing the new one, then moving one count from the old
 * choice to the new one on the tally. The other methods pass straight through to one store, except
 * delete and clear, which act on both.
 */
package com.elvovex.lib.comm.vote.control.impl;

import com.elvovex.lib.base.type.list.IntList;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.vote.control.VoteAdapter;
import com.elvovex.lib.comm.vote.control.VoteException;
import com.elvovex.lib.comm.vote.model.Vote;
import com.elvovex.lib.comm.vote.model.VoteList;
import com.elvovex.lib.comm.vote.store.ChoiceDao;
import com.elvovex.lib.comm.vote.store.VoteDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * Vote adapter that applies the vote directly at the local storage
 * location. No cluster access will occur. For more information
 * see the adapter design pattern.
 *
 */
public final class VoteLocalAdapter implements VoteAdapter {
	
	private VoteDao voteDao;
	private ChoiceDao choiceDao;
	
	public VoteLocalAdapter(VoteDao voteDao, ChoiceDao choiceDao) {
		this.voteDao = voteDao;
		this.choiceDao = choiceDao;
	}
	
	@Override
	public void setChoice(Account account, long id, int choice) throws VoteException, IOException {
		// check old vote for this account
		int prevChoice = choiceDao.get(account, id);
		
		// set vote after getting previous vote
		choiceDao.set(account, id, choice);
		
		// clear old vote
		Vote vote = voteDao.get(id);
		// A missing tally is created on the first vote, so the count changes below have a card to
		// update.
		if (vote == null) {
			vote = new Vote(id);
			voteDao.create(vote);
		}
		// A previous choice of -1 means no earlier vote. Example: previous 2 and new 4 give
		// counts[2]-1 and counts[4]+1; a new choice of -1 only decrements counts[2].
		if (prevChoice >= 0) {
			vote.setCount(prevChoice, vote.getCount(prevChoice) -1);
		}
		
		// apply vote (a negative choice only resets the previous vote)
		if (choice >= 0) {
			vote.setCount(choice, vote.getCount(choice) + 1);
		}
		// The counts were changed in memory only, so this update is what stores them.
		voteDao.update(vote);
	}

	@Override
	public int getChoice(Account account, long id) throws IOException {
		return choiceDao.get(account, id);
	}
	
	@Override
	public IntList getChoiceList(Account account, LongList ids) throws IOException {
		return choiceDao.list(account, ids);
	}

	@Override
	public IntList getChoiceList(AccountList accounts, long id) throws IOException {
		return choiceDao.list(accounts, id);
	}

	@Override
	public void create(long id) throws VoteException, IOException {
		Vote vote = new Vote(id);
		voteDao.create(vote);
	}
	
	@Override
	public void delete(long id) throws VoteException, IOException {
		// Choices are removed together with the tally, so no account keeps a choice for a deleted
		// id.
		choiceDao.delete(id);
		voteDao.delete(id);
	}
	
	@Override
	public void clear(long id) throws VoteException, IOException {
		// All account choices are removed and the card's counts are zeroed, but the card itself is
		// kept.
		choiceDao.delete(id);
		Vote vote = voteDao.get(id);
		vote.clear();
		voteDao.update(vote);
	}

	@Override
	public Vote getVote(long id) throws IOException {
		return voteDao.get(id);
	}
	
	@Override
	public VoteList getVoteList(LongList ids) throws IOException {
		return voteDao.list(ids);
	}
	
	@Override
	public VoteList getVoteList(long start, long limit) throws IOException {
		return voteDao.list(start, limit);
	}

	@Override
	public long getVoteSize() throws IOException {
		return voteDao.size();
	}
	
}
