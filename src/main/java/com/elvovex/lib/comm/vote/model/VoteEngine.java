package com.elvovex.lib.comm.vote.model;

import com.elvovex.lib.comm.vote.control.VoteException;
import com.elvovex.lib.exec.engine.model.Engine;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Engine interface for receiving vote notifications. Votes are performed by users so
 * those notifications come straight from the user manager. The handling however is done
 * at this engine layer.
 * <p/>
 * Note: This interface is called "VoteEngine" and not "VoteNotifier" because it most
 * closely resembles an execution engine that is exposed to the clusters.
 *
 */
public interface VoteEngine extends Engine {

	/**
	 * Notifies the engine about a vote by any given account.
	 * The choice is an integer value between 0 to 5 (from lowest to highest).
	 */
	public void handle(VoteStore store, Account account, int choice) throws VoteException, IOException;

	/**
	 * Initializes the engine with the given arguments.
	 */
	public void init(String arguments) throws VoteException, IOException;

}
