/*
 * Client-side wrapper that forwards each user request to a UserControl and adds the current logon
 * as the first argument. The logon field is its only state: login sets it, logout clears it, and
 * changePassword replaces it when callers change their own password. Login and registration also
 * send a Reference filled from Environment. Reads made before login pass a null logon through to
 * the control.
 */
package com.elvovex.lib.role.user.control;

import com.elvovex.lib.base.app.Environment;
import com.elvovex.lib.exec.script.model.Script;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Contact;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.model.Profile;
import com.elvovex.lib.role.user.model.Reference;
import com.elvovex.lib.role.user.model.Security;
import com.elvovex.lib.role.user.model.Setting;

import java.io.IOException;

/**
 * Client-side facade over a UserControl: keeps the logon of the last login and hands it to the
 * other managers as their UserSession.
 */
public class UserManager implements UserSession {

	private UserControl control;
	/**
	 * Null before the first successful login and after logout; a failed call leaves the previous
	 * value in place.
	 */
	private Logon logon;

	public UserManager(UserControl control) {
		this.control = control;
	}

	@Override
	public Logon getLogon() {
		return logon;
	}

	/**
	 * The logged-in account, or an exception while nobody is logged in.
	 */
	public Account getAccount() {
		// With no logon this dereferences null and throws NullPointerException.
		return logon.getAccount();
	}

	/**
	 * The reference sent with login and registration: the given origin (may be null) plus the
	 * source, user id and OS of this environment.
	 */
	private Reference createReference(String origin) {
		Reference reference = new Reference();
		reference.setORIG(origin);
		reference.setSRC(Environment.getSRC());
		reference.setUID(Environment.getUID());
		reference.setOS(Environment.getOS());
		return reference;
	}

	public void login(String username, String password, String origin) throws UserException, IOException {
		// Assigned only when login returns; if it throws, any earlier logon is kept.
		logon = control.login(username, password, createReference(origin));
	}

	public void logout() throws UserException, IOException {
		control.logout(logon);
		// Cleared only after the control accepts the logout; if logout throws, the logon stays
		// set.
		logon = null;
	}

	public void create(String username, String password, String email, String custom, String origin) throws UserException, IOException {
		// Registers the account without logging in, so the logon is unchanged.
		control.create(username, password, email, custom, createReference(origin));
	}

	/**
	 * The session is built from the password, so after changing one's own password the logon is
	 * reloaded with the new one.
	 */
	public void changePassword(Account account, String password) throws UserException, IOException {
		control.changePassword(logon, account, password);
		// Compared with Account.equals; no reload happens for another account's password, or if
		// changePassword threw.
		if (account.equals(getAccount())) {
			// Uses the username of the current logon's account and the new password.
			logon = control.reload(logon, getAccount().getUsername(), password);
		}
	}

	public void requestPassword(String email) throws UserException, IOException {
		control.requestPassword(email);
	}

	public Account getAccount(String username) throws IOException {
		return control.getAccount(logon, username);
	}

	public Contact getContact(Account account) throws UserException, IOException {
		return control.getContact(logon, account);
	}

	public void updateContact(Contact contact) throws UserException, IOException {
		control.updateContact(logon, contact);
	}

	public Profile getProfile(Account account) throws IOException {
		return control.getProfile(logon, account);
	}

	public void updateProfile(Profile profile) throws UserException, IOException {
		control.updateProfile(logon, profile);
	}

	public Setting getSetting(Account account) throws IOException {
		return control.getSetting(logon, account);
	}

	public void updateSetting(Setting setting) throws UserException, IOException {
		control.updateSetting(logon, setting);
	}

	public Security getSecurity(Account account) throws IOException {
		return control.getSecurity(logon, account);
	}

	public Script getScript(Account account) throws IOException {
		return control.getScript(logon, account);
	}

}
