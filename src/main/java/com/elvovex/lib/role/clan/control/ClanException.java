/*
 * Declares two constructors: one keeps a cause, the other only a message.
 */
package com.elvovex.lib.role.clan.control;

/**
 * Checked exception for refused clan requests; also wraps failures of the mails sent on the
 * clan's behalf.
 */
@SuppressWarnings("serial")
public class ClanException extends Exception {

	public ClanException(Throwable reason) {
		super(reason);
	}

	public ClanException(String reason) {
		super(reason);
	}

}
