package com.elvovex.lib.disp.record.control;

import com.elvovex.lib.disp.record.model.RecordList;

import java.io.IOException;

/*
 * This interface is used to define how records are handled and where they go.
 */
public interface RecordAdapter {
	
	/**
	 * Each level method records a message tagged with its source; the severity level depends on
	 * which method is called.
	 */
	public void recordCritical(String source, String message) throws IOException;
	
	public void recordError(String source, String message) throws IOException;

	public void recordWarning(String source, String message) throws IOException;

	public void recordInfo(String source, String message) throws IOException;

	public void recordDebug(String source, String message) throws IOException;
	
	/**
	 * The start and limit values are absolute, with the same semantics as the DAO's range listing.
	 */
	public RecordList getRecordList(long start, long limit) throws IOException;
	
	public long getRecordSize() throws IOException;
	
}
