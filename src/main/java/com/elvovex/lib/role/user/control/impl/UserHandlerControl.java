/*
 * Serves user-account requests by reading a one-byte method code from an Input, decoding that
 * operation's arguments in a fixed order, calling the matching UserControl method and writing the
 * reply to an Output. Every case reads all its arguments and closes the input before calling the
 * control, then writes its reply and closes the output. Two reply shapes are used: many cases
 * write a boolean flag followed by the result or the UserException message, while the plain query
 * cases write the result with no flag. The client must therefore know which shape each code
 * answers with. I/O failures are logged, and both streams are released in a finally block.
 */
package com.elvovex.lib.role.user.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.exec.script.model.Script;
import com.elvovex.lib.exec.script.transfer.ScriptIO;
import com.elvovex.lib.exec.script.transfer.ScriptListIO;
import com.elvovex.lib.role.user.control.UserControl;
import com.elvovex.lib.role.user.control.UserException;
import com.elvovex.lib.role.user.model.AccessList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Contact;
import com.elvovex.lib.role.user.model.ContactList;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.model.Profile;
import com.elvovex.lib.role.user.model.Reference;
import com.elvovex.lib.role.user.model.Security;
import com.elvovex.lib.role.user.model.Setting;
import com.elvovex.lib.role.user.transfer.AccessListIO;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.AccountListIO;
import com.elvovex.lib.role.user.transfer.ContactIO;
import com.elvovex.lib.role.user.transfer.ContactListIO;
import com.elvovex.lib.role.user.transfer.LogonIO;
import com.elvovex.lib.role.user.transfer.ProfileIO;
import com.elvovex.lib.role.user.transfer.ProfileListIO;
import com.elvovex.lib.role.user.transfer.ReferenceIO;
import com.elvovex.lib.role.user.transfer.SecurityIO;
import com.elvovex.lib.role.user.transfer.SecurityListIO;
import com.elvovex.lib.role.user.transfer.SettingIO;
import com.elvovex.lib.role.user.transfer.SettingListIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stateless request dispatcher apart from the control it wraps, so one instance can serve any
 * number of separate handle calls.
 */
public class UserHandlerControl implements IOHandler {
	
	/**
	 * Shared by all instances and used only to report an IOException raised while a request is
	 * decoded or answered.
	 */
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	/**
	 * Receives every decoded operation; set once by the constructor and never replaced.
	 */
	private UserControl control;
	
	public UserHandlerControl(UserControl control) {
		this.control = control;
	}
	
