/*
 * Plain holder for a running tourney's name, schedule, flags, team size and player counters; the
 * id is read and set through the accessors below.
 */
package com.elvovex.lib.play.mode.model.tourney;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.disp.picture.model.Picture;

/**
 * A tourney is setup and is brought to completetion.
 */
public class Tourney {

	private long id;
	private String name;
	private String description;

	private DateTime start;
	private boolean finished;
	private boolean joinable;
	private int teamSize;
	
	/**
	 * A yes/no flag; the password text itself is held as a String in TourneySetup.
	 */
	private boolean password;

	/**
	 * Player counters are long, wider than the int advancing count in TourneySetup.
	 */
	private long playing;
	private long advancing;
	private long advanced;
	private long eliminated;

	private String progress;
	
	private String website;
	private Picture icon;
	private Picture image;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
