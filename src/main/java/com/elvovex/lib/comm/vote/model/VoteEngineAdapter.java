/*
 * Gives VoteEngine implementations no-op defaults, so a subclass overrides only the notifications
 * it needs.
 */
package com.elvovex.lib.comm.vote.model;

import com.elvovex.lib.comm.vote.control.VoteException;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Adapter for engines to implement. Note that engines are
 * implemented by the programmer and can be deployed to
 * the clusters. The engine receives certain notifications
 * from the survey logic.
 *
 */
public abstract class VoteEngineAdapter implements VoteEngine {

	@Override
	public void init(String arguments) throws VoteException {
		// ignore
	}

	/**
	 * Receives each vote but does nothing with it; a subclass must override this to act on votes.
	 */
	@Override
	public void handle(VoteStore store, Account account, int choice) throws VoteException, IOException {
		// ignore
	}

}
