/*
 * Guards ticket operations with a logon check and forwards each one to the shared UberLogic,
 * passing the account taken from the logon. Accepting, denying and executing need
 * validator.valid(logon, restrictions) to pass and otherwise throw an UberException before the
 * logic is reached, while submitting and cancelling go straight to the logic. The list and size
 * queries ignore the logon and pass their filter and paging arguments through, so a caller pages
 * by pairing a getTicketSize call with getTicketList calls that use the same filter.
 */
package com.elvovex.lib.role.uber.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.role.uber.control.UberControl;
import com.elvovex.lib.role.uber.control.UberException;
import com.elvovex.lib.role.uber.control.UberLogic;
import com.elvovex.lib.role.uber.model.UberTicket;
import com.elvovex.lib.role.uber.model.UberTicketList;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.model.Security;

import java.io.IOException;

/**
 * An implementation of the UberControl that is running locally.
 * This class enforces access permissions.
 */
public class UberLocalControl implements UberControl {

	// to validate logons
	private UserValidator validator;
	
	// the required user restrictions
	private BitGroup restrictions;

	// the logic class
	private UberLogic logic;
	
	/**
	 * All three collaborators are kept for the object's lifetime, and this one restrictions value
	 * is used for every permission check.
	 */
	public UberLocalControl(UserValidator validator, BitGroup restrictions, UberLogic logic) {
		this.validator = validator;
		this.restrictions = restrictions;
		this.logic = logic;
	}
	
	@Override
	public void submitTicket(Logon logon, UberTicket ticket) throws UberException, IOException {
		logic.submitTicket(ticket, logon.getAccount());
	}

	@Override
	public void cancelTicket(Logon logon, UberTicket ticket) throws UberException, IOException {
		logic.cancelTicket(ticket, logon.getAccount());
	}

	@Override
	public void acceptTicket(Logon logon, UberTicket ticket) throws UberException, IOException {
		if (!validator.valid(logon, restrictions)) {
			// Throwing here leaves the ticket untouched, because the logic call below is never
			// reached.
			throw new UberException("error.NoPermissionToAcceptTicket[i18n]: No permission to accept the ticket.");
		}
		logic.acceptTicket(ticket, logon.getAccount());
	}

	@Override
	public void denyTicket(Logon logon, UberTicket ticket) throws UberException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new UberException("error.NoPermissionToDenyTicket[i18n]: No permission to deny the ticket.");
		}
		logic.denyTicket(ticket, logon.getAccount());
	}

	@Override
	public void executeTicket(Logon logon, UberTicket ticket, Account account, Security security) throws UberException, IOException {
		// The pairing check runs before the permission check, so a caller without permission who
		// passes an account with id 7 and a security with id 9 gets the mismatch error rather than
		// the permission error.
		if (account.getId() != security.getId()) {
			throw new UberException("error.AccountAndSecurityNotMatch[i18n]: Inputed account and security do not match.");
		}
		if (!validator.valid(logon, restrictions)) {
			throw new UberException("error.NoPermissionToExecuteTicket[i18n]: No permission to execute the ticket.");
		}
		// The logon's account goes in as the acting account, separate from the account and
		// security the ticket is executed against.
		logic.executeTicket(ticket, logon.getAccount(), account, security);
	}

	@Override
	public UberTicketList getTicketList(Logon logon, long start, long limit) throws IOException {
		// Queries do not consult the logon, and start and limit reach the logic unchanged.
		return logic.getTicketList(start, limit);
	}

	@Override
	public long getTicketSize(Logon logon) throws IOException {
		return logic.getTicketSize();	
	}

	@Override
	public UberTicketList getTicketList(Logon logon, Account submitter, long start, long limit) throws IOException {
		return logic.getTicketList(submitter, start, limit);
	}

	@Override
	public long getTicketSize(Logon logon, Account submitter) throws IOException {
		return logic.getTicketSize(submitter);
	}

	@Override
	public UberTicketList getTicketList(Logon logon, UberTicket.Status status, long start, long limit) throws IOException {
		return logic.getTicketList(status, start, limit);
	}

	@Override
	public long getTicketSize(Logon logon, UberTicket.Status status) throws IOException {
		return logic.getTicketSize(status);
	}

}
