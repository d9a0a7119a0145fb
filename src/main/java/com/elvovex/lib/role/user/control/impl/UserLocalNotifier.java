/*
 * Sends a notification e-mail to one receiver through Mailer with the stored Sender. Both public
 * notify methods reduce their input to an address and a display name and pass them to send. send
 * fills the subject and body templates and wraps every failure as an IOException naming the
 * address, including failures while filling the templates.
 */
package com.elvovex.lib.role.user.control.impl;

import com.elvovex.lib.base.mail.Mailer;
import com.elvovex.lib.base.mail.Sender;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Contact;

import java.io.IOException;

/**
 * Notifies users by e-mail through the given sender. The subject and body are made from the two
 * templates, in which ${title}, ${user} and ${message} are replaced. A receiver without an e-mail
 * address gets nothing.
 */
public class UserLocalNotifier implements UserNotifier {

	private String headerTemplate;
	private String bodyTemplate;
	private Sender sender;

	public UserLocalNotifier(String headerTemplate, String bodyTemplate, Sender sender) {
		this.headerTemplate = headerTemplate;
		this.bodyTemplate = bodyTemplate;
		this.sender = sender;
	}

	/**
	 * The user is addressed by username.
	 */
	@Override
	public void notify(Account account, Contact contact, String title, String message) throws IOException {
		send(contact.getEmail(), account.getUsername(), title, message);
	}

	@Override
	public void notify(String email, String firstName, String lastName, String title, String message) throws IOException {
		// The display name is the first and last name joined by one space, so Ann and Lee give
		// "Ann Lee".
		send(email, firstName + " " + lastName, title, message);
	}

	private String fill(String template, String user, String title, String message) {
		// Replacements run in the order title, user, message, so a title holding "${user}" also
		// gets the user filled in. A null value makes replace throw, and send reports that as an
		// IOException.
		return template.replace("${title}", title).replace("${user}", user).replace("${message}", message);
	}

	private void send(String email, String user, String title, String message) throws IOException {
		if (email == null) {
			return;
		}
		try {
			Mailer.send(email, user, fill(headerTemplate, user, title, message), fill(bodyTemplate, user, title, message), sender);
		} catch (Exception e) {
			throw new IOException("Notification to " + email + " failed.", e);
		}
	}

}
