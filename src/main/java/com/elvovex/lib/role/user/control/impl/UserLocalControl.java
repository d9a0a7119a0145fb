/*
 * Server-side UserControl that runs a permission check through the shared UserLogic and then
 * delegates the request without the logon. There are three levels: no check, owner (a valid logon
 * for the target account's id, or an admin) and admin (logic.valid with the restrictions set at
 * construction). A failed check throws UserException before the logic is called, so a refused
 * write changes nothing.
 */
package com.elvovex.lib.role.user.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.exec.script.model.Script;
import com.elvovex.lib.exec.script.model.ScriptList;
import com.elvovex.lib.role.user.control.UserControl;
import com.elvovex.lib.role.user.control.UserException;
import com.elvovex.lib.role.user.control.UserLogic;
import com.elvovex.lib.role.user.model.AccessList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Contact;
import com.elvovex.lib.role.user.model.ContactList;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.model.Profile;
import com.elvovex.lib.role.user.model.ProfileList;
import com.elvovex.lib.role.user.model.Reference;
import com.elvovex.lib.role.user.model.Security;
import com.elvovex.lib.role.user.model.SecurityList;
import com.elvovex.lib.role.user.model.Setting;
import com.elvovex.lib.role.user.model.SettingList;

import java.io.IOException;

/**
 * The local version of the user controller: checks the logon, then hands the request to the user
 * logic. Reads that declare no UserException are open; an account's own data may be changed by
 * its valid logon, everything else needs one of the admin permissions in restrictions.
 */
public class UserLocalControl implements UserControl {

	/**
	 * Admin permissions passed to logic.valid; holding one of them lets a logon act on any
	 * account.
	 */
	private BitGroup restrictions;

	/**
	 * All validation and all data access go through this one object.
	 */
	private UserLogic logic;

	public UserLocalControl(BitGroup restrictions, UserLogic logic) {
		this.restrictions = restrictions;
		this.logic = logic;
	}

	private boolean isAdmin(Logon logon) throws IOException {
		// The logic decides both validity and permission; this class adds no check of its own.
		return logic.valid(logon, restrictions);
	}

	/**
	 * True for a valid logon of the account with the given id, or of an admin.
	 */
	private boolean isOwner(Logon logon, long id) throws IOException {
		// Short-circuits, so the account id is read only from a logon the logic accepted. Example:
		// a valid logon of account 7 acting on id 7 returns true without an admin lookup; acting
		// on id 9 falls through to isAdmin.
		return (logic.valid(logon) && logon.getAccount().getId() == id) || isAdmin(logon);
	}

	private void checkOwner(Logon logon, long id) throws UserException, IOException {
		if (!isOwner(logon, id)) {
			// Owner and admin failures share the error key before the colon and differ only in the
			// text after it.
			throw new UserException("error.NoPermission[i18n]: No permission for this account.");
		}
	}

	private void checkAdmin(Logon logon) throws UserException, IOException {
		if (!isAdmin(logon)) {
			throw new UserException("error.NoPermission[i18n]: No permission for this request.");
		}
	}

	// account lifecycle

	@Override
	public Logon login(String username, String password, Reference reference) throws UserException, IOException {
		// Open: anyone may try to log in, and the logic checks the credentials.
		return logic.login(username, password, reference);
	}

	/**
	 * The old logon may no longer be valid (e.g. after a password change): the credentials decide.
	 */
	@Override
	public Logon reload(Logon logon, String username, String password) throws UserException, IOException {
		// The logon argument is never read, not even for its account.
		return logic.reload(username, password);
	}

	@Override
	public void logout(Logon logon) throws UserException, IOException {
		// The id comes from the logon itself, so any logon the logic accepts passes; a null logon
		// throws NullPointerException here before any check.
		checkOwner(logon, logon.getAccount().getId());
		logic.logout(logon);
	}

	@Override
	public void create(String username, String password, String email, String custom, Reference reference) throws UserException, IOException {
		// Open self-registration, like login.
		logic.create(username, password, email, custom, reference);
	}

