/*
 * Supplies default ticket-engine behaviour that sets the ticket's status and, on execute, also
 * sends a notice, so subclasses override only the steps they need. Each method reads the ticket
 * through store.getTicket() and changes it in place.
 */
package com.elvovex.lib.role.uber.model;

import com.elvovex.lib.role.uber.control.UberException;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Security;

import java.io.IOException;

/**
 * Implements an adapter for the UberEngine.
 */
public abstract class UberEngineAdapter implements UberEngine {
	
	public UberEngineAdapter() {
	}

	@Override
	public void init(String arguments) throws UberException, IOException {
	}

	@Override
	public void submit(UberStore store) throws UberException, IOException {
		// submit the ticket
		UberTicket ticket = store.getTicket();
		ticket.setStatus(UberTicket.Status.OPEN);
	}

	@Override
	public void cancel(UberStore store) throws UberException, IOException {
		// cancel ticket
		UberTicket ticket = store.getTicket();
		ticket.setStatus(UberTicket.Status.CANCELED);
	}

	@Override
	public void verify(UberStore store) throws UberException, IOException {
		// default implementation: any nay denies, at least 3 yeas accept
		UberTicket ticket = store.getTicket();
		// Nays are checked first, so a single nay denies even with many yeas: 5 yeas and 1 nay
		// give DENIED, 3 yeas and 0 nays give ACCEPTED, and 2 yeas and 0 nays leave the status as
		// it was. Both lists must be set, since size() is called on each of them.
		if (ticket.getNays().size() > 0) {
			ticket.setStatus(UberTicket.Status.DENIED);
		} else if (ticket.getYeas().size() >= 3) {
			ticket.setStatus(UberTicket.Status.ACCEPTED);
		}
	}

	@Override
	public void execute(UberStore store, Account account, Security security) throws UberException, IOException {
		// notify account holder on what just happened (user-account change)
		String title = "Account Updated";
		String message = 
			"Your account has been updated:\n" +
			"  Username: " + account.getUsername() + "\n" +
			"  Account Enabled: " + (security.isEnabled() ? "yes" : "no") + "\n" +
			"  Account Banned: " + (security.isBanned() ? "yes" : "no") + "\n" +
			"  Account Flags: " + security.getFlags() + "\n" +
			"  Account Permissions: " + security.getPermissions().toString() + "\n";
		// The notice is sent before the status changes, so if getContact or notify throws, the
		// ticket is not marked EXECUTED.
		store.getUserNotifier().notify(account, store.getUserAdapter().getContact(account), title, message);
		
		// mark executed
		UberTicket ticket = store.getTicket();
		ticket.setStatus(UberTicket.Status.EXECUTED);		
	}

}
