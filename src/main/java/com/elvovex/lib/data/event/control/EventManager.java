/*
 * Binds an EventControl to one UserSession so callers can issue History operations without passing
 * a Logon. Each method reads the session's Logon at call time and forwards it with the arguments
 * unchanged. A Logon that changes within the session therefore applies to the next call.
 * Exceptions from the control pass through untouched.
 */
package com.elvovex.lib.data.event.control;

import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.data.event.model.HistoryList;
import com.elvovex.lib.role.user.control.UserSession;

import java.io.IOException;

public class EventManager {

	private EventControl control;
	private UserSession session;

	public EventManager(EventControl control, UserSession session) {
		this.control = control;
		this.session = session;
	}

	public void createHistory(History object) throws EventException, IOException {
		// The Logon is read from the session on every call rather than stored, so it reflects the
		// session's current state.
		this.control.createHistory(session.getLogon(), object);
	}

	public void updateHistory(History object) throws EventException, IOException {
		this.control.updateHistory(session.getLogon(), object);
	}

	public void removeHistory(History object) throws EventException, IOException {
		this.control.removeHistory(session.getLogon(), object);
	}

	public HistoryList getHistoryList(long start, long limit) throws IOException {
		return this.control.getHistoryList(session.getLogon(), start, limit);
	}
	
	public long getHistorySize() throws IOException {
		return this.control.getHistorySize(session.getLogon());
	}

}
