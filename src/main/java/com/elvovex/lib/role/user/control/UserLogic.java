/*
 * Carries out the user operations: it checks credentials, opens and checks sessions, and creates,
 * renames, disables and updates accounts, while recording each successful login as an Access
 * entry. Every write runs inside one uber transaction from TransactionManager, and account
 * lifecycle steps call the UserEngine before and after the UserAdapter so the engine can refuse or
 * react within the same transaction. The engine reaches shared services only through
 * UserStoreImpl, a view that wraps this object together with the account concerned, which may be
 * null. Reads are mostly passed straight to the adapter or DAOs, and notifications go out in pages
 * of 32 accounts.
 */
package com.elvovex.lib.role.user.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.exec.script.model.Script;
import com.elvovex.lib.exec.script.model.ScriptList;
import com.elvovex.lib.math.random.PasswordGenerator;
import com.elvovex.lib.role.user.model.Access;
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
import com.elvovex.lib.role.user.model.UserEngine;
import com.elvovex.lib.role.user.model.UserStore;
import com.elvovex.lib.role.user.store.AccessDao;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.ContactDao;
import com.elvovex.lib.role.user.store.SecurityDao;
import com.elvovex.lib.role.user.store.SettingDao;

import java.io.IOException;
import java.util.Map;

/**
 * Implements UserValidator through the two valid(Logon...) overrides, and also serves as the
 * source of adapters for every UserStoreImpl it creates.
 */
public class UserLogic implements UserValidator {

	/**
	 * The main account backend: creation, renaming, disabling, lookups and the contact, profile,
	 * setting, script and security reads all go through it.
	 */
	private UserAdapter userAdapter;

	private ProductAdapter productAdapter;

	/**
	 * This map and the next three are keyed by a long id and are read only through the matching
	 * getXAdapter(id) methods.
	 */
	private Map<Long,ValueAdapter> valueAdapters;

	private Map<Long,EventAdapter> eventAdapters;

	private Map<Long,ScoreAdapter> scoreAdapters;

	private Map<Long,HonorAdapter> honorAdapters;

	private RecordAdapter recordAdapter;

	/**
	 * Delivers the message for requestPassword and all three notify methods.
	 */
	private UserNotifier userNotifier;

	private AccountDao accountDao;

	private ContactDao contactDao;

	private SettingDao settingDao;

	private SecurityDao securityDao;

	private AccessDao accessDao;

	/**
	 * Called during login, logout, create, rename, update and update(), always inside the current
	 * uber transaction.
	 */
	private UserEngine engine;
	
	public UserLogic(UserAdapter userAdapter, UserNotifier userNotifier,
			ProductAdapter productAdapter,
			Map<Long,ValueAdapter> valueAdapters,
			Map<Long,EventAdapter> eventAdapters,
			Map<Long,ScoreAdapter> scoreAdapters,
			Map<Long,HonorAdapter> honorAdapters, 
			RecordAdapter recordAdapter,
			AccountDao accountDao,
			ContactDao contactDao,
			SettingDao settingDao,
			SecurityDao securityDao,
			AccessDao accessDao,
			UserEngine engine) {
		this.userAdapter = userAdapter;
		this.productAdapter = productAdapter;
		this.valueAdapters = valueAdapters;
		this.eventAdapters = eventAdapters;
		this.scoreAdapters = scoreAdapters;
		this.honorAdapters = honorAdapters;
		this.recordAdapter = recordAdapter;
		this.userNotifier = userNotifier;
		this.accountDao = accountDao;
		this.contactDao = contactDao;
		this.settingDao = settingDao;
		this.securityDao = securityDao;
		this.accessDao = accessDao;
		this.engine = engine;
	}
	
	/**
	 * Builds a new UserStoreImpl on every call; account may be null, as in the first step of
	 * create and in update(), when no account is involved yet.
	 */
	private UserStore getStore(Account account) {
		return new UserStoreImpl(this, account);
	}

	// the session validator
	
