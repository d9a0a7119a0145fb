/*
 * A mutable log entry filled by its four-value constructor or by setters; the empty constructor
 * leaves every reference null and id 0, for a reader to fill.
 */
package com.elvovex.lib.disp.record.model;

import com.elvovex.lib.base.type.DateTime;

/**
 * A log record: when, how severe, from where and what.
 */
public class Record {

	private long id;
	private DateTime dateTime;
	private RecordType recordType;
	private String source;
	private String message;

	public Record() {
	}

	/**
	 * Leaves id at 0, so a record made here has no id until setId is called.
	 */
	public Record(DateTime dateTime, RecordType recordType, String source, String message) {
		this.dateTime = dateTime;
		this.recordType = recordType;
		this.source = source;
		this.message = message;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public DateTime getDateTime() {
		return dateTime;
	}

	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
	}

	public RecordType getRecordType() {
		return recordType;
	}

	public void setRecordType(RecordType recordType) {
		this.recordType = recordType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
