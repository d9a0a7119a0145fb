/*
 * Sends records to the process console instead of keeping them: create prints the message, and
 * every other operation fails with an IOException whose text starts with an error key.
 */
package com.elvovex.lib.disp.record.store.sys;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.disp.record.model.Record;
import com.elvovex.lib.disp.record.model.RecordList;
import com.elvovex.lib.disp.record.model.RecordType;
import com.elvovex.lib.disp.record.store.RecordDao;

import java.io.IOException;

/**
 * The DAO to manage system console records.
 * 
 */
public class RecordSysDao implements RecordDao {

	public void setup() throws IOException {
		// nothing to do
	}
	
	public void create(Record object) throws IOException {
		RecordType type = object.getRecordType();
		// ERROR and CRITICAL go to standard error, all other types to standard output; only the
		// message is printed, without date, source or type, and no id is assigned.
		if ((type == RecordType.ERROR) || (type == RecordType.CRITICAL)) {
			System.err.println(object.getMessage()); // sending to system error
		} else {
			System.out.println(object.getMessage()); // sending to system out
		}
	}

	public void update(Record object) throws IOException {
		// Printed output cannot be read back, so lookup, change and count all fail and this store
		// works as write-only.
		throw new IOException("error.NotSupportedByDao[i18n]: Not supported by DAO.");
	}

	public void remove(Record object) throws IOException {
		throw new IOException("error.NotSupportedByDao[i18n]: Not supported by DAO.");
	}

	public Record get(long id) throws IOException {
		throw new IOException("error.NotSupportedByDao[i18n]: Not supported by DAO.");
	}

	public RecordList list(LongList numbers) throws IOException {
		throw new IOException("error.NotSupportedByDao[i18n]: Not supported by DAO.");
	}

	public RecordList list(long start, long limit) throws IOException {
		throw new IOException("error.NotSupportedByDao[i18n]: Not supported by DAO.");
	}

	public long size() throws IOException {
		throw new IOException("error.NotSupportedByDao[i18n]: Not supported by DAO.");
	}

}
