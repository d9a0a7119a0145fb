/*
 * Storage contract for History events: setup prepares the store, create, update and remove change
 * single records by id, and get, list and size read them back, all failing only with IOException.
 */
package com.elvovex.lib.data.event.store;

import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.data.event.model.HistoryList;

import java.io.IOException;

public interface HistoryDao {
	public void setup() throws IOException;
	
	public void create(History event) throws IOException;
	public void update(History event) throws IOException;
	public void remove(History event) throws IOException;
	
	public History get(long id) throws IOException;
	public HistoryList list(long start, long limit) throws IOException;
	public long size() throws IOException;
	
}