	/**
	 * The order of reads in each case must match the order in which the client writes the fields,
	 * because the stream carries no field names. Reading one field too many or too few shifts
	 * every later value.
	 */
	public void handle(Input input, Output output) throws IOException {
		try {
			// Codes 0 to 41 and 100 are handled; any other byte value falls through to the default
			// case.
			int method = input.readByte();
			switch (method) {
			
			// application
			case 0: { // login
				String username = input.readString();
				String password = input.readString();
				Reference reference = ReferenceIO.read(input);
				input.close();
				
				// Only the control call and the reply are inside this try. A decoding error above
				// raises IOException and goes to the outer handler without any flag being written.
				try {
					// do login...
					Logon logon = control.login(username, password, reference);
					output.writeBool(true);
					LogonIO.write(output, logon);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}				
				output.close();
				break;
			}
			case 1: { // logout
				// The Logon sent by the client is passed back to the control unchanged, and only a
				// flag or message is returned.
				Logon logon = LogonIO.read(input);
				input.close();
				
				try {
					// do logout...
					control.logout(logon);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			// Fields arrive as username, password, email, custom, then the Reference, and no Logon
			// is read.
			case 2: { // create
				String username = input.readString();
				String password = input.readString();
				String email = input.readString();
				String custom = input.readString();
				Reference reference = ReferenceIO.read(input);
				input.close();
				
				try {
					// do create...
					control.create(username, password, email, custom, reference);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}				
				output.close();
				break;
			}
			// Unlike code 2, this path needs an existing Logon and a master Account, and it takes
			// no password, email or custom string.
			case 3: { // create lower-level
				Logon logon = LogonIO.read(input);
				String username = input.readString();
				Account master = AccountIO.read(input);				
				input.close();
				
				try {
					// do create...
					control.create(logon, username, master);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}				
				output.close();
				break;
			}
			case 4: { // rename
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				input.close();
				
				try {
					// do rename...
					control.rename(logon, account);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			case 5: { // disable
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				input.close();
				
				try {
					// do disable...
					control.disable(logon, account);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			// Besides the Logon and Account, this reads one extra custom string that is passed
			// straight to the control.
			case 6: { // update
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				String custom = input.readString();
				input.close();
				
				try {
					// do update...
					control.update(logon, account, custom);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}		
			// The new password follows the Account in the stream and is the last field read.
			case 7: { // change password
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				String password = input.readString();
				input.close();
				
				try {
					// do change...
					control.changePassword(logon, account, password);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}	
			// Like login and create, this needs no Logon, only the email string.
			case 8: { // request password
				String email = input.readString();
				input.close();
				
				try {
					// do request...
					control.requestPassword(email);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}

			// Takes only the Logon and Account, with no extra string field, unlike codes 6 and 7.
			case 9: { // update account
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				input.close();
				
				try {
					// do update account...
					control.updateAccount(logon, account);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			
			// query account
			case 10: { // get account
				Logon logon = LogonIO.read(input);
				long id = input.readLong();
				input.close();
				// do get account...
				AccountIO.write(output, control.getAccount(logon, id));
				output.close();
				break;
			}
			// Same reply shape as code 10, but the account is looked up by a string name instead
			// of a long id.
			case 11: { // get account
				Logon logon = LogonIO.read(input);
				String name = input.readString();
				input.close();
				// do get account...
				AccountIO.write(output, control.getAccount(logon, name));
				output.close();
				break;
			}
			case 12: { // get account list
				Logon logon = LogonIO.read(input);
				// The cast assumes the client sent a list of longs. If readList yields another
				// list type, a ClassCastException leaves handle, since only IOException is caught,
				// after the finally block has closed both streams.
				LongList ids = (LongList)input.readList();
				input.close();
				// do get account list...
				AccountListIO.write(output, control.getAccountList(logon, ids));
				output.close();
				break;
			}
			case 13: { // get account list
				Logon logon = LogonIO.read(input);
				// The same cast rule applies as in code 12, but here a list of strings is
				// expected.
				StringList names = (StringList)input.readList();
				input.close();
				// do get account list...
				AccountListIO.write(output, control.getAccountList(logon, names));
				output.close();
				break;
			}
			// Paging reads start and then limit as two longs. For example, a client sending 20
			// then 10 gets getAccountList(logon, 20, 10).
			case 14: { // get account list
				Logon logon = LogonIO.read(input);
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				// do get account list...
				AccountListIO.write(output, control.getAccountList(logon, start, limit));
				output.close();
				break;
			}
			// The count is written as a bare long with no flag. A client pages through it using
			// code 14.
			case 15: { // get size
				Logon logon = LogonIO.read(input);
				input.close();
				output.writeLong(control.getAccountSize(logon));
				output.close();
				break;
			}
			// Same paging as code 14, but the AccountIO-encoded master is read before start and
			// limit.
			case 16: { // get account list
				Logon logon = LogonIO.read(input);
				Account master = AccountIO.read(input);
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				// do get account list...
				AccountListIO.write(output, control.getAccountList(logon, master, start, limit));
				output.close();
				break;
			}
			// Bare-long count matching code 16, scoped to the same master account.
			case 17: { // get size
				Logon logon = LogonIO.read(input);
				Account master = AccountIO.read(input);
				input.close();
				output.writeLong(control.getAccountSize(logon, master));
				output.close();
				break;
			}
			
			// query contact
			case 18: { // get contact
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				input.close();
				
				try {
					// do get contact...
					Contact contact = control.getContact(logon, account);
					output.writeBool(true);
					ContactIO.write(output, contact);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			// The Account list is decoded with AccountListIO, and on success the reply is true
			// followed by one ContactListIO-encoded list.
			case 19: { // get contact list
				Logon logon = LogonIO.read(input);
				AccountList accounts = AccountListIO.read(input);
				input.close();
				
				try {
					ContactList contacts = control.getContactList(logon, accounts);
					output.writeBool(true);
					ContactListIO.write(output, contacts);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			case 20: { // update contact
				Logon logon = LogonIO.read(input);
				Contact containt = ContactIO.read(input);
				input.close();
				
				try {
					// do update...
					control.updateContact(logon, containt);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			
			// query profile
			case 21: { // get profile
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				input.close();
				// do get profile...
				ProfileIO.write(output, control.getProfile(logon, account));
				output.close();
				break;
			}
			case 22: { // get profile list
				Logon logon = LogonIO.read(input);
				AccountList accounts = AccountListIO.read(input);
				input.close();
				// do get profile list...
				ProfileListIO.write(output, control.getProfileList(logon, accounts));
				output.close();
				break;
			}
			// The Profile is decoded in full from the stream and carries no separate Account
			// field.
			case 23: { // update profile
				Logon logon = LogonIO.read(input);
				Profile profile = ProfileIO.read(input);
				input.close();
				
				try {
					// do update...
					control.updateProfile(logon, profile);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}

			// query setting
			case 24: { // get setting
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				input.close();
				// do get setting...
				SettingIO.write(output, control.getSetting(logon, account));
				output.close();
				break;
			}			
			case 25: { // get setting list
				Logon logon = LogonIO.read(input);
				AccountList accounts = AccountListIO.read(input);
				input.close();
				// do get setting list...
				SettingListIO.write(output, control.getSettingList(logon, accounts));
				output.close();
				break;
			}
			case 26: { // update setting
				Logon logon = LogonIO.read(input);
				Setting setting = SettingIO.read(input);
				input.close();
				
				try {
					// do update...
					control.updateSetting(logon, setting);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}

			// query script
			case 27: { // get script
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				input.close();
				// do get script...
				ScriptIO.write(output, control.getScript(logon, account));
				output.close();
				break;
			}			
			case 28: { // get script list
				Logon logon = LogonIO.read(input);
				AccountList accounts = AccountListIO.read(input);
				input.close();
				// do get script list...
				ScriptListIO.write(output, control.getScriptList(logon, accounts));
				output.close();
				break;
			}
			case 29: { // update script
				Logon logon = LogonIO.read(input);
				Script script = ScriptIO.read(input);
				input.close();
				
				try {
					// do update...
					control.updateScript(logon, script);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			
			// query security
			case 30: { // get security
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				input.close();
				// do get security...
				SecurityIO.write(output, control.getSecurity(logon, account));
				output.close();
				break;
			}
			case 31: { // get security list
				Logon logon = LogonIO.read(input);
				AccountList accounts = AccountListIO.read(input);
				input.close();
				// do get security list...
				SecurityListIO.write(output, control.getSecurityList(logon, accounts));
				output.close();
				break;
			}
			// Same flag-or-message reply as the other update codes.
			case 32: { // update security
				Logon logon = LogonIO.read(input);
				Security security = SecurityIO.read(input);
				input.close();
				
				try {
					// do update...
					control.updateSecurity(logon, security);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			
			// track access
			case 33: { // get access list
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				
				try {
					// do get access list...
					AccessList list = control.getAccessList(logon, account, start, limit);
					output.writeBool(true);
					AccessListIO.write(output, list);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			// The size is written as a long only after a true flag. On failure the message string
			// replaces the number, so the client must check the flag first.
			case 34: { // get access size
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				input.close();
				
				try {
					// do get access size...
					long size = control.getAccessSize(logon, account);
					output.writeBool(true);
					output.writeLong(size);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			// Same as code 33 but with no Account field, so the control decides the scope from the
			// Logon alone.
			case 35: { // get access list
				Logon logon = LogonIO.read(input);
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				
				try {
					// do get access list...
					AccessList list = control.getAccessList(logon, start, limit);
					output.writeBool(true);
					AccessListIO.write(output, list);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			// Count companion of code 35, with the same flag-then-long reply.
			case 36: { // get access size
				Logon logon = LogonIO.read(input);
				input.close();
				
				try {
					// do get access size...
					long size = control.getAccessSize(logon);
					output.writeBool(true);
					output.writeLong(size);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			
			// query admins
			case 37: { // get admin list
				Logon logon = LogonIO.read(input);
				BitGroup permissions = input.readBitGroup();
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				// do get admin list...
				AccountListIO.write(output, control.getAdminList(logon, permissions, start, limit));
				output.close();
				break;
			}
			// A bare-long count of the accounts matched by the same permissions BitGroup that code
			// 37 uses.
			case 38: { // get admin size
				Logon logon = LogonIO.read(input);
				BitGroup permissions = input.readBitGroup();
				input.close();
				// do get admin size...
				output.writeLong(control.getAdminSize(logon, permissions));
				output.close();
				break;
			}

			// notify
			case 39: { // notify
				Logon logon = LogonIO.read(input);
				Account account = AccountIO.read(input);
				String title = input.readString();
				String message = input.readString();
				input.close();
				
				try {
					// do notify...
					control.notifyUser(logon, account, title, message);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			// Here the recipients are chosen by a BitGroup of notification bits instead of a
			// single Account.
			case 40: { // notify list
				Logon logon = LogonIO.read(input);
				BitGroup notifications = input.readBitGroup();
				String title = input.readString();
				String message = input.readString();
				input.close();
				
				try {
					// do notify...
					control.notifyUsers(logon, notifications, title, message);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			// The field layout is identical to code 40, but the BitGroup is passed as permissions
			// to notifyAdmins.
			case 41: { // notify admins
				Logon logon = LogonIO.read(input);
				BitGroup permissions = input.readBitGroup();
				String title = input.readString();
				String message = input.readString();
				input.close();
				
				try {
					// do notify...
					control.notifyAdmins(logon, permissions, title, message);
					output.writeBool(true);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
						
			// reload
			case 100: { // reload
				Logon logon = LogonIO.read(input);
				String username = input.readString();
				String password = input.readString();
				input.close();
				
				try {
					// do reload...
					logon = control.reload(logon, username, password);
					output.writeBool(true);
					LogonIO.write(output, logon);
				} catch (UserException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}				
				output.close();
				break;
			}

			// not implemented!
			default:
				throw new RuntimeException("Method not implemented: " + method);				
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "Processing problem.", e);
		} finally {
			// This runs on every path, including exceptions thrown before a case reached its own
			// close calls.
			IOUtil.closeResources(input, output);
		}
	}

}