	@Override
	public void create(Logon logon, String username, Account master) throws UserException, IOException {
		// Permission follows the master: its owner or an admin may create accounts under it.
		checkOwner(logon, master.getId());
		logic.create(username, master);
	}

	@Override
	public void rename(Logon logon, Account newAccount) throws UserException, IOException {
		checkOwner(logon, newAccount.getId());
		// The check uses the id of the renamed account, so an owner may rename only their own
		// account.
		logic.rename(newAccount);
	}

	@Override
	public void disable(Logon logon, Account disableAccount) throws UserException, IOException {
		checkOwner(logon, disableAccount.getId());
		// An owner may disable their own account; any other account needs admin rights.
		logic.disable(disableAccount);
	}

	@Override
	public void update(Logon logon, Account updateAccount, String custom) throws UserException, IOException {
		checkOwner(logon, updateAccount.getId());
		logic.update(updateAccount, custom);
	}

	// password lifecycle

	@Override
	public void changePassword(Logon logon, Account changeAccount, String password) throws UserException, IOException {
		checkOwner(logon, changeAccount.getId());
		// Owner or admin only; the new password goes to the logic as given.
		logic.changePassword(changeAccount, password);
	}

	@Override
	public void requestPassword(String email) throws UserException, IOException {
		// Open, needing only an e-mail.
		logic.requestPassword(email);
	}

	// access

	@Override
	public AccessList getAccessList(Logon logon, long start, long limit) throws UserException, IOException {
		// The full access list is admin only, while the per-account list below is open to its
		// owner.
		checkAdmin(logon);
		return logic.getAccessList(start, limit);
	}

	@Override
	public AccessList getAccessList(Logon logon, Account account, long start, long limit) throws UserException, IOException {
		checkOwner(logon, account.getId());
		return logic.getAccessList(account, start, limit);
	}

	@Override
	public long getAccessSize(Logon logon) throws UserException, IOException {
		checkAdmin(logon);
		// Same split for sizes: the total over all accounts needs admin rights.
		return logic.getAccessSize();
	}

	@Override
	public long getAccessSize(Logon logon, Account account) throws UserException, IOException {
		checkOwner(logon, account.getId());
		return logic.getAccessSize(account);
	}

	// accounts

	@Override
	public Account getAccount(Logon logon, long id) throws IOException {
		// Account reads ignore the logon, so they work even before login.
		return logic.getAccount(id);
	}

	@Override
	public Account getAccount(Logon logon, String username) throws IOException {
		return logic.getAccount(username);
	}

	@Override
	public AccountList getAccountList(Logon logon, LongList ids) throws IOException {
		return logic.getAccountList(ids);
	}

	@Override
	public AccountList getAccountList(Logon logon, StringList usernames) throws IOException {
		return logic.getAccountList(usernames);
	}

	@Override
	public AccountList getAccountList(Logon logon, long start, long limit) throws IOException {
		return logic.getAccountList(start, limit);
	}

	@Override
	public AccountList getAccountList(Logon logon, Account master, long start, long limit) throws IOException {
		return logic.getAccountList(master, start, limit);
	}

	@Override
	public long getAccountSize(Logon logon) throws IOException {
		// Counts are open as well; the logon is never read.
		return logic.getAccountSize();
	}

	@Override
	public long getAccountSize(Logon logon, Account account) throws IOException {
		return logic.getAccountSize(account);
	}

	@Override
	public void updateAccount(Logon logon, Account updateAccount) throws UserException, IOException {
		// Direct account writes need owner or admin rights on the account's id.
		checkOwner(logon, updateAccount.getId());
		logic.updateAccount(updateAccount);
	}

	// contacts

	@Override
	public Contact getContact(Logon logon, Account account) throws UserException, IOException {
		// Contact data, unlike profiles, is readable only by its owner or an admin.
		checkOwner(logon, account.getId());
		return logic.getContact(account);
	}

