/*
 * Implements RecordAdapter by turning each level-specific call into a Record and handing it to a
 * RecordDao supplied at construction, while reads go directly to the same DAO. Writes and reads
 * treat storage failures differently: record absorbs IOException from the DAO, whereas
 * getRecordList and getRecordSize let it reach the caller.
 */
package com.elvovex.lib.disp.log.control.impl;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.disp.log.control.RecordAdapter;
import com.elvovex.lib.disp.log.model.Record;
import com.elvovex.lib.disp.log.model.RecordList;
import com.elvovex.lib.disp.log.model.RecordType;
import com.elvovex.lib.disp.log.store.RecordDao;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class RecordLocalAdapter implements RecordAdapter {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private RecordDao recordDao;

	public RecordLocalAdapter(RecordDao recordDao) {
		this.recordDao = recordDao;
	}

	public final void recordCritical(String host, String message) throws IOException {
		record(RecordType.CRITICAL, host, message);
	}
	
	public final void recordError(String host, String message) throws IOException {
		record(RecordType.ERROR, host, message);
	}

	public final void recordWarning(String host, String message) throws IOException {
		record(RecordType.WARNING, host, message);
	}

	public final void recordInfo(String host, String message) throws IOException {
		record(RecordType.INFO, host, message);
	}

	public final void recordDebug(String host, String message) throws IOException {
		record(RecordType.DEBUG, host, message);
	}

 	/**
 	 * Each record gets a newly constructed DateTime plus the chosen level, host and message;
 	 * exceptions other than IOException, such as a NullPointerException from a null DAO, still
 	 * propagate.
 	 */
 	private void record(RecordType type, String host, String message) throws IOException {
		try {
			Record record = new Record(new DateTime(), type, host, message);
			this.recordDao.create(record);
		} catch (IOException io) {
			// storage failures are only logged, not passed on
			logger.log(Level.SEVERE, "Logging error.", io);
		}
	}

	public final RecordList getRecordList(long offset, long limit) throws IOException {
		return this.recordDao.list(offset, limit);
	}

	public final long getRecordSize() throws IOException {
		return this.recordDao.size();
	}

}
