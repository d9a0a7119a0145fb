/*
 * Holds one ticket's data: who submitted it and when, the request text, its status, the accounts
 * voting for and against it, a comment and an optional executor. Status is a closed set of five
 * shared instances that are compared by identity.
 */
package com.elvovex.lib.role.uber.model;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

/**
 * A ticket that is voted on with yeas and nays.
 */
public class UberTicket {

	private long id;
	private DateTime dateTime;
	private Account submitter;
	private String request;
	private Status status;
	
	// the yeas and nays (voters)
	private AccountList yeas;
	private AccountList nays;
	
	// additional comments
	private String comment;

	// optional
	private Account executor;
	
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

	public Account getSubmitter() {
		return submitter;
	}

	public void setSubmitter(Account submitter) {
		this.submitter = submitter;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public AccountList getYeas() {
		return yeas;
	}

	public void setYeas(AccountList yeas) {
		this.yeas = yeas;
	}

	public AccountList getNays() {
		return nays;
	}

	public void setNays(AccountList nays) {
		this.nays = nays;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Account getExecutor() {
		return executor;
	}

	public void setExecutor(Account executor) {
		this.executor = executor;
	}

	/**
	 * The status types.
	 */
	public static final class Status {

		public static final Status OPEN = new Status();
		public static final Status ACCEPTED = new Status();
		public static final Status EXECUTED = new Status();
		public static final Status DENIED = new Status();
		public static final Status CANCELED = new Status();
		
		/**
		 * The array is declared after the constants so that static initialization has already
		 * created them; if it were moved above them, it would hold nulls.
		 */
		private static Status[] values = new Status[] {
			OPEN, ACCEPTED, EXECUTED, DENIED, CANCELED
		};
		
		private Status() {
		}
		
		/**
		 * The position in values is the ordinal, so EXECUTED returns 2, and reordering the array
		 * changes every ordinal.
		 */
		public int ordinal() {
			for (int i = 0; i < values.length; i++) {
				if (this == values[i]) {
					return i;
				}
			}
			// Every instance created here is listed in values, so this line is reached only if
			// that array has been altered.
			throw new RuntimeException("Item not found in array.");
 		}

		public static Status[] values() {
			// Returns the internal array itself, not a copy, so callers must not change its
			// elements.
			return values;
		}
		
	}
	
}
