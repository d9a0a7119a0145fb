package com.elvovex.lib.role.bond.model;

import com.elvovex.lib.exec.engine.model.Engine;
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

public interface BondEngine extends Engine {
	
	/**
	 * Initializes the engine. The arguments are the arguments passed
	 * into the configuration (if any).
	 */
	void init(String arguments) throws BondException, IOException;
	
	/**
	 * Handles an attempt to make the other account a friend.
	 * Gets called twice for each friend action.
	 * If first is called and attempt is granted, second is called again before bond-change actually occurs.
	 * @param store
	 * @param account
	 * @param friend
	 * @throws BondException if the entered friend is not allowed for the current state/role.
	 * @throws IOException if this friend action can not be performed (in a reasonable amount of time) due to some resource not being available.
	 */
	void handleFriend(BondStore store, Account account, Account friend) throws BondException, IOException;
	
	/**
	 * Handles an attempt to set a block on the other account.
	 * Gets called twice for each block action.
	 * If first is called and attempt is granted, second is called again before bond-change actually occurs.
	 * @param store
	 * @param account
	 * @param block
	 * @throws BondException if the entered block is not allowed for the current state/role.
	 * @throws IOException if this block action can not be performed (in a reasonable amount of time) due to some resource not being available.
	 */
	void handleBlock(BondStore store, Account account, Account block) throws BondException, IOException;
	
}
