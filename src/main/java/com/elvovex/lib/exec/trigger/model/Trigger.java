/*
 * A mutable pair whose id doubles as the game's id; dateTime stays null until it is set.
 */
package com.elvovex.lib.exec.trigger.model;

import com.elvovex.lib.base.type.DateTime;

/**
 * The time at which a game (id = game id) is to be updated next.
 */
public class Trigger {

	private long id;
	private DateTime dateTime;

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

}
