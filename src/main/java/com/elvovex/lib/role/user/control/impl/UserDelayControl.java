/*
 * Decorator around another UserControl that calls delayer.delay() before every request and then
 * forwards the request with the same arguments. Results and exceptions of the wrapped control pass
 * back unchanged; the only added behavior is the wait, which is paid even when the wrapped call
 * then fails. One delayer serves every method, so any state it keeps sees every call in order.
 */
package com.elvovex.lib.role.user.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.exec.script.model.Script;
import com.elvovex.lib.exec.script.model.ScriptList;
import com.elvovex.lib.role.user.control.UserControl;
import com.elvovex.lib.role.user.control.UserException;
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
 * Delays every call before passing it on to the wrapped UserControl.
 */
public class UserDelayControl implements UserControl {

	/**
	 * Receives every request after the delay; if it is null, the first call throws
	 * NullPointerException.
	 */
	private UserControl control;
	/**
	 * Called once per request, always before the wrapped control.
	 */
	private Delayer delayer;

	public UserDelayControl(UserControl control) {
		// Default wiring with a new DelayerImpl for each wrapper.
		this(control, new DelayerImpl());
	}

	public UserDelayControl(UserControl control, Delayer delayer) {
		this.control = control;
		// Lets callers pass their own Delayer, which then governs every wait.
		this.delayer = delayer;
	}

	@Override
	public Logon login(String username, String password, Reference reference) throws UserException, IOException {
		// The wait comes before the credentials are checked, so refused and accepted logins both
		// pay it.
		delayer.delay();
		return control.login(username, password, reference);
	}

	@Override
	public Logon reload(Logon logon, String username, String password) throws UserException, IOException {
		delayer.delay();
		// Same order as login: wait first, then the wrapped reload decides.
		return control.reload(logon, username, password);
	}

	@Override
	public void logout(Logon logon) throws UserException, IOException {
		delayer.delay();
		// If delay itself throws, the wrapped logout never runs.
		control.logout(logon);
	}

	@Override
	public void create(String username, String password, String email, String custom, Reference reference) throws UserException, IOException {
		delayer.delay();
		// Self-registration is delayed like any other call, before the wrapped control sees the
		// request.
		control.create(username, password, email, custom, reference);
	}

	@Override
	public void create(Logon logon, String username, Account master) throws UserException, IOException {
		delayer.delay();
		// Creation under a master account keeps the same wait-then-forward order.
		control.create(logon, username, master);
	}

	@Override
	public void rename(Logon logon, Account newAccount) throws UserException, IOException {
		delayer.delay();
		// Every account change below waits the same way and then forwards without touching its
		// arguments.
		control.rename(logon, newAccount);
	}

	@Override
	public void disable(Logon logon, Account disableAccount) throws UserException, IOException {
		delayer.delay();
		control.disable(logon, disableAccount);
	}

	@Override
	public void update(Logon logon, Account updateAccount, String custom) throws UserException, IOException {
		delayer.delay();
		control.update(logon, updateAccount, custom);
	}

	@Override
	public void changePassword(Logon logon, Account changeAccount, String password) throws UserException, IOException {
		delayer.delay();
		// The password is passed on unchanged; nothing here reads or stores it.
		control.changePassword(logon, changeAccount, password);
	}

	@Override
	public void requestPassword(String email) throws UserException, IOException {
		delayer.delay();
		// Waits before every request, whether or not the wrapped control finds a matching account.
		control.requestPassword(email);
	}

	@Override
	public AccessList getAccessList(Logon logon, long start, long limit) throws UserException, IOException {
		delayer.delay();
		// The paging values start and limit reach the wrapped control as given, including zero or
		// negative ones.
		return control.getAccessList(logon, start, limit);
	}

	@Override
	public AccessList getAccessList(Logon logon, Account account, long start, long limit) throws UserException, IOException {
		delayer.delay();
		return control.getAccessList(logon, account, start, limit);
	}

	@Override
	public long getAccessSize(Logon logon) throws UserException, IOException {
		delayer.delay();
		// Size queries are delayed just like the list queries they pair with.
		return control.getAccessSize(logon);
	}

	@Override
	public long getAccessSize(Logon logon, Account account) throws UserException, IOException {
		delayer.delay();
		return control.getAccessSize(logon, account);
	}

	@Override
	public Account getAccount(Logon logon, long id) throws IOException {
		delayer.delay();
		// Even reads that declare only IOException wait before forwarding.
		return control.getAccount(logon, id);
	}

	@Override
	public Account getAccount(Logon logon, String username) throws IOException {
		delayer.delay();
		return control.getAccount(logon, username);
	}

	@Override
	public AccountList getAccountList(Logon logon, LongList ids) throws IOException {
		delayer.delay();
		// The id list is forwarded by reference, so the wrapped control sees the same LongList.
		return control.getAccountList(logon, ids);
	}

	@Override
	public AccountList getAccountList(Logon logon, StringList usernames) throws IOException {
		delayer.delay();
		// Likewise the StringList of usernames is passed through as the same object.
		return control.getAccountList(logon, usernames);
	}

