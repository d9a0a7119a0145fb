/*
 * Defines storage for Record objects: a setup call, then create, update and remove of single
 * records, lookup by number, listing by a set of numbers or by a start/limit window, and a count.
 */
package com.elvovex.lib.disp.record.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.disp.record.model.Record;
import com.elvovex.lib.disp.record.model.RecordList;

import java.io.IOException;

/**
 * The DAO interface to manage persistent records.
 * 
 */
public interface RecordDao {

	public void setup() throws IOException;
	
	public void create(Record object) throws IOException;

	public void update(Record object) throws IOException;

	public void remove(Record object) throws IOException;

	public Record get(long number) throws IOException;
	
	public RecordList list(LongList numbers) throws IOException;
	public RecordList list(long start, long limit) throws IOException;
	public long size() throws IOException;
	
}
