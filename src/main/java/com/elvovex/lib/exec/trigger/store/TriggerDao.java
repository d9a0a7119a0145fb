/*
 * Declares the storage operations for Trigger records: setup prepares storage, then create, update
 * and remove change single records, while get, the list variants and size read them back, with the
 * DateTime variants taking a date filter. Every failure is reported as IOException.
 */
package com.elvovex.lib.exec.trigger.store;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.exec.trigger.model.Trigger;
import com.elvovex.lib.exec.trigger.model.TriggerList;

import java.io.IOException;

public interface TriggerDao {

	public void setup() throws IOException;

	public void create(Trigger object) throws IOException;
	public void update(Trigger object) throws IOException;
	public void remove(Trigger object) throws IOException;

	public Trigger get(long id) throws IOException;
	public TriggerList list(LongList ids) throws IOException;
	public TriggerList list(long start, long limit) throws IOException;
	public TriggerList list(DateTime dateTime, long start, long limit) throws IOException;

	public long size() throws IOException;
	public long size(DateTime dateTime) throws IOException;

}