	@Override
	public ContactList getContactList(Logon logon, AccountList accounts) throws UserException, IOException {
		checkAdmin(logon);
		// Bulk contacts are admin only, so owners cannot fetch them in a list.
		return logic.getContactList(accounts);
	}

	@Override
	public void updateContact(Logon logon, Contact updateContact) throws UserException, IOException {
		// Compares the contact's own id with the logon's account id, so a contact must carry its
		// account's id for its owner to pass.
		checkOwner(logon, updateContact.getId());
		logic.updateContact(updateContact);
	}

	// profiles

	@Override
	public Profile getProfile(Logon logon, Account account) throws IOException {
		// Profiles are public reads; the logon is not consulted.
		return logic.getProfile(account);
	}

	@Override
	public ProfileList getProfileList(Logon logon, AccountList accounts) throws IOException {
		return logic.getProfileList(accounts);
	}

	@Override
	public void updateProfile(Logon logon, Profile updateProfile) throws UserException, IOException {
		// As with contacts, the profile id must equal its account id for the owner check to
		// succeed.
		checkOwner(logon, updateProfile.getId());
		logic.updateProfile(updateProfile);
	}

	// settings

	@Override
	public Setting getSetting(Logon logon, Account account) throws IOException {
		// Settings are readable by anyone.
		return logic.getSetting(account);
	}

	@Override
	public SettingList getSettingList(Logon logon, AccountList accounts) throws IOException {
		return logic.getSettingList(accounts);
	}

	@Override
	public void updateSetting(Logon logon, Setting updateSetting) throws UserException, IOException {
		// The setting id is checked against the logon's account id, by the same rule as profiles.
		checkOwner(logon, updateSetting.getId());
		logic.updateSetting(updateSetting);
	}

	// security

	@Override
	public Security getSecurity(Logon logon, Account account) throws IOException {
		// Security reads are open, but writing security is admin only, even for one's own account.
		return logic.getSecurity(account);
	}

	@Override
	public SecurityList getSecurityList(Logon logon, AccountList accounts) throws IOException {
		return logic.getSecurityList(accounts);
	}

	@Override
	public void updateSecurity(Logon logon, Security updateSecurity) throws UserException, IOException {
		checkAdmin(logon);
		// No owner path here: only a logon holding one of the restrictions may update security.
		logic.updateSecurity(updateSecurity);
	}

	// admin

	@Override
	public AccountList getAdminList(Logon logon, BitGroup permissions, long start, long limit) throws IOException {
		// Listing admins by permission needs no logon check.
		return logic.getAdminList(permissions, start, limit);
	}

	@Override
	public long getAdminSize(Logon logon, BitGroup permissions) throws IOException {
		return logic.getAdminSize(permissions);
	}

	// notifications

	@Override
	public void notifyUser(Logon logon, Account notifyAccount, String title, String message) throws UserException, IOException {
		// Every notification path, whether to one user, to admins or to users, requires admin
		// rights.
		checkAdmin(logon);
		logic.notifyUser(notifyAccount, title, message);
	}

	@Override
	public void notifyAdmins(Logon logon, BitGroup permissions, String title, String message) throws UserException, IOException {
		checkAdmin(logon);
		logic.notifyAdmins(permissions, title, message);
	}

	@Override
	public void notifyUsers(Logon logon, BitGroup notifications, String title, String message) throws UserException, IOException {
		checkAdmin(logon);
		logic.notifyUsers(notifications, title, message);
	}

	// scripting

	@Override
	public Script getScript(Logon logon, Account account) throws IOException {
		// Scripts are readable without a check.
		return logic.getScript(account);
	}

	@Override
	public ScriptList getScriptList(Logon logon, AccountList accounts) throws IOException {
		return logic.getScriptList(accounts);
	}

	@Override
	public void updateScript(Logon logon, Script updateScript) throws UserException, IOException {
		// The owner check compares the script's id with the logon's account id, as for profiles
		// and settings.
		checkOwner(logon, updateScript.getId());
		logic.updateScript(updateScript);
	}

}