	public Logon login(String username, String password, Reference reference) throws UserException, IOException {
		// Checked before any lookup, so a null password is refused even for an unknown username.
		if (password == null) {
			throw new UserException("error.PasswordNull[i18n]: The password cannot be null.");
		}

		// check if valid user
		Account account = accountDao.get(username);
		if (account == null) {
			throw new UserException("error.UsernameDoesNotExist[i18n]: The username does not exist.");
		}

		// create the session for the account
		String session = accountDao.encrypt(account.getId(), password);
		// The session string is both the credential check and the token returned, so the same
		// username and password always map to the same session for a given account id.
		if (accountDao.valid(account.getId(), session)) {
			// start uber transaction
			UberTransaction ut = TransactionManager.getUberTransaction();
			// engine.login and the Access insert share one transaction, so a UserException from
			// the engine rolls back and is rethrown before any Logon is returned.
			try {
				ut.begin(); // begin
				
				// login
				engine.login(getStore(account));

				// store login
				Access access = new Access();
				access.setAccount(account);
				access.setDateTime(new DateTime());
				// reference is only read on this success path, so it must be non-null whenever the
				// password is correct.
				access.setORIG(reference.getORIG());
				access.setSRC(reference.getSRC());
				access.setOS(reference.getOS());
				access.setUID(reference.getUID());
				accessDao.create(access);
				
				ut.commit(); // commit it
			} catch (UserException e) {
				ut.rollback();
				throw e;
			} catch (Exception e) {
				ut.rollback(e);
			}
			
			// all is good, return the logon
			Logon logon = new Logon();
			logon.setAccount(account);
			logon.setSession(session);
			return logon;
		} else {
			// On a failed check the security record tells the two cases apart: an enabled account
			// means a wrong password, anything else means the account is disabled.
			if (securityDao.get(account.getId()).isEnabled()) {
				throw new UserException("error.PasswordInvalid[i18n]: The password is invalid.");
			} else {
				throw new UserException("error.AccountDisabled[i18n]: Your account is disabled.");
			}
		}
	}
	
	/**
	 * Unlike login, it returns null instead of throwing for an unknown user or a wrong password,
	 * and it neither calls the engine nor records an Access entry.
	 */
	public Logon reload(String username, String password) throws UserException, IOException {
		// check if valid user
		Account account = accountDao.get(username);
		if (account != null) {
			// create the session for the account
			String session = accountDao.encrypt(account.getId(), password);
			if (accountDao.valid(account.getId(), session)) {
				Logon logon = new Logon();
				logon.setAccount(account);
				logon.setSession(session);
				return logon;
			}
		}
		return null;
	}
	
	/**
	 * Only the engine is told; no session state is removed here, and valid() still checks the
	 * session against accountDao.
	 */
	public void logout(Logon logon) throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			// logout
			engine.logout(getStore(logon.getAccount()));

