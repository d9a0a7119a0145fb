package com.elvovex.lib.role.user.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.uber.model.UberTicket;
import com.elvovex.lib.role.uber.model.UberTicketList;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Stores UberTicket records for the user store. Listing is by status or by ticketer account, each
 * paged by offset and limit; the size() overloads count the same groups.
 */
public interface TicketDao {

	/** Setup all necessary tables. */
	void setup() throws IOException;

	/** Create a ticket. */
	void create(UberTicket ticket) throws IOException;

	/** Update a ticket. */
	void update(UberTicket ticket) throws IOException;

	/** Remove a ticket. */
	void remove(UberTicket ticket) throws IOException;

	/** Retrieve a ticket by its ID. Return null if not found. */
	UberTicket get(long id) throws IOException;

	/** Retrieve a list of all or a subset of the available tickets restricted by offset limit. */
	UberTicketList list(long offset, long limit) throws IOException;

	/** Retrieve a list of tickets based on the given status and restricted by offset limit. */
	UberTicketList list(UberTicket.Status status, long offset, long limit) throws IOException;

	/** Retrieve a ticket list by id list. */
	UberTicketList list(LongList ids) throws IOException;

	/** Retrieve a list of tickets based on the ticketer account. */
	UberTicketList list(Account ticketer, long offset, long limit) throws IOException;

	/** The number of available tickets. */
	long size() throws IOException;

	/** The number of available tickets on the given status. */
	long size(UberTicket.Status status) throws IOException;

	/** The number of available tickets for the given ticketer account. */
	long size(Account ticketer) throws IOException;

}
