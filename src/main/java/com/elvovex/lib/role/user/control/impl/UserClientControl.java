/*
 * Implements the user-control operations as a client. Each call is one request and reply over a
 * new channel taken from the shared IOClient. Every method writes a one-byte operation code, then
 * its arguments in a fixed order, closes the output, and only then reads the reply from the input.
 * Some operations read a boolean status first; false means an error string follows, and that
 * string is thrown as a UserException. The others decode the result directly. The channel is
 * closed in a finally block on every path, so the only state kept across calls is the IOClient
 * supplied at construction.
 */
package com.elvovex.lib.role.user.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.exec.script.model.Script;
import com.elvovex.lib.exec.script.model.ScriptList;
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
import com.elvovex.lib.role.user.model.ProfileList;
import com.elvovex.lib.role.user.model.Reference;
import com.elvovex.lib.role.user.model.Security;
import com.elvovex.lib.role.user.model.SecurityList;
import com.elvovex.lib.role.user.model.Setting;
import com.elvovex.lib.role.user.model.SettingList;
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

/**
 * Each method is self-contained: it opens its own channel and closes it before returning, so calls
 * share no per-request state. The byte code written first is the only thing that tells the
 * receiver which operation and argument layout follow.
 */
public class UserClientControl implements UserControl {
	
	/**
	 * The source of every channel. It is set once by the constructor and never reassigned.
	 */
	private IOClient client;
	
	/**
	 * The client is stored as given, without a check. A null client is not detected here; the
	 * first method call then fails when it invokes client.open().
	 */
	public UserClientControl(IOClient client) {
		this.client = client;
	}
	
