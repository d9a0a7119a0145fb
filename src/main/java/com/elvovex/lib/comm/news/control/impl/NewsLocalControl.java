/*
 * Checks permission before the three write operations and forwards every operation to a NewsLogic
 * without the logon. Each write first asks the UserValidator whether the logon passes the
 * configured restrictions and throws NewsException if not. The list and count operations do no
 * check and ignore the logon.
 */
package com.elvovex.lib.comm.news.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.comm.news.control.NewsControl;
import com.elvovex.lib.comm.news.control.NewsException;
import com.elvovex.lib.comm.news.control.NewsLogic;
import com.elvovex.lib.comm.news.model.NewsChannel;
import com.elvovex.lib.comm.news.model.NewsChannelList;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.model.NewsMessageList;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public class NewsLocalControl implements NewsControl {

	private UserValidator validator;
	/**
	 * One bit set used for all three write checks, so create, update and remove need the same
	 * rights.
	 */
	private BitGroup restrictions;
	/**
	 * Receives the calls without the logon, so it cannot tell which user made them.
	 */
	private NewsLogic logic;
	
	public NewsLocalControl(UserValidator validator, BitGroup restrictions, NewsLogic logic) {
		this.validator = validator;
		this.restrictions = restrictions;
		this.logic = logic;
	}

	@Override
	public void createMessage(Logon logon, NewsMessage message)
			throws NewsException, IOException {
		// The check runs before any logic call, so a refused request changes nothing.
		if (!validator.valid(logon, restrictions)) { 
			// The text begins with a lookup key followed by a plain fallback; through the handler
			// it reaches remote callers as their exception message.
			throw new NewsException("error.NoPermissionToCreateNewsMessage[i18n]: No permission to create news message."); 
		}
		logic.createMessage(message);
	}

	@Override
	public void updateMessage(Logon logon, NewsMessage message)
			throws NewsException, IOException {
		if (!validator.valid(logon, restrictions)) { 
			throw new NewsException("error.NoPermissionToUpdateNewsMessage[i18n]: No permission to update news message."); 
		}
		logic.updateMessage(message);
	}

	@Override
	public void removeMessage(Logon logon, NewsMessage message)
			throws NewsException, IOException {
		if (!validator.valid(logon, restrictions)) { 
			throw new NewsException("error.NoPermissionToRemoveNewsMessage[i18n]: No permission to remove news message."); 
		}
		logic.removeMessage(message);
	}

	@Override
	public NewsMessageList getMessageList(Logon logon, NewsChannel newsChannel,
			long start, long limit) throws IOException {
		// The logon is not checked, so any caller can read lists and counts.
		return logic.getMessageList(newsChannel, start, limit);
	}

	@Override
	public long getMessageSize(Logon logon, NewsChannel newsChannel)
			throws IOException {
		return logic.getMessageSize(newsChannel);
	}

	@Override
	public NewsMessageList getMessageList(Logon logon, long start, long limit)
			throws IOException {
		return logic.getMessageList(start, limit);
	}

	@Override
	public long getMessageSize(Logon logon) throws IOException {
		// Counts all messages, with no channel filter and no permission check.
		return logic.getMessageSize();
	}

	@Override
	public NewsChannelList getChannelList(Logon logon, long start, long limit)
			throws IOException {
		return logic.getChannelList(start, limit);
	}

	@Override
	public long getChannelSize(Logon logon) throws IOException {
		return logic.getChannelSize();
	}
	
}
