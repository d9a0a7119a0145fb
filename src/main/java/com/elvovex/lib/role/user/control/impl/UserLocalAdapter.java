/*
 * Routes user operations to separate stores, one per kind of user record. Account, contact,
 * profile, setting, script and security records are all keyed by the account's numeric id. create
 * writes the account first to obtain that id, then stamps every default record with it. The list
 * getters collect distinct ids, query a store once, then realign the results to the caller's
 * account order, with null where a record is missing. Master links go through masterDao, and admin
 * lookups go from security permissions to accounts.
 */
package com.elvovex.lib.role.user.control.impl;

import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserException;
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
import com.elvovex.lib.role.user.store.AccessDao;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.ContactDao;
import com.elvovex.lib.role.user.store.MasterDao;
import com.elvovex.lib.role.user.store.ProfileDao;
import com.elvovex.lib.role.user.store.SecurityDao;
import com.elvovex.lib.role.user.store.SettingDao;
import com.elvovex.lib.exec.script.store.ScriptDao;

import java.io.IOException;

/** User implementation of the DAO layer. */
public final class UserLocalAdapter implements UserAdapter {

    /**
     * Set only by the constructor; the account, contact, profile, setting, script and security
     * stores are read here with the account id as key, while the access and master stores take
     * whole Account objects.
     */
    private AccountDao accountDao;
    private AccessDao accessDao;
    private ContactDao contactDao;
    private ProfileDao profileDao;
    private SettingDao settingDao;
    private ScriptDao scriptDao;
    private SecurityDao securityDao;
    private MasterDao masterDao;
    
    /**
     * Stores the dependencies as given, without checks; any that is null fails only when a method
     * that uses it is called.
     */
    public UserLocalAdapter(AccountDao accountDao, AccessDao accessDao, ContactDao contactDao, ProfileDao profileDao, SettingDao settingDao, ScriptDao scriptDao, SecurityDao securityDao, MasterDao masterDao) {
        this.accountDao = accountDao;
        this.accessDao = accessDao;
        this.contactDao = contactDao;
        this.profileDao = profileDao;
        this.settingDao = settingDao;
        this.scriptDao = scriptDao;
        this.securityDao = securityDao;
        this.masterDao = masterDao;
    }

    /**
     * True only when the account record exists and its security record is enabled; if accountDao
     * finds nothing, the && short-circuits and the security store is never read.
     */
    public final boolean valid(Account account) throws IOException {
        // check with the DAO layers to confirm existence of the account
        // as well as the validity of its security settings
        
        long id = account.getId();
        return (accountDao.get(id) != null) && (securityDao.get(id).isEnabled());
    }
    
    /**
     * Checks run in order: username format, username taken, email format (only for a non-null
     * email), email in use. All of them throw before any write, so a rejected call stores nothing;
     * a null email skips the format check but is still passed to contactDao.get.
     */
    public final Account create(String username, String password, String email) throws UserException, IOException {
        if (!com.elvovex.lib.text.validator.UsernameValidator.isValid(username)) {
            throw new UserException("error.UsernameInvalid[i18n]: The username has an invalid format.");
        } else if (accountDao.get(username) != null) {
            throw new UserException("error.UsernameAlreadyTaken[i18n]: The username is already taken.");
        }
        if ((email != null) && (!com.elvovex.lib.text.validator.EmailValidator.isValid(email))) {
            throw new UserException("error.EmailAddressInvalid[i18n]: The email address is has an invalid format.");
        } else if (contactDao.get(email) != null) {
            throw new UserException("error.EmailAddressUsed[i18n]: The email address is already used.");
        }
        
        // All default objects are built before the first write, and only the account needs a value
        // beyond its defaults before storage.
        Account account = new Account();
        account.setUsername(username);

        Contact contact = new Contact();
        contact.setEmail(email);

        Profile profile = new Profile();
        profile.setAvatar(new com.elvovex.lib.disp.avatar.model.Avatar());
        profile.setGender(com.elvovex.lib.base.type.Gender.UNKNOWN);
        profile.setPreferences(new com.elvovex.lib.base.type.BitGroup());
        profile.setCreation(new com.elvovex.lib.base.type.DateTime());

        Setting setting = new Setting();
        setting.setPreferences(new com.elvovex.lib.base.type.BitGroup());
        setting.setNotifications(new com.elvovex.lib.base.type.BitGroup());

        com.elvovex.lib.exec.script.model.Script script = new com.elvovex.lib.exec.script.model.Script();

        // store the defaults for each new user

        // 1. the account so we get the ID for other data
        accountDao.create(account);
        // save password
        accountDao.change(account.getId(), password);
        // The id is read only after accountDao.create, which the comment above relies on to assign
        // it; each later record takes this same id, so the single-id getters can find them.
        long id = account.getId();

        // 2. store the contact information (now as we have the id)
        contact.setId(id);
        // The stores are written one after another with no rollback here, so an IOException
        // partway through leaves the earlier records stored.
        contactDao.create(contact);

        // 3. store the default profile of the new user
        profile.setId(id);
        profileDao.create(profile);
        
        // 4. save the default settings of the new user
        setting.setId(id);
        settingDao.create(setting);

        // 5. save an empty script of the new user
        script.setId(id);
        scriptDao.create(script);
        
        // 6. save default security of the new user
        Security security = new Security();
        // Enabled is set to true, so valid() returns true for the new account as soon as both
        // records exist.
        security.setId(id);
        security.setEnabled(true);
        security.setRoot(false);
        security.setFlags(0);
        security.setBanned(false);
        // An empty permission group is stored, so the new user starts with no permission bits set.
        security.setPermissions(new com.elvovex.lib.base.type.BitGroup());
        securityDao.create(security);

        // return account
        return account;
    }