	@Override
	public Logon login(String username, String password, Reference deviceReference) throws UserException, IOException {
		// The channel starts as null so the finally block can still run when client.open() throws
		// before any channel exists.
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			// Code 0 selects login. The receiver must read username, password and device reference
			// in exactly this order, because nothing in the stream marks where one field ends and
			// the next begins.
			output.writeByte((byte) 0);
			output.writeString(username);
			output.writeString(password);
			ReferenceIO.write(output, deviceReference);
			// The output is closed before the input is read, and every method below keeps this
			// order. Reading first could stall the exchange while the request is still incomplete.
			output.close();
			Input input = channel.getInput();
			// This status flag is read before any payload. If it is false, the next value is an
			// error message and no Logon follows. If it is true, the rest of the stream is the
			// encoded Logon.
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
			return LogonIO.read(input);
		} finally {
			// This runs on success, on a UserException and on an IOException alike, so a failed
			// login does not leave its channel open.
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 100 renews a session. The existing Logon is written before the username and password,
	 * which is the reverse of login's layout where credentials come first. A new Logon is returned
	 * under the same status-flag rule.
	 */
	@Override
	public Logon reload(Logon logon, String username, String password) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 100);
			LogonIO.write(output, logon);
			output.writeString(username);
			output.writeString(password);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
			return LogonIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 1 ends a session. Only the Logon is sent, and on success the reply carries nothing but
	 * the true flag, so nothing further is read.
	 */
	@Override
	public void logout(Logon logon) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 1);
			LogonIO.write(output, logon);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 2 creates an account without a Logon. Four strings go out in the order username,
	 * password, email, custom, followed by the device reference. Reordering these arguments would
	 * silently swap fields on the receiving side.
	 */
	@Override
	public void create(String username, String password, String email, String custom, Reference deviceReference) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 2);
			output.writeString(username);
			output.writeString(password);
			output.writeString(email);
			output.writeString(custom);
			ReferenceIO.write(output, deviceReference);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 3 is the overload that needs a Logon and a master Account. The code byte, not the
	 * parameter list, is what separates it from the code-2 overload on the wire.
	 */
	@Override
	public void create(Logon logon, String username, Account master) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 3);
			LogonIO.write(output, logon);
			output.writeString(username);
			AccountIO.write(output, master);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 4: the Logon followed by the Account. Failure is reported only through the status flag
	 * and message, never through a return value.
	 */
	@Override
	public void rename(Logon logon, Account account) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 4);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 5 sends the same layout as rename, a Logon and then an Account. Only the code byte
	 * distinguishes the two requests.
	 */
	@Override
	public void disable(Logon logon, Account account) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 5);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 6 appends the custom string after the Account. The reply holds only the status flag,
	 * plus a message when the flag is false.
	 */
	@Override
	public void update(Logon logon, Account account, String custom) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 6);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.writeString(custom);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 7 sends the new password after the Account, so both the Logon and the target Account
	 * travel with the request.
	 */
	@Override
	public void changePassword(Logon logon, Account account, String password) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 7);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.writeString(password);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 8 sends only an email string and no Logon. That makes it, with login and the code-2
	 * create, one of the few calls that works without a session.
	 */
	@Override
	public void requestPassword(String email) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 8);
			output.writeString(email);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 9 shares its layout with codes 4 and 5: a Logon then an Account, with a status-flag
	 * reply and no payload.
	 */
	@Override
	public void updateAccount(Logon logon, Account account) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 9);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 10 looks an account up by numeric id. No status flag is read, so the reply must start
	 * directly with the encoded Account. A refusal on the other side therefore has no
	 * UserException path here.
	 */
	@Override
	public Account getAccount(Logon logon, long userId) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 10);
			LogonIO.write(output, logon);
			output.writeLong(userId);
			output.close();
			Input input = channel.getInput();
			return AccountIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 11 uses the same reply format as code 10, but the key is written as a string username
	 * instead of a long.
	 */
	@Override
	public Account getAccount(Logon logon, String username) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 11);
			LogonIO.write(output, logon);
			output.writeString(username);
			output.close();
			Input input = channel.getInput();
			return AccountIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 12 sends the whole id list through writeList in a single request, so looking up n ids
	 * costs one channel rather than n.
	 */
	@Override
	public AccountList getAccountList(Logon logon, LongList userIds) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 12);
			LogonIO.write(output, logon);
			output.writeList(userIds);
			output.close();
			Input input = channel.getInput();
			return AccountListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 13 is the username counterpart of code 12. It writes a StringList and reads the same
	 * AccountList format.
	 */
	@Override
	public AccountList getAccountList(Logon logon, StringList usernames) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 13);
			LogonIO.write(output, logon);
			output.writeList(usernames);
			output.close();
			Input input = channel.getInput();
			return AccountListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 14 writes start and then limit as two longs. Swapping the arguments would exchange
	 * their meaning on the receiving side, because the values carry no labels.
	 */
	@Override
	public AccountList getAccountList(Logon logon, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 14);
			LogonIO.write(output, logon);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			Input input = channel.getInput();
			return AccountListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 15 sends only the Logon, and the reply is a single long read with no status flag.
	 */
	@Override
	public long getAccountSize(Logon logon) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 15);
			LogonIO.write(output, logon);
			output.close();
			Input input = channel.getInput();
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 16 is code 14 narrowed by a master Account, which is written before start and limit.
	 */
	@Override
	public AccountList getAccountList(Logon logon, Account master, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 16);
			LogonIO.write(output, logon);
			AccountIO.write(output, master);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			Input input = channel.getInput();
			return AccountListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 17 pairs with code 16 the way code 15 pairs with code 14. It adds the master Account
	 * and reads a bare long.
	 */
	@Override
	public long getAccountSize(Logon logon, Account master) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 17);
			LogonIO.write(output, logon);
			AccountIO.write(output, master);
			output.close();
			Input input = channel.getInput();
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 18 reads a status flag before the Contact, unlike the account getters above. A refusal
	 * here raises UserException instead of reaching the decoder.
	 */
	@Override
	public Contact getContact(Logon logon, Account account) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 18);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
			return ContactIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 19 sends the whole AccountList in one request. The ContactList is decoded only after a
	 * true status flag.
	 */
	@Override
	public ContactList getContactList(Logon logon, AccountList accounts) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 19);
			LogonIO.write(output, logon);
			AccountListIO.write(output, accounts);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
			return ContactListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 20 sends only the Logon and the Contact, with no separate Account, so the Contact
	 * itself has to identify whose record it is.
	 */
	@Override
	public void updateContact(Logon logon, Contact contact) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 20);
			LogonIO.write(output, logon);
			ContactIO.write(output, contact);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 21 reads the Profile directly with no status flag, even though the matching contact
	 * getter (code 18) does check one.
	 */
	@Override
	public Profile getProfile(Logon logon, Account account) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 21);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();
			Input input = channel.getInput();
			return ProfileIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 22 is the list form of code 21. It sends an AccountList and decodes a ProfileList with
	 * no status flag.
	 */
	@Override
	public ProfileList getProfileList(Logon logon, AccountList accounts) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 22);
			LogonIO.write(output, logon);
			AccountListIO.write(output, accounts);
			output.close();
			Input input = channel.getInput();
			return ProfileListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 23 writes the Profile after the Logon. The reply is checked through the status flag
	 * only.
	 */
	@Override
	public void updateProfile(Logon logon, Profile profile) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 23);
			LogonIO.write(output, logon);
			ProfileIO.write(output, profile);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 24 follows the getter pattern of code 21: a Logon and an Account out, a Setting decoded
	 * directly with no flag.
	 */
	@Override
	public Setting getSetting(Logon logon, Account account) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 24);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();
			Input input = channel.getInput();
			return SettingIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 25 sends an AccountList and reads a SettingList directly with no flag.
	 */
	@Override
	public SettingList getSettingList(Logon logon, AccountList accounts) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 25);
			LogonIO.write(output, logon);
			AccountListIO.write(output, accounts);
			output.close();
			Input input = channel.getInput();
			return SettingListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 26 writes the Setting after the Logon. A false status turns the message into a
	 * UserException.
	 */
	@Override
	public void updateSetting(Logon logon, Setting setting) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 26);
			LogonIO.write(output, logon);
			SettingIO.write(output, setting);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 27 returns a Script decoded by ScriptIO, from the script transfer classes rather than
	 * the user ones. It reads no status flag.
	 */
	@Override
	public Script getScript(Logon logon, Account account) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 27);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();
			Input input = channel.getInput();
			return ScriptIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 28 sends an AccountList and decodes a ScriptList directly.
	 */
	@Override
	public ScriptList getScriptList(Logon logon, AccountList accounts) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 28);
			LogonIO.write(output, logon);
			AccountListIO.write(output, accounts);
			output.close();
			Input input = channel.getInput();
			return ScriptListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 29 writes the Script with ScriptIO after the Logon. The reply carries only the status
	 * flag, plus a message on failure.
	 */
	@Override
	public void updateScript(Logon logon, Script script) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 29);
			LogonIO.write(output, logon);
			ScriptIO.write(output, script);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 30 follows the flagless getter pattern: a Logon and an Account out, a Security decoded
	 * directly.
	 */
	@Override
	public Security getSecurity(Logon logon, Account account) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 30);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();
			Input input = channel.getInput();
			return SecurityIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 31 is the list form of code 30. It sends an AccountList and reads a SecurityList with
	 * no flag.
	 */
	@Override
	public SecurityList getSecurityList(Logon logon, AccountList accounts) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 31);
			LogonIO.write(output, logon);
			AccountListIO.write(output, accounts);
			output.close();
			Input input = channel.getInput();
			return SecurityListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 32 writes the Security after the Logon and checks only the status flag.
	 */
	@Override
	public void updateSecurity(Logon logon, Security security) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 32);
			LogonIO.write(output, logon);
			SecurityIO.write(output, security);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 33 combines an Account with start and limit, in that order. Unlike the paged account
	 * lists, it reads a status flag before the AccessList.
	 */
	@Override
	public AccessList getAccessList(Logon logon, Account account, long start, long limit) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 33);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
			return AccessListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 34 checks the status flag before reading the long. A refusal therefore surfaces as
	 * UserException rather than as a decoded number.
	 */
	@Override
	public long getAccessSize(Logon logon, Account account) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 34);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 35 is code 33 without an Account, so only the Logon, start and limit are sent.
	 */
	@Override
	public AccessList getAccessList(Logon logon, long start, long limit) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 35);
			LogonIO.write(output, logon);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
			return AccessListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 36 sends only the Logon. It reads a status flag and then a long.
	 */
	@Override
	public long getAccessSize(Logon logon) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 36);
			LogonIO.write(output, logon);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 37 writes the permissions BitGroup before start and limit. The AccountList is read
	 * without a status flag.
	 */
	@Override
	public AccountList getAdminList(Logon logon, BitGroup permissions, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 37);
			LogonIO.write(output, logon);
			output.writeBitGroup(permissions);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();
			Input input = channel.getInput();
			return AccountListIO.read(input);
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 38 pairs with code 37. It sends the same BitGroup without paging and reads a bare long.
	 */
	@Override
	public long getAdminSize(Logon logon, BitGroup permissions) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 38);
			LogonIO.write(output, logon);
			output.writeBitGroup(permissions);
			output.close();
			Input input = channel.getInput();
			return input.readLong();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 39 addresses one Account. The title is written before the message, and both are plain
	 * strings in that fixed order.
	 */
	@Override
	public void notifyUser(Logon logon, Account account, String title, String message) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 39);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.writeString(title);
			output.writeString(message);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 40 selects recipients by a notifications BitGroup instead of an Account. After that the
	 * same title-then-message layout and status-flag reply follow.
	 */
	@Override
	public void notifyUsers(Logon logon, BitGroup notifications, String title, String message) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 40);
			LogonIO.write(output, logon);
			output.writeBitGroup(notifications);
			output.writeString(title);
			output.writeString(message);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 41 has the same layout as code 40, but the BitGroup is passed as permissions. Only the
	 * code byte tells the two requests apart.
	 */
	@Override
	public void notifyAdmins(Logon logon, BitGroup permissions, String title, String message) throws UserException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
			Output output = channel.getOutput();
			output.writeByte((byte) 41);
			LogonIO.write(output, logon);
			output.writeBitGroup(permissions);
			output.writeString(title);
			output.writeString(message);
			output.close();
			Input input = channel.getInput();
			if (!input.readBool()) {
				throw new UserException(input.readString());
			}
		} finally {
			IOUtil.closeResource(channel);
		}
	}

}
