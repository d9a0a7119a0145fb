/*
 * Plain data holder for one account's settings, with getters and setters that store each value as
 * given and check nothing.
 */
package com.elvovex.lib.role.user.model;

import com.elvovex.lib.base.type.BitGroup;

/**
 * The settings of an account (its id is the account id): free parameters, preference bits and
 * notification bits.
 */
public class Setting {

	private long id;
	/**
	 * Parameters are free text, while preferences and notifications are separate BitGroup values,
	 * each null until set.
	 */
	private String parameters;
	private BitGroup preferences;
	private BitGroup notifications;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public BitGroup getPreferences() {
		return preferences;
	}

	public void setPreferences(BitGroup preferences) {
		this.preferences = preferences;
	}

	public BitGroup getNotifications() {
		return notifications;
	}

	public void setNotifications(BitGroup notifications) {
		this.notifications = notifications;
	}

}
