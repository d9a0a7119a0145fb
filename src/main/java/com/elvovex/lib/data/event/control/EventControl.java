/*
 * Caller-facing History operations, each taking the Logon of the acting user. EventManager
 * supplies that Logon from a session, so implementations can decide per caller what is allowed.
 */
package com.elvovex.lib.data.event.control;

import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.data.event.model.HistoryList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public interface EventControl {

	public void createHistory(Logon logon, History object) throws EventException, IOException;

	public void updateHistory(Logon logon, History object) throws EventException, IOException;

	public void removeHistory(Logon logon, History object) throws EventException, IOException;

	public HistoryList getHistoryList(Logon logon, long start, long limit) throws IOException;

	public long getHistorySize(Logon logon) throws IOException;

}