			ut.commit(); // commit it
		} catch (UserException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	@Override
	public boolean valid(Logon logon) throws IOException {
		Account account = logon.getAccount();
		// The && short-circuits, so accountDao is consulted only after userAdapter accepts the
		// account.
		return userAdapter.valid(account) && accountDao.valid(account.getId(), logon.getSession());
	}

	@Override
	public boolean valid(Logon logon, BitGroup restrictions) throws IOException {
		Account account = logon.getAccount();
		// Adds a permission test on top of the session check: the account's security permissions
		// must overlap the given restrictions, as BitGroup.overlaps decides.
		return userAdapter.valid(account) && accountDao.valid(account.getId(), logon.getSession()) && securityDao.get(account.getId()).getPermissions().overlaps(restrictions);
	}
	
	/**
	 * Checks the account with the adapter alone, with no session involved.
	 */
	public boolean valid(Account account) throws IOException {
		return userAdapter.valid(account);
	}
	
	
	// account lifecycle
	
	public void create(String username, String password, String email, String custom, Reference reference) throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			// create in engine before anything new
			engine.create(getStore(null), username, email, custom, reference);

			// create using the user adapter
			Account account = userAdapter.create(username, password, email);

			// inform engine of the new account
			engine.create(getStore(account), email, custom);
			
			ut.commit(); // commit it
		} catch (UserException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	/**
	 * Same three-step pattern as the self-registration create, but the new account is tied to
	 * master and carries no password or email.
	 */
	public void create(String username, Account master) throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			// create in engine before anything new
			engine.create(getStore(null), username, master);

			// create using the user adapter
			Account account = userAdapter.create(username, master);

			// inform engine of the new account
			engine.create(getStore(account));
			
			ut.commit(); // commit it
		} catch (UserException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	public void rename(Account account) throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			// rename in the engine
			engine.rename(getStore(userAdapter.getAccount(account.getId())), account.getUsername());
			
			// rename in adapter
			userAdapter.rename(account);
			
			ut.commit(); // commit it
		} catch (UserException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	/**
	 * Only the adapter is involved; the engine is not told of the change.
	 */
	public void disable(Account account) throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			// disable account
			userAdapter.disable(account);

			ut.commit(); // commit it
		} catch (UserException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	public void update(Account account, String custom) throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			// update account
			Account sameAccount = userAdapter.getAccount(account.getId());
			engine.update(getStore(sameAccount), custom);

			ut.commit(); // commit it
		} catch (UserException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	
	// password management

	public void changePassword(Account account, String password) throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			// set new password
			accountDao.change(account.getId(), password);

			ut.commit(); // commit it
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	public void requestPassword(String email) throws UserException, IOException {
		// get contact, i.e. the user id via email
		Contact contact = contactDao.get(email);
		if (contact == null) {
			throw new UserException("error.UserEmailNotFound[i18n]: The email address was not found.");
		}
		
		// get the account from the contact
		Account account = accountDao.get(contact.getId());
		
		// generate password
		String password = PasswordGenerator.createPassword(12);
		accountDao.change(account.getId(), password);
		
		// send new password
		String title = "Password Request";
		String message = "Your password has been reset:\n"+
				"  Username: "+account.getUsername()+"\n"+
				"  Password: "+password+"\n";		
		
		// notify the user
		userNotifier.notify(account, contact, title, message);
	}	
	
	
	// account
	
	public void updateAccount(Account account) throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			accountDao.update(account);
			
			ut.commit(); // commit it
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	public Account getAccount(long id) throws IOException {
		return userAdapter.getAccount(id);
	}
	
	public Account getAccount(String name) throws IOException {
		return userAdapter.getAccount(name);
	}
	
	public AccountList getAccountList(LongList ids) throws IOException {
		return userAdapter.getAccountList(ids);
	}
	
	public AccountList getAccountList(StringList names) throws IOException {
		return userAdapter.getAccountList(names);
	}
	
	public AccountList getAccountList(long start, long limit) throws IOException {
		return userAdapter.getAccountList(start, limit);
	}
	
	public long getAccountSize() throws IOException {
		return userAdapter.getAccountSize();
	}
	
	/**
	 * This method and the next are final, so subclasses cannot change how they delegate to the
	 * adapter.
	 */
	public final AccountList getAccountList(Account master, long start, long limit) throws IOException {
		return userAdapter.getAccountList(master, start, limit);
	}
	
	public final long getAccountSize(Account master) throws IOException {
		return userAdapter.getAccountSize(master);
	}
	

	// contact
	
	public Contact getContact(Account account) throws IOException {
		return userAdapter.getContact(account);
	}

	public ContactList getContactList(AccountList accounts) throws IOException {
		return userAdapter.getContactList(accounts);
	}

	public void updateContact(Contact contact) throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			userAdapter.updateContact(contact);
			
			ut.commit(); // commit it
		} catch (UserException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	
	// profile

	public Profile getProfile(Account account) throws IOException {
		return userAdapter.getProfile(account);
	}
	
	public ProfileList getProfileList(AccountList accounts) throws IOException {
		return userAdapter.getProfileList(accounts);
	}

	public void updateProfile(Profile profile) throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			userAdapter.updateProfile(profile);
			
			ut.commit(); // commit it
		} catch (UserException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	
	// setting
	
	public Setting getSetting(Account account) throws IOException {
		return userAdapter.getSetting(account);
	}

	public SettingList getSettingList(AccountList accounts) throws IOException {
		return userAdapter.getSettingList(accounts);
	}

	public void updateSetting(Setting setting) throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			userAdapter.updateSetting(setting);
			
			ut.commit(); // commit it
		} catch (UserException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}


	// scripting
	
	public Script getScript(Account account) throws IOException {
		return userAdapter.getScript(account);
	}

	public ScriptList getScriptList(AccountList accounts) throws IOException {
		return userAdapter.getScriptList(accounts);
	}

	public void updateScript(Script script) throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			userAdapter.updateScript(script);
			
			ut.commit(); // commit it
		} catch (UserException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	
	// security
	
	public Security getSecurity(Account account) throws IOException {
		return userAdapter.getSecurity(account);
	}

	public SecurityList getSecurityList(AccountList accounts) throws IOException {
		return userAdapter.getSecurityList(accounts);
	}

	/**
	 * Writes through securityDao, the same DAO that login and valid(Logon, BitGroup) read, and
	 * routes every exception to rollback(e).
	 */
	public void updateSecurity(Security security) throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			securityDao.update(security);
			
			ut.commit(); // commit it
		} catch (Exception e) {
			ut.rollback(e);
		}
	}	
	
	
	// access
	
	public AccessList getAccessList(Account account, long start, long limit) throws IOException {
		return accessDao.list(account, start, limit);
	}

	public long getAccessSize(Account account) throws IOException {
		return accessDao.size(account);
	}

	/**
	 * Replaces each entry's account with the account loaded by its id, so callers get the full
	 * account; this costs one lookup per entry, for example up to 50 lookups when limit is 50.
	 */
	public AccessList getAccessList(long start, long limit) throws IOException {
		AccessList accesses = accessDao.list(start, limit);
		for (int i=0; i<accesses.size(); i++) {
			Access access = accesses.get(i);
			access.setAccount(accountDao.get(access.getAccount().getId()));
		}
		return accesses;
	}

	public long getAccessSize() throws IOException {
		return accessDao.size();
	}
	
	
	// admin
	
	public final AccountList getAdminList(BitGroup permissions, long start, long limit) throws IOException {
		return userAdapter.getAdminList(permissions, start, limit);
	}
	
	public final long getAdminSize(BitGroup permissions) throws IOException {
		return userAdapter.getAdminSize(permissions);
	}
	
	
	// notifications

	public void notifyUser(Account account, String title, String message) throws UserException, IOException {
		Contact contact = contactDao.get(account.getId());
		userNotifier.notify(account, contact, title, message);
	}
	
	/**
	 * Pages over every setting that matches notifications, 32 at a time; for example a size of 70
	 * gives offsets 0, 32 and 64, and the last page holds 6 entries.
	 */
	public void notifyUsers(BitGroup notifications, String title, String message) throws UserException, IOException {
		// page the emails
		long size = settingDao.size(notifications);
		final long limit = 32;
		for (int i=0; i<size; i+=limit) {
			SettingList settings = settingDao.list(notifications, i, limit);
			AccountList accounts = accountDao.list(settings.getIds());
			ContactList contacts = userAdapter.getContactList(accounts);
			for (int k=0; k<accounts.size(); k++) {
				// Pairs each account with the contact at the same index, which relies on
				// getContactList returning contacts in the order and number of the accounts.
				userNotifier.notify(accounts.get(k), contacts.get(k), title, message);
			}
		}
	}

	/**
	 * Same paging and index pairing as notifyUsers, but the recipients come from the adapter's
	 * admin list for the given permissions.
	 */
	public void notifyAdmins(BitGroup permissions, String title, String message) throws UserException, IOException {
		// page the emails
		long size = userAdapter.getAdminSize(permissions);
		final long limit = 32;
		for (int i=0; i<size; i+=limit) {
			AccountList accounts = userAdapter.getAdminList(permissions, i, limit);
			ContactList contacts = userAdapter.getContactList(accounts);
			for (int k=0; k<accounts.size(); k++) {
				userNotifier.notify(accounts.get(k), contacts.get(k), title, message);
			}
		}
	}

	
	// retrieve the various implementations
	
	public UserAdapter getUserAdapter() throws IOException {
		return userAdapter;
	}

	public UserNotifier getUserNotifier() throws IOException {
		return userNotifier;
	}
	
	public ProductAdapter getProductAdapter() throws IOException {
		return productAdapter;
	}
	
	/**
	 * Returns null when no adapter is registered under id, as Map.get does for a missing key; the
	 * same holds for the three getters below.
	 */
	public ValueAdapter getValueAdapter(long id) throws IOException {
		return valueAdapters.get(id);
	}
	
	public EventAdapter getEventAdapter(long id) throws IOException {
		return eventAdapters.get(id);
	}
	
	public ScoreAdapter getScoreAdapter(long id) throws IOException {
		return scoreAdapters.get(id);
	}
	
	public HonorAdapter getHonorAdapter(long id) throws IOException {
		return honorAdapters.get(id);
	}
	
	public RecordAdapter getRecordAdapter() throws IOException {
		return recordAdapter;
	}

	
	/**
	 * Calls the engine with a store that has no account, inside its own transaction, for work that
	 * belongs to no single account.
	 */
	public void update() throws UserException, IOException {
		// start uber transaction
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin(); // begin
			
			engine.update(getStore(null));
			
			ut.commit(); // commit it
		} catch (UserException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	public String getName() {
		return "User";
	}

	
	// -- inner classes --
	
	static class UserStoreImpl implements UserStore {
		private UserLogic logic;
		private Account account;
		
		public UserStoreImpl(UserLogic logic, Account account) {
			this.logic = logic;
			this.account = account;
		}
		
		@Override
		public Account getAccount() {
			return account;
		}

		@Override
		public UserAdapter getUserAdapter() throws IOException {
			return logic.getUserAdapter();
		}

		@Override
		public UserNotifier getUserNotifier() throws IOException {
			return logic.getUserNotifier();
		}

		@Override
		public ProductAdapter getProductAdapter() throws IOException {
			return logic.getProductAdapter();
		}
		
		@Override
		public ValueAdapter getValueAdapter(long id) throws IOException {
			return logic.getValueAdapter(id);
		}
		
		@Override
		public EventAdapter getEventAdapter(long id) throws IOException {
			return logic.getEventAdapter(id);
		}
		
		@Override
		public ScoreAdapter getScoreAdapter(long id) throws IOException {
			return logic.getScoreAdapter(id);
		}
		
		@Override
		public HonorAdapter getHonorAdapter(long id) throws IOException {
			return logic.getHonorAdapter(id);
		}
		
		@Override
		public RecordAdapter getRecordAdapter() throws IOException {
			return logic.getRecordAdapter();
		}
	}

}
