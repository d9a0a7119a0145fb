/*
 * Holds the input a tourney is built from, such as start time, objective, team size, scenario
 * settings and password; the id is read and set through the accessors below.
 */
package com.elvovex.lib.play.mode.model.tourney;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.disp.picture.model.Picture;

/**
 * A tourney setup is used to produce a tourney object when launched.
 */
public class TourneySetup {

	private long id;
	private String name;
	private String description;
	
	private Picture icon;
	private Picture image;
	private String website;
	
	private DateTime start;
	private String objective;
	private int teamSize;
	/**
	 * An int here, while Tourney counts advancing players as a long.
	 */
	private int advancing;

	private String scenario;
	private String parameters;
	private String statement;
	
	private String password;
	
	/**
	 * Typed as Object, so any world value is accepted without a type check.
	 */
	private Object world;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
