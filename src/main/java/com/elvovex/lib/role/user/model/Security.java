/*
 * Plain data holder for one account's security record, with getters and setters that store each
 * value as given and check nothing.
 */
package com.elvovex.lib.role.user.model;

import com.elvovex.lib.base.type.BitGroup;

/**
 * The security record of an account (its id is the account id): enabled, root, meta and banned
 * flags, free flags and the admin permission bits.
 */
public class Security {

	private long id;
	/**
	 * The booleans start false, so a new record is not enabled until setEnabled(true) runs.
	 */
	private boolean enabled;
	private boolean root;
	private boolean meta;
	/**
	 * The free flags are a plain int, while the admin permissions use a BitGroup; the two are kept
	 * apart and nothing here relates them.
	 */
	private int flags;
	private boolean banned;
	private BitGroup permissions;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public boolean isMeta() {
		return meta;
	}

	public void setMeta(boolean meta) {
		this.meta = meta;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public boolean isBanned() {
		return banned;
	}

	public void setBanned(boolean banned) {
		this.banned = banned;
	}

	public BitGroup getPermissions() {
		return permissions;
	}

	public void setPermissions(BitGroup permissions) {
		this.permissions = permissions;
	}

}
