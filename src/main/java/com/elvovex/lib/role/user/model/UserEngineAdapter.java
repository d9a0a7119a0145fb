package com.elvovex.lib.role.user.model;

import com.elvovex.lib.role.user.control.UserException;

import java.io.IOException;

/* This adapter can be optionally used to implement any number of single functions needed
 * with the interface (kind of like a "hook"). It is a convenience and not required. */
public abstract class UserEngineAdapter implements UserEngine {

	/**
	 * Defaults do nothing, so subclasses override only the hooks they need.
	 */
	@Override
	public void init(String arguments) throws UserException { }

	@Override
	public void login(UserStore store) throws UserException, IOException { }

	@Override
	public void logout(UserStore store) throws UserException, IOException { }

	@Override
	public void create(UserStore store, String username, String email, String custom, Reference reference) throws UserException, IOException { }

	/**
	 * Sends the registration mail to an unsaved Contact built only from the given email, so it
	 * works before any contact record exists. The password is never included.
	 */
	@Override
	public void create(UserStore store, String email, String custom) throws UserException, IOException {

		// notify user of account registration
		Account account = store.getAccount();
		// This contact has no ID or name; the notifier only needs the address.
		Contact contact = new Contact();  // anonymous contact as we really only need a valid address
		contact.setEmail(email);

		// email the person
		String title = "Account Registration";
		String message = "You have successfully registered:\n  Username: " + account.getUsername() + "\n  Password: <hidden>\n";
		store.getUserNotifier().notify(account, contact, title, message);
	}

	@Override
	public void create(UserStore store, String username, Account master) throws UserException, IOException { }

	@Override
	public void create(UserStore store) throws UserException, IOException { }

	/**
	 * Reads the account after the rename, so the mail shows the new username; the contact is
	 * looked up through the user adapter.
	 */
	@Override
	public void rename(UserStore store, String username) throws UserException, IOException {

		// notify user of account change
		Account account = store.getAccount();
		Contact contact = store.getUserAdapter().getContact(account);

		// email the person
		String title = "Account Rename";
		// The password is always masked; it is never read here.
		String message = "You have successfully renamed your account. Please use your new username to login:\n  Username: " + account.getUsername() + "\n  Password: " + "******" + "\n";
		store.getUserNotifier().notify(account, contact, title, message);
	}
	
	@Override
	public void update(UserStore store, String custom) throws UserException, IOException { }
	
	@Override
	public void update(UserStore store) throws UserException, IOException { }

}
