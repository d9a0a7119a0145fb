/*
 * Describes an asset apart from its bytes: name, owner, enabled flag, description, picture,
 * website, parameters, condition bits, version, change time and archive size. All fields are
 * mutable through plain getters and setters. Nothing here checks them or ties size to the matching
 * AssetArchive, so keeping them consistent falls to the code that fills them. The shared id is the
 * only link between this description and its archive, so both must carry the same id.
 */
package com.elvovex.lib.data.asset.model;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.disp.picture.model.Picture;

/**
 * The description of an asset; its content is the AssetArchive of the same id.
 */
public class AssetInfo {

	/** Unique id, 0 until stored. */
	private long id;

	/** Unique name. */
	private String name;

	/** Owner, the only account allowed to update it. */
	private Account owner;

	/** Enabled flag. */
	private boolean enabled;

	/** Description. */
	private String description;

	/** Picture, or null. */
	private Picture picture;

	/** Website link, or null. */
	private String website;

	/** Parameters, asset specific. */
	private String parameters;

	/** Condition bits that filters match. */
	private BitGroup condition;

	/** Version. */
	private Version version;

	/** Time of the last change. */
	private DateTime dateTime;

	/** Size of the archive in bytes. */
	private long size;

	/**
	 * @return the unique id, 0 until stored
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the unique id, 0 until stored
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the unique name
	 */
	public String getName() {
		// This class does not check that the name is unique.
		return name;
	}

	/**
	 * @param name the unique name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the owner, the only account allowed to update it
	 */
	public Account getOwner() {
		// This class only stores the owner and does not enforce the update rule itself.
		return owner;
	}

	/**
	 * @param owner the owner, the only account allowed to update it
	 */
	public void setOwner(Account owner) {
		this.owner = owner;
	}

	/**
	 * @return the enabled flag
	 */
	public boolean isEnabled() {
		// False unless set, the default of a boolean field, so a newly built AssetInfo is
		// disabled.
		return enabled;
	}

	/**
	 * @param enabled the enabled flag
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the picture, or null
	 */
	public Picture getPicture() {
		return picture;
	}

	/**
	 * @param picture the picture, or null
	 */
	public void setPicture(Picture picture) {
		this.picture = picture;
	}

	/**
	 * @return the website link, or null
	 */
	public String getWebsite() {
		return website;
	}

	/**
	 * @param website the website link, or null
	 */
	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * @return the parameters, asset specific
	 */
	public String getParameters() {
		// Free text that this class neither checks nor parses.
		return parameters;
	}

	/**
	 * @param parameters the parameters, asset specific
	 */
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	/**
	 * @return the condition bits that filters match
	 */
	public BitGroup getCondition() {
		// Returns the BitGroup reference as held, so a change made through it alters this asset's
		// condition.
		return condition;
	}

	/**
	 * @param condition the condition bits that filters match
	 */
	public void setCondition(BitGroup condition) {
		this.condition = condition;
	}

	/**
	 * @return the version
	 */
	public Version getVersion() {
		// Null until set, as with every object field in this class.
		return version;
	}

	/**
	 * @param version the version
	 */
	public void setVersion(Version version) {
		this.version = version;
	}

	/**
	 * @return the time of the last change
	 */
	public DateTime getDateTime() {
		return dateTime;
	}

	/**
	 * @param dateTime the time of the last change
	 */
	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * @return the size of the archive in bytes
	 */
	public long getSize() {
		// A long, so it can hold sizes beyond the int range; nothing here computes it from a
		// payload.
		return size;
	}

	/**
	 * @param size the size of the archive in bytes
	 */
	public void setSize(long size) {
		this.size = size;
	}

}
