package com.elvovex.lib.disp.log.control;

import com.elvovex.lib.disp.log.model.RecordList;

import java.io.IOException;

/**
 * Records simple log messages.
 */
public interface RecordAdapter {

	/**
	 * Records at level CRITICAL.
	 */
	public void recordCritical(String host, String message) throws IOException;

	/**
	 * Records at level ERROR.
	 */
	public void recordError(String host, String message) throws IOException;

	/**
	 * Records at level WARNING.
	 */
	public void recordWarning(String host, String message) throws IOException;
	
	/**
	 * Records at level INFO.
	 */
	public void recordInfo(String host, String message) throws IOException;
	
	/**
	 * Records at level DEBUG.
	 */
	public void recordDebug(String host, String message) throws IOException;
	
	/**
	 * Returns a list of all log records offset by a given number of entries and limited to a given list size.
	 */
	public RecordList getRecordList(long offset, long limit) throws IOException;
	
	/**
	 * Returns the total number of stored records.
	 */
	public long getRecordSize() throws IOException;
	
}
