/*
 * Carries only a message text; it has no constructor that takes a cause.
 */
package com.elvovex.lib.role.user.control;

/**
 * Checked exception for refused user requests (bad login, taken name, missing rights...).
 */
@SuppressWarnings("serial")
public class UserException extends Exception {

	public UserException(String reason) {
		super(reason);
	}

}
