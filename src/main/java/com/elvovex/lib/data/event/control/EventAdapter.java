/*
 * Storage-side operations for History records, which EventLogic wraps in transactions. Writes may
 * fail with EventException for rule violations or IOException for storage errors.
 */
package com.elvovex.lib.data.event.control;

import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.data.event.model.HistoryList;

import java.io.IOException;

public interface EventAdapter {

	public void createHistory(History object) throws EventException, IOException;

	public void updateHistory(History object) throws EventException, IOException;

	public void removeHistory(History object) throws EventException, IOException;

	public HistoryList getHistoryList(long start, long limit) throws IOException;

	public long getHistorySize() throws IOException;
	
}
