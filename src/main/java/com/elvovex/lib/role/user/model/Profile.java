/*
 * Plain data holder for the public profile of one account. Getters and setters store and return
 * each value as given, and nothing checks or defaults any field, so every reference may be null
 * until set.
 */
package com.elvovex.lib.role.user.model;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Gender;
import com.elvovex.lib.disp.avatar.model.Avatar;
import com.elvovex.lib.disp.picture.model.Picture;

/**
 * The public profile of an account (its id is the account id). Avatar and picture are optional.
 */
public class Profile {

	private long id;
	/**
	 * Avatar and Picture objects are held by reference, exactly as passed to their setters.
	 */
	private Avatar avatar;
	private Picture picture;
	private String website;
	private String statement;
	private String location;
	/**
	 * A free text field, separate from the Contact type that holds an account's contact details.
	 */
	private String contact;
	private Gender gender;
	/**
	 * Birthday and creation are both DateTime values; nothing here ties creation to the moment the
	 * object is built.
	 */
	private DateTime birthday;
	/**
	 * Free-form parameter text with no parsing here, while preferences keeps its bits as a
	 * BitGroup.
	 */
	private String parameters;
	private BitGroup preferences;
	private DateTime creation;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Avatar getAvatar() {
		return avatar;
	}

	public void setAvatar(Avatar avatar) {
		this.avatar = avatar;
	}

	public Picture getPicture() {
		return picture;
	}

	public void setPicture(Picture picture) {
		this.picture = picture;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public DateTime getBirthday() {
		return birthday;
	}

	public void setBirthday(DateTime birthday) {
		this.birthday = birthday;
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

	public DateTime getCreation() {
		return creation;
	}

	public void setCreation(DateTime creation) {
		this.creation = creation;
	}

}