    /**
     * Creates a sub-account with no password and no email, then links it to the master. If create
     * throws, no link is written.
     */
    public final Account create(String username, Account master) throws UserException, IOException {
        Account account = create(username, null, null);
        masterDao.setMaster(account, master);
        return account;
    }

    /**
     * Unlike create, this does no format or uniqueness check on the username; the whole account
     * object is passed to the store.
     */
    public final void rename(Account account) throws UserException, IOException {
        // update account name
        accountDao.update(account);
    }

    /**
     * Read-modify-write of the security record. Afterwards valid() returns false for this account,
     * while the account record itself is kept.
     */
    public final void disable(Account account) throws UserException, IOException {
        Security security = securityDao.get(account.getId());
        security.setEnabled(false);
        securityDao.update(security);
    }
    
    public final Account getAccount(long id) throws IOException {
        return accountDao.get(id);
    }
    
    public final Account getAccount(String name) throws IOException {
        return accountDao.get(name);
    }
    
    /**
     * Takes only the id from the master link and reloads the account from accountDao, so the
     * returned object has the account store's fields.
     */
    public final Account getMaster(Account account) throws IOException {
        return accountDao.get(masterDao.getMaster(account).getId());
    }

    public final void setMaster(Account account, Account master) throws IOException {
        masterDao.setMaster(account, master);
    }

    public final AccountList getAccountList(com.elvovex.lib.base.type.list.LongList ids) throws IOException {
        return accountDao.list(ids);
    }
    
    public final AccountList getAccountList(com.elvovex.lib.base.type.list.StringList names) throws IOException {
        return accountDao.list(names);
    }
    
    public final AccountList getAccountList(long start, long limit) throws IOException {
        return accountDao.list(start, limit);
    }
    
    public final long getAccountSize() throws IOException {
        return accountDao.size();
    }
    
    /**
     * masterDao supplies one page of the master's accounts; their ids are then reloaded through
     * accountDao, so the order of the result is whatever accountDao.list returns.
     */
    public final AccountList getAccountList(Account master, long start, long limit) throws IOException {
        AccountList accounts = masterDao.list(master, start, limit); 
    	com.elvovex.lib.base.type.list.LongList ids = new com.elvovex.lib.base.type.list.LongList();
        for (int i = 0; i < accounts.size(); i++) {
        	ids.add(accounts.get(i).getId());
        }
        return accountDao.list(ids);
    }
    
    /**
     * Counts through masterDao, the same source that pages the accounts above, so the size and the
     * pages agree.
     */
    public final long getAccountSize(Account master) throws IOException {
        return masterDao.size(master);
    }
    
    public final Contact getContact(Account account) throws IOException {
        return contactDao.get(account.getId());
    }

