/*
 * Declares the user service contract: signing in and out, creating, renaming, disabling and
 * updating accounts, changing or requesting passwords, and reading and writing each account's
 * access history, contacts, profiles, settings, security, admin lists, notifications and scripts.
 * Apart from login, the first create and requestPassword, every call takes the caller's Logon, so
 * a session must be obtained first and then passed back on each call. Paged reads take start and
 * limit, and each has a matching size method giving the total to page through. Account, profile,
 * setting, security, admin and script reads declare only IOException, while writes may also raise
 * UserException.
 */
package com.elvovex.lib.role.user.control;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.exec.script.model.Script;
import com.elvovex.lib.exec.script.model.ScriptList;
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
 * The Logon names the caller, while an Account argument names the target, so the two can be
 * different accounts.
 */
public interface UserControl {

	// account lifecycle

	public Logon login(String username, String password, Reference reference) throws UserException, IOException;

	/**
	 * Takes an existing Logon together with fresh credentials and hands back a Logon, so a caller
	 * can renew its session without going through login.
	 */
	public Logon reload(Logon logon, String username, String password) throws UserException, IOException;

	/**
	 * Takes only the Logon, so the account to sign out is always the one inside it.
	 */
	public void logout(Logon logon) throws UserException, IOException;

	/**
	 * Needs no Logon, so it can run before any session exists; custom travels alongside the email
	 * to the account's creation.
	 */
	public void create(String username, String password, String email, String custom, Reference reference) throws UserException, IOException;

	/**
	 * Creates a further account under master from a username alone, with no password or email, on
	 * behalf of the signed-in caller.
	 */
	public void create(Logon logon, String username, Account master) throws UserException, IOException;

	public void rename(Logon logon, Account newAccount) throws UserException, IOException;

	public void disable(Logon logon, Account disableAccount) throws UserException, IOException;

	public void update(Logon logon, Account updateAccount, String custom) throws UserException, IOException;


	// password lifecycle

	public void changePassword(Logon logon, Account changeAccount, String password) throws UserException, IOException;

	/**
	 * Needs no Logon, so a user who cannot sign in can still reach it; the account is found from
	 * its email.
	 */
	public void requestPassword(String email) throws UserException, IOException;


	// access

	public AccessList getAccessList(Logon logon, long start, long limit) throws UserException, IOException;

	/**
	 * Per-account variant; getAccessSize(logon, account) gives the total that start and limit page
	 * through.
	 */
	public AccessList getAccessList(Logon logon, Account account, long start, long limit) throws UserException, IOException;

	public long getAccessSize(Logon logon) throws UserException, IOException;

	public long getAccessSize(Logon logon, Account account) throws UserException, IOException;


	// accounts

	public Account getAccount(Logon logon, long id) throws IOException;

	public Account getAccount(Logon logon, String username) throws IOException;

	public AccountList getAccountList(Logon logon, LongList ids) throws IOException;

	public AccountList getAccountList(Logon logon, StringList usernames) throws IOException;

	/**
	 * Paged by start and limit against getAccountSize(logon); for example a size of 70 with a
	 * limit of 32 needs starts 0, 32 and 64.
	 */
	public AccountList getAccountList(Logon logon, long start, long limit) throws IOException;

	/**
	 * Lists only the accounts under master, counted by getAccountSize(logon, account).
	 */
	public AccountList getAccountList(Logon logon, Account master, long start, long limit) throws IOException;

	public long getAccountSize(Logon logon) throws IOException;

	public long getAccountSize(Logon logon, Account account) throws IOException;

	public void updateAccount(Logon logon, Account updateAccount) throws UserException, IOException;


	// contacts

	public Contact getContact(Logon logon, Account account) throws UserException, IOException;

	/**
	 * Batch form of getContact, looking up all the given accounts in one call.
	 */
	public ContactList getContactList(Logon logon, AccountList accounts) throws UserException, IOException;

	public void updateContact(Logon logon, Contact updateContact) throws UserException, IOException;
	

	// profiles

	public Profile getProfile(Logon logon, Account account) throws IOException;

	public ProfileList getProfileList(Logon logon, AccountList accounts) throws IOException;

	public void updateProfile(Logon logon, Profile updateProfile) throws UserException, IOException;


	// settings

	public Setting getSetting(Logon logon, Account account) throws IOException;

	public SettingList getSettingList(Logon logon, AccountList accounts) throws IOException;

	public void updateSetting(Logon logon, Setting updateSetting) throws UserException, IOException;


	// security

	public Security getSecurity(Logon logon, Account account) throws IOException;

	public SecurityList getSecurityList(Logon logon, AccountList accounts) throws IOException;

	public void updateSecurity(Logon logon, Security updateSecurity) throws UserException, IOException;


	// admin

	public AccountList getAdminList(Logon logon, BitGroup permissions, long start, long limit) throws IOException;

	/**
	 * Counts the accounts selected by permissions, giving the total for paging getAdminList.
	 */
	public long getAdminSize(Logon logon, BitGroup permissions) throws IOException;


	// notifications

	public void notifyUser(Logon logon, Account notifyAccount, String title, String message) throws UserException, IOException;

	/**
	 * Selects recipients by admin permissions, while notifyUsers selects them by notification
	 * bits.
	 */
	public void notifyAdmins(Logon logon, BitGroup permissions, String title, String message) throws UserException, IOException;

	public void notifyUsers(Logon logon, BitGroup notifications, String title, String message) throws UserException, IOException;


	// scripting

	public Script getScript(Logon logon, Account account) throws IOException;

	public ScriptList getScriptList(Logon logon, AccountList accounts) throws IOException;

	public void updateScript(Logon logon, Script updateScript) throws UserException, IOException;

}