	@Override
	public AccountList getAccountList(Logon logon, long start, long limit) throws IOException {
		delayer.delay();
		return control.getAccountList(logon, start, limit);
	}

	@Override
	public AccountList getAccountList(Logon logon, Account master, long start, long limit) throws IOException {
		delayer.delay();
		return control.getAccountList(logon, master, start, limit);
	}

	@Override
	public long getAccountSize(Logon logon) throws IOException {
		delayer.delay();
		return control.getAccountSize(logon);
	}

	@Override
	public long getAccountSize(Logon logon, Account account) throws IOException {
		delayer.delay();
		// Count queries wait too, so a total and a page each cost one delay.
		return control.getAccountSize(logon, account);
	}

	@Override
	public void updateAccount(Logon logon, Account updateAccount) throws UserException, IOException {
		delayer.delay();
		// Write calls wait before forwarding, so a refused update still costs one delay.
		control.updateAccount(logon, updateAccount);
	}

	@Override
	public Contact getContact(Logon logon, Account account) throws UserException, IOException {
		delayer.delay();
		return control.getContact(logon, account);
	}

	@Override
	public ContactList getContactList(Logon logon, AccountList accounts) throws UserException, IOException {
		delayer.delay();
		// One delay covers the whole AccountList, however many accounts it holds.
		return control.getContactList(logon, accounts);
	}

	@Override
	public void updateContact(Logon logon, Contact updateContact) throws UserException, IOException {
		delayer.delay();
		control.updateContact(logon, updateContact);
	}

	@Override
	public Profile getProfile(Logon logon, Account account) throws IOException {
		delayer.delay();
		// The profile, setting and security reads below follow the same single-wait pattern.
		return control.getProfile(logon, account);
	}

	@Override
	public ProfileList getProfileList(Logon logon, AccountList accounts) throws IOException {
		delayer.delay();
		return control.getProfileList(logon, accounts);
	}

	@Override
	public void updateProfile(Logon logon, Profile updateProfile) throws UserException, IOException {
		delayer.delay();
		control.updateProfile(logon, updateProfile);
	}

	@Override
	public Setting getSetting(Logon logon, Account account) throws IOException {
		delayer.delay();
		return control.getSetting(logon, account);
	}

	@Override
	public SettingList getSettingList(Logon logon, AccountList accounts) throws IOException {
		delayer.delay();
		return control.getSettingList(logon, accounts);
	}

	@Override
	public void updateSetting(Logon logon, Setting updateSetting) throws UserException, IOException {
		delayer.delay();
		control.updateSetting(logon, updateSetting);
	}

	@Override
	public Security getSecurity(Logon logon, Account account) throws IOException {
		delayer.delay();
		return control.getSecurity(logon, account);
	}

	@Override
	public SecurityList getSecurityList(Logon logon, AccountList accounts) throws IOException {
		delayer.delay();
		return control.getSecurityList(logon, accounts);
	}

	@Override
	public void updateSecurity(Logon logon, Security updateSecurity) throws UserException, IOException {
		delayer.delay();
		// Security updates get no wait beyond the one shared by every method.
		control.updateSecurity(logon, updateSecurity);
	}

	@Override
	public AccountList getAdminList(Logon logon, BitGroup permissions, long start, long limit) throws IOException {
		delayer.delay();
		// The permissions BitGroup is forwarded untouched.
		return control.getAdminList(logon, permissions, start, limit);
	}

	@Override
	public long getAdminSize(Logon logon, BitGroup permissions) throws IOException {
		delayer.delay();
		return control.getAdminSize(logon, permissions);
	}

	@Override
	public void notifyUser(Logon logon, Account notifyAccount, String title, String message) throws UserException, IOException {
		delayer.delay();
		// Notifications wait once per call, not once per receiver.
		control.notifyUser(logon, notifyAccount, title, message);
	}

	@Override
	public void notifyAdmins(Logon logon, BitGroup permissions, String title, String message) throws UserException, IOException {
		delayer.delay();
		// Even a notice to all admins holding the given permissions costs a single wait here.
		control.notifyAdmins(logon, permissions, title, message);
	}

	@Override
	public void notifyUsers(Logon logon, BitGroup notifications, String title, String message) throws UserException, IOException {
		delayer.delay();
		// Same single wait for a notice to the users selected by a notifications BitGroup.
		control.notifyUsers(logon, notifications, title, message);
	}

	@Override
	public Script getScript(Logon logon, Account account) throws IOException {
		delayer.delay();
		// Script reads and updates end the class with the same wait-then-forward order.
		return control.getScript(logon, account);
	}

	@Override
	public ScriptList getScriptList(Logon logon, AccountList accounts) throws IOException {
		delayer.delay();
		return control.getScriptList(logon, accounts);
	}

	@Override
	public void updateScript(Logon logon, Script updateScript) throws UserException, IOException {
		delayer.delay();
		// Any UserException from the wrapped update reaches the caller after the delay has already
		// passed.
		control.updateScript(logon, updateScript);
	}

}
