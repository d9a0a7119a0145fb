/*
 * Two ways to send a titled message: to an account along with its contact data, or to a bare
 * e-mail address with a first and last name.
 */
package com.elvovex.lib.role.user.control;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Contact;

import java.io.IOException;

/**
 * Sends a notification (e-mail) to a user.
 */
public interface UserNotifier {

	public void notify(Account account, Contact contact, String title, String message) throws IOException;

	/**
	 * For receivers without an account.
	 */
	public void notify(String email, String firstName, String lastName, String title, String message) throws IOException;

}
