/*
 * Permission layer over WallLogic. Append, update and remove need a logon that the UserValidator
 * accepts and whose account equals the message's account. Otherwise a WallException is thrown and
 * the logic is not called. List and size queries are forwarded without checking the logon.
 */
package com.elvovex.lib.comm.wall.control.impl;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.comm.wall.control.WallLogic;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public class WallLocalControl implements WallControl {

	private UserValidator validator;
	private WallLogic logic;
	
	public WallLocalControl(UserValidator validator, WallLogic logic) {
		this.validator = validator;
		this.logic = logic;
	}

	/**
	 * Grants the append only when the validator accepts the logon and the logon's account equals
	 * the message's account, the second check running only after the first because &&
	 * short-circuits. It then stamps the message with a new DateTime, replacing any the caller
	 * set, before the logic stores it.
	 */
	public void appendMessage(Logon logon, long ref, WallMessage message) throws WallException, IOException {
		// TODO: check if owned by account?
		if (validator.valid(logon) && logon.getAccount().equals(message.getAccount())) {
			// TODO: set account?
			message.setDateTime(new DateTime());

			// append message
			logic.appendMessage(ref, message);
		} else {
			// sorry - wrong credentials
			throw new WallException("error.NoPermissionToCreateMessage[i18n]: No permission to create message.");
		}
	}

	/**
	 * Same permission test as append. The message keeps its own DateTime.
	 */
	public void updateMessage(Logon logon, WallMessage message) throws WallException, IOException {
		// TODO: check if owned by account?
		if (validator.valid(logon) && logon.getAccount().equals(message.getAccount())) {
			// update message
			logic.updateMessage(message);
		} else {
			// sorry - wrong credentials
			throw new WallException("error.NoPermissionToUpdateMessage[i18n]: No permission to update message.");
		}
	}

	/**
	 * Uses the same test, so a logon may remove only messages whose account equals its own, as
	 * that account's equals decides.
	 */
	public void removeMessage(Logon logon, WallMessage message) throws WallException, IOException {
		// TODO: check if owned by account?
		if (validator.valid(logon) && logon.getAccount().equals(message.getAccount())) {
			// remove message
			logic.removeMessage(message);
		} else {
			// sorry - wrong credentials
			throw new WallException("error.NoPermissionToRemoveMessage[i18n]: No permission to remove message.");
		}
	}

	/**
	 * The logon is accepted but not consulted, so queries are answered for any caller.
	 */
	public WallMessageList getMessageList(Logon logon, long ref, long start, long limit) throws IOException {
		return logic.getMessageList(ref, start, limit);
	}

	public long getMessageSize(Logon logon, long ref) throws IOException {
		return logic.getMessageSize(ref);
	}
	
	public WallMessageList getMessageList(Logon logon, long ref, DateTime last, long start, long limit) throws IOException {
		return logic.getMessageList(ref, last, start, limit);
	}
	
	public long getMessageSize(Logon logon, long ref, DateTime last) throws IOException {
		return logic.getMessageSize(ref, last);
	}
}
