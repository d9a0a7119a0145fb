/*
 * Implements RecordAdapter by turning each severity call into a Record stamped with the current
 * DateTime and storing it through the RecordDao given at construction. The five record methods
 * differ only in the RecordType they pass to the shared record helper, while reads of record
 * ranges and the count go straight to the DAO.
 */
package com.elvovex.lib.disp.record.control.impl;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.disp.record.model.Record;
import com.elvovex.lib.disp.record.model.RecordList;
import com.elvovex.lib.disp.record.model.RecordType;
import com.elvovex.lib.disp.record.store.RecordDao;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * This is an adapter that stores all records in the local store as defined by the linked RecordDao.
 */
public final class RecordLocalAdapter implements RecordAdapter {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private RecordDao recordDao;

	/**
	 * The DAO is not checked here, so a null one fails only on first use.
	 */
	public RecordLocalAdapter(RecordDao recordDao) {
		this.recordDao = recordDao;
	}

	@Override
	public final void recordCritical(String source, String message) throws IOException {
		this.record(RecordType.CRITICAL, source, message);
	}

	@Override
	public final void recordError(String source, String message) throws IOException {
		this.record(RecordType.ERROR, source, message);
	}

	@Override
	public final void recordWarning(String source, String message) throws IOException {
		this.record(RecordType.WARNING, source, message);
	}

	@Override
	public final void recordInfo(String source, String message) throws IOException {
		this.record(RecordType.INFO, source, message);
	}

	@Override
	public final void recordDebug(String source, String message) throws IOException {
		this.record(RecordType.DEBUG, source, message);
	}

	private void record(RecordType recordType, String source, String message) throws IOException {
		// An IOException raised while building or storing the record is logged as SEVERE and not
		// rethrown, so the record methods never pass a storage failure to their callers.
		try {
			Record record = new Record(new DateTime(), recordType, source, message);
			this.recordDao.create(record);
		} catch (IOException exception) {
			logger.log(Level.SEVERE, "Logging error.", exception);
		}
	}

	@Override
	public final RecordList getRecordList(long start, long limit) throws IOException {
		// Unlike recording, errors from listing or counting propagate to the caller.
		return this.recordDao.list(start, limit);
	}

	@Override
	public final long getRecordSize() throws IOException {
		return this.recordDao.size();
	}

}