    /**
     * For example, accounts with ids [5, 3, 5, 9] query the ids [5, 3, 9]. If contacts exist only
     * for 5 and 9, the result is [c5, null, c5, c9], matching the input length and order, with the
     * same object for both 5s. The inner search scans the whole result for each account.
     */
    public ContactList getContactList(AccountList accounts) throws IOException {
        // build up the distinct list of IDs
    	com.elvovex.lib.base.type.list.LongList ids = new com.elvovex.lib.base.type.list.LongList();
        for (int i = 0; i < accounts.size(); i++) {
            long id = accounts.get(i).getId();
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }

        // query and return a list matching the accounts in order, with "null" where no item was found
        ContactList list = contactDao.list(ids);
        ContactList matching = new ContactList();
        for (int i = 0; i < accounts.size(); i++) {
            long id = accounts.get(i).getId();
            
            // find the matching item from the list
            Contact item = null;
            for (int k = 0; k < list.size(); k++) {
                if (list.get(k).getId() == id) {
                    item = list.get(k);
                    break;
                }
            }
            matching.add(item);
        }
        
        return matching;
    }
    
    /**
     * The in-use check ignores a record carrying the caller's own id, so saving an unchanged email
     * passes. A null email skips both checks and is stored as is.
     */
    public final void updateContact(Contact contact) throws UserException, IOException {
        if ((contact.getEmail() != null) && (!com.elvovex.lib.text.validator.EmailValidator.isValid(contact.getEmail()))) {
            throw new UserException("error.EmailAddressInvalid[i18n]: The email address is has an invalid format.");
        }

        if (contact.getEmail() != null) {
            Contact otherContact = contactDao.get(contact.getEmail());
            if ((otherContact != null) && (otherContact.getId() != contact.getId())) {
                throw new UserException("error.EmailAddressUsed[i18n]: The email address is already used.");
            }
        }

        // Reached only when neither check has thrown.
        contactDao.update(contact);
    }

    public final Profile getProfile(Account account) throws IOException {
        return profileDao.get(account.getId());
    }

    /**
     * Same dedupe-query-realign pattern as getContactList, here over profiles.
     */
    public ProfileList getProfileList(AccountList accounts) throws IOException {
        // build up the distinct list of IDs
    	com.elvovex.lib.base.type.list.LongList ids = new com.elvovex.lib.base.type.list.LongList();
        for (int i = 0; i < accounts.size(); i++) {
            long id = accounts.get(i).getId();
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }

        // query and return a list matching the accounts in order, with "null" where no item was found
        ProfileList list = profileDao.list(ids);
        ProfileList matching = new ProfileList();
        for (int i = 0; i < accounts.size(); i++) {
            long id = accounts.get(i).getId();

            // find the matching item from the list
            Profile item = null;
            for (int k = 0; k < list.size(); k++) {
                if (list.get(k).getId() == id) {
                    item = list.get(k);
                    break;
                }
            }
            matching.add(item);
        }
        
        return matching;
	}
    
    /**
     * Overwrites the caller's creation date with the stored one, so the passed profile is changed
     * in place and any creation value it carried is discarded.
     */
    public final void updateProfile(Profile profile) throws UserException, IOException {
        // note: we can never change the user's creation date
        Profile oldProfile = profileDao.get(profile.getId());
        profile.setCreation(oldProfile.getCreation());
        
        // The update is written after the creation date has been copied in.
        profileDao.update(profile);
    }
    
    public final Setting getSetting(Account account) throws IOException {
        return settingDao.get(account.getId());
    }

    /**
     * Same dedupe-query-realign pattern as getContactList, here over settings.
     */
    public SettingList getSettingList(AccountList accounts) throws IOException {
        // build up the distinct list of IDs
    	com.elvovex.lib.base.type.list.LongList ids = new com.elvovex.lib.base.type.list.LongList();
        for (int i = 0; i < accounts.size(); i++) {
            long id = accounts.get(i).getId();
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }

        // query and return a list matching the accounts in order, with "null" where no item was found
        SettingList list = settingDao.list(ids);
        SettingList matching = new SettingList();
        for (int i = 0; i < accounts.size(); i++) {
            long id = accounts.get(i).getId();
            
            // find the matching item from the list
            Setting item = null;
            for (int k = 0; k < list.size(); k++) {
                if (list.get(k).getId() == id) {
                    item = list.get(k);
                    break;
                }
            }
            matching.add(item);
        }
        
        return matching;
    }
    
    /**
     * Passed to the store without any check.
     */
    public final void updateSetting(Setting setting) throws UserException, IOException {
        settingDao.update(setting);
    }

