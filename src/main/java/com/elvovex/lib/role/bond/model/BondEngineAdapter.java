package com.elvovex.lib.role.bond.model;

import com.elvovex.lib.role.bond.control.BondException;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
A role bond engine is used to check and possible alter
the organization, initiation or acceptance of a friend-bond
or a block-bond between two users.
In particular this allows implementation of conditions like requiring
the other party to have a verified e-mail address, have enough posts,
be older than a number of days, have two verified friends in common, etc.
The default role engine does not implement any of these and is therefore
up to the administrators to implement if needed.
Note that to finally create the bond, the action is rechecked with
the reverse bond and the role actions performed a second time.
However, checks like "user has to many open requests" will only
occur a single time (on the application of the bond) to not
reduce the limited number of open requests an user can have.
It is possible that some resources (ie. mail server) will not be available (IOException),
in such a case an exception-fallback (ie. if mail server not available accept all) is often the best
option generally chosen.
*/

public abstract class BondEngineAdapter implements BondEngine {

	/**
	 * Does nothing, so the configuration arguments are dropped; subclasses override only the hooks
	 * they need and inherit these no-op versions.
	 */
	public void init(String arguments) throws BondException, IOException {
		// ignore
	}
	
	/**
	 * Returning without an exception grants the friend attempt, so a subclass that leaves this
	 * alone lets every friend bond through on both passes.
	 */
	public void handleFriend(BondStore store, Account account, Account friend) throws BondException, IOException {
		// ignore
	}

	/**
	 * Like handleFriend, an empty body grants every block attempt; throw BondException here to
	 * refuse one.
	 */
	public void handleBlock(BondStore store, Account account, Account block) throws BondException, IOException {
		// ignore
	}
	
}
