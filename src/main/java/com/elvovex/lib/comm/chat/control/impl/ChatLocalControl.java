/*
 * Applies access rules in front of ChatLogic. Sending a message or a command needs a logon the
 * UserValidator accepts, and the message's account must equal the logon's account. A command
 * starting with "ban " also needs the logon to pass validation against the restrictions bit group,
 * and polling updates needs a valid logon. The status and listing calls ignore the logon and go
 * straight to the logic. Refusals are ChatExceptions whose text holds a message key followed by an
 * English fallback.
 */
package com.elvovex.lib.comm.chat.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.comm.chat.control.ChatControl;
import com.elvovex.lib.comm.chat.control.ChatException;
import com.elvovex.lib.comm.chat.control.ChatLogic;
import com.elvovex.lib.comm.chat.model.ChatAnswer;
import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.model.ChatChannelList;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.comm.chat.model.ChatStatus;
import com.elvovex.lib.comm.chat.model.ChatUpdate;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * This control forwards the calls to the logic.
 */
public class ChatLocalControl implements ChatControl {

	/**
	 * Checks logons: once without restrictions for basic access, and once with the restrictions
	 * group for ban commands.
	 */
	private UserValidator validator;
	
	/**
	 * Consulted only for commands starting with "ban ", through validator.valid(logon,
	 * restrictions).
	 */
	private BitGroup restrictions;
	
	private ChatLogic logic;

	public ChatLocalControl(UserValidator validator, BitGroup restrictions, ChatLogic logic) {
		this.validator = validator;
		this.restrictions = restrictions;
		this.logic = logic;
	}

	@Override
	public void sendMessage(Logon logon, ChatChannel channel, ChatMessage message) throws ChatException, IOException {
		// check to make sure we have valid user and that the message has the correct account/logon
		if ((!validator.valid(logon)) || (!message.getAccount().equals(logon.getAccount()))) {
			// An invalid logon and an account mismatch both give this same message, so the caller
			// cannot tell which check failed.
			throw new ChatException("error.NoPermissionToSendMessage[i18n]: No permission to send the message.");
		}
		
		logic.sendMessage(channel, message);
	}
	
	@Override
	public ChatAnswer sendCommand(Logon logon, ChatChannel channel, ChatMessage command) throws ChatException, IOException {
		// check to make sure we have valid user and that the command has the correct account/logon
		if ((!validator.valid(logon)) || (!command.getAccount().equals(logon.getAccount()))) {
			// The account check runs before the ban check, so a ban command sent under another
			// account is refused with this message, not the ban one.
			throw new ChatException("error.NoPermissionToSendCommand[i18n]: No permission to send the command.");
		}
		
		// check for valid user with correct restrictions
		if (command.getText().startsWith("ban ")) {
			// The match is a case-sensitive prefix that includes the space: "ban bob" needs the
			// restrictions, while "Ban bob" or a bare "ban" passes with only the basic check.
			if (!validator.valid(logon, restrictions)) {
				throw new ChatException("error.NoPermissionToBan[i18n]: You do not have permission to ban users.");
			}
		}
		
		// Reached only after both checks; the logic gets the channel and the command but not the
		// logon.
		return logic.sendCommand(channel, command);
	}	
	
	@Override
	public ChatUpdate pollUpdate(Logon logon, ChatChannel channel, Account account, long message) throws ChatException, IOException {
		// check to make sure we have valid user
		if (!validator.valid(logon)) {
			// Only the logon is checked here; the account argument is not compared with the
			// logon's account.
			throw new ChatException("error.NoPermissionToPollUpdate[i18n]: No permission to poll the update.");
		}
		
		return logic.pollUpdate(channel, account, message);
	}

	@Override
	public ChatStatus pollStatus(Logon logon, ChatChannel channel) throws ChatException, IOException {
		// No validation: any logon, even one the validator would reject, receives the channel
		// status.
		return logic.pollStatus(channel);
	}

	@Override
	public AccountList getAccountList(Logon logon, ChatChannel channel, long start, long limit) throws ChatException, IOException {
		// Paging arguments go to the logic unchanged, and the logon is not checked.
		return logic.getAccountList(channel, start, limit);
	}

	@Override
	public long getAccountSize(Logon logon, ChatChannel channel) throws ChatException, IOException {
		return logic.getAccountSize(channel);
	}

	@Override
	public ChatChannelList getChannelList(Logon logon, long start, long limit) throws ChatException, IOException {
		// Like the other listing calls, this one ignores the logon completely.
		return logic.getChannelList(start, limit);
	}

	@Override
	public long getChannelSize(Logon logon) throws ChatException, IOException {
		return logic.getChannelSize();
	}

}
