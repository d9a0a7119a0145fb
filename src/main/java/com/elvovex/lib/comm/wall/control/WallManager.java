/*
 * Front end for a single wall that binds a WallControl, a UserSession and a fixed ref. Each call
 * reads the session's current logon and passes it, together with the ref, to the control.
 * appendMessage builds the message from the session account, the current time and the given text
 * before handing it over.
 */
package com.elvovex.lib.comm.wall.control;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Controls a wall through a convenient java front-end.
 */
public class WallManager {

	// encapsulated control object
	private WallControl control;	
	
	// encapsulated session
	private UserSession session;
	
	// encapsulated reference
	private long ref;
	
	public WallManager(WallControl control, UserSession session, long ref) {
		this.control = control;
		this.session = session;
		this.ref = ref;
	}
	
	public Account getAccount() {
		// The logon is read from the session on every call and not cached, so a change of logon in
		// the session takes effect at once.
		return session.getLogon().getAccount();
	}
	
	public WallMessage appendMessage(String message) throws WallException, IOException {
		// add message
		WallMessage wallMessage = new WallMessage();
		wallMessage.setAccount(getAccount());
		// The message is stamped with the time at which this call runs.
		wallMessage.setDateTime(new DateTime());
		wallMessage.setText(message);
		control.appendMessage(session.getLogon(), ref, wallMessage);
		// Returns the same instance that was passed to control.appendMessage.
		return wallMessage;
	}

	public void updateMessage(WallMessage message) throws WallException, IOException {
		control.updateMessage(session.getLogon(), message);
	}

	public void removeMessage(WallMessage message) throws WallException, IOException {
		control.removeMessage(session.getLogon(), message);
	}
	
	public WallMessageList getMessageList(long start, long length) throws IOException {
		return control.getMessageList(session.getLogon(), ref, start, length);
	}

	public long getMessageSize() throws IOException {
		return control.getMessageSize(session.getLogon(), ref);
	}

	public WallMessageList getMessageList(DateTime last, long start, long length) throws IOException {
		return control.getMessageList(session.getLogon(), ref, last, start, length);
	}

	public long getMessageSize(DateTime last) throws IOException {
		return control.getMessageSize(session.getLogon(), ref, last);
	}

}
