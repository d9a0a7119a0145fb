/*
 * Declares the storage-side operations of the user system: looking up accounts and their contact,
 * profile, setting, security and script records, managing the master link between accounts,
 * creating, renaming, updating and disabling accounts, and reading admin and access data. Lookups
 * declare only IOException, while methods that create or change data may also throw UserException.
 * UberEngineAdapter uses getContact to address its notice.
 */
package com.elvovex.lib.role.user.control;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.exec.script.model.Script;
import com.elvovex.lib.exec.script.model.ScriptList;
import com.elvovex.lib.role.user.model.Access;
import com.elvovex.lib.role.user.model.AccessList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Contact;
import com.elvovex.lib.role.user.model.ContactList;
import com.elvovex.lib.role.user.model.Profile;
import com.elvovex.lib.role.user.model.ProfileList;
import com.elvovex.lib.role.user.model.Security;
import com.elvovex.lib.role.user.model.SecurityList;
import com.elvovex.lib.role.user.model.Setting;
import com.elvovex.lib.role.user.model.SettingList;

import java.io.IOException;

/**
 * The API for the user system adapter.
 */
public interface UserAdapter {

	public Account getAccount(long id) throws IOException;
	public Account getAccount(String username) throws IOException;
	/**
	 * Bulk lookups take a list of ids or of usernames and return a single AccountList.
	 */
	public AccountList getAccountList(LongList ids) throws IOException;
	public AccountList getAccountList(StringList usernames) throws IOException;
	/**
	 * Paged lists take start and limit and pair with a size method over the same selection, here
	 * the accounts filtered by a master account.
	 */
	public AccountList getAccountList(Account master, long start, long limit) throws IOException;
	public long getAccountSize(Account master) throws IOException;
	public AccountList getAccountList(long start, long limit) throws IOException;
	public long getAccountSize() throws IOException;

	/**
	 * Each per-account record comes in a single form and in a list form that takes an AccountList.
	 */
	public Contact getContact(Account account) throws IOException;
	public ContactList getContactList(AccountList accounts) throws IOException;
	public Profile getProfile(Account account) throws IOException;
	public ProfileList getProfileList(AccountList accounts) throws IOException;
	public Setting getSetting(Account account) throws IOException;
	public SettingList getSettingList(AccountList accounts) throws IOException;

	public Security getSecurity(Account account) throws IOException;
	public SecurityList getSecurityList(AccountList accounts) throws IOException;

	public Script getScript(Account account) throws IOException;
	public ScriptList getScriptList(AccountList accounts) throws IOException;

	/**
	 * The master link is read and written here, and a master is also a parameter of create and of
	 * the paged account list.
	 */
	public Account getMaster(Account account) throws IOException;
	public void setMaster(Account account, Account master) throws IOException;

	/**
	 * There are two creation paths: one from a username and a master account, and one from a
	 * username, password and origin.
	 */
	public Account create(String username, Account master) throws UserException, IOException;
	public Account create(String username, String password, String origin) throws UserException, IOException;
	public void rename(Account account) throws UserException, IOException;

	public void updateContact(Contact contact) throws UserException, IOException;
	public void updateProfile(Profile profile) throws UserException, IOException;
	public void updateSetting(Setting setting) throws UserException, IOException;
	
	public void updateScript(Script script) throws UserException, IOException;
	
	public void updateSecurity(Security security) throws UserException, IOException;
	
	public void disable(Account account) throws UserException, IOException;
	public boolean valid(Account account) throws IOException;

	/**
	 * Admin counts and pages take the same BitGroup restrictions type that UberLocalControl checks
	 * logons against.
	 */
	public long getAdminSize(BitGroup restrictions) throws IOException;
	public AccountList getAdminList(BitGroup restrictions, long start, long limit) throws IOException;

	/**
	 * Takes a cut-off DateTime, while the access reads below take an account and, for the paged
	 * list, start and limit.
	 */
	public void clearAccesses(DateTime before) throws UserException, IOException;
	
	public Access getLastAccess(Account account) throws IOException;

	public long getAccessSize(Account account) throws IOException;
	public AccessList getAccessList(Account account, long start, long limit) throws IOException;
	
}