    /**
     * Looks up the script by the account id, under which create stored an empty script.
     */
    public com.elvovex.lib.exec.script.model.Script getScript(Account account) throws IOException {
        return scriptDao.get(account.getId());
    }

    /**
     * Same dedupe-query-realign pattern as getContactList, here over scripts.
     */
    public com.elvovex.lib.exec.script.model.ScriptList getScriptList(com.elvovex.lib.role.user.model.AccountList accounts) throws IOException {
        // build up the distinct list of IDs
    	com.elvovex.lib.base.type.list.LongList ids = new com.elvovex.lib.base.type.list.LongList();
        for (int i = 0; i < accounts.size(); i++) {
            long id = accounts.get(i).getId();
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }

        // query and return a list matching the accounts in order, with "null" where no item was found
        com.elvovex.lib.exec.script.model.ScriptList list = scriptDao.list(ids);
        com.elvovex.lib.exec.script.model.ScriptList matching = new com.elvovex.lib.exec.script.model.ScriptList();
        for (int i = 0; i < accounts.size(); i++) {
            long id = accounts.get(i).getId();

            // find the matching item from the list
            com.elvovex.lib.exec.script.model.Script item = null;
            for (int k = 0; k < list.size(); k++) {
                if (list.get(k).getId() == id) {
                    item = list.get(k);
                    break;
                }
            }
            matching.add(item);
        }

        return matching;
    }

    /**
     * Passed to the store without any check.
     */
    public void updateScript(com.elvovex.lib.exec.script.model.Script script) throws UserException, IOException {
        scriptDao.update(script);
    }

	/**
	 * Returns the record that valid() and disable() read and change.
	 */
	public final Security getSecurity(Account account) throws IOException {
        return securityDao.get(account.getId());
	}

    /**
     * Same dedupe-query-realign pattern as getContactList, here over security records.
     */
    public SecurityList getSecurityList(AccountList accounts) throws IOException {
        // build up the distinct list of IDs
    	com.elvovex.lib.base.type.list.LongList ids = new com.elvovex.lib.base.type.list.LongList();
        for (int i = 0; i < accounts.size(); i++) {
            long id = accounts.get(i).getId();
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }

        // query and return a list matching the accounts in order, with "null" where no item was found
        SecurityList list = securityDao.list(ids);
        SecurityList matching = new SecurityList();
        for (int i = 0; i < accounts.size(); i++) {
            long id = accounts.get(i).getId();

            // find the matching item from the list
            Security item = null;
            for (int k = 0; k < list.size(); k++) {
                if (list.get(k).getId() == id) {
                    item = list.get(k);
                    break;
                }
            }
            matching.add(item);
        }

        return matching;
    }

	/**
	 * Passed to the store without any check, so the enabled flag can also be switched back on
	 * here.
	 */
	public final void updateSecurity(Security security) throws UserException, IOException {
		// update the security object
        securityDao.update(security);
	}

	/**
	 * Requests a one-item page starting at 0 and returns its only element, or null when the
	 * account has no access records; which record comes first depends on accessDao.list.
	 */
	public final Access getLastAccess(Account account) throws IOException {
		AccessList accesses = accessDao.list(account, 0, 1);
		return (accesses.size() > 0) ? accesses.get(0) : null;
	}

    /**
     * start and limit are passed through to the store unchanged.
     */
    public final AccessList getAccessList(Account account, long start, long limit) throws IOException {
        return accessDao.list(account, start, limit);
    }
    
    public final long getAccessSize(Account account) throws IOException {
        return accessDao.size(account);
    }
    
	/**
	 * The cap date is passed straight to the store, which decides which records to remove.
	 */
	public final void clearAccesses(com.elvovex.lib.base.type.DateTime cap) throws UserException, IOException {
		accessDao.clear(cap);
	}
    
    /**
     * Pages over security records that match the permissions, then loads the accounts for their
     * ids. The paging applies to the security records, not to the accounts.
     */
    public final AccountList getAdminList(com.elvovex.lib.base.type.BitGroup permissions, long start, long limit) throws IOException {
    	SecurityList securities = securityDao.list(permissions, start, limit); 
        return accountDao.list(securities.getIds());
    }
    
    /**
     * Counts the security records that match, the same source that getAdminList pages over.
     */
    public final long getAdminSize(com.elvovex.lib.base.type.BitGroup permissions) throws IOException {
        return securityDao.size(permissions);
    }

}
