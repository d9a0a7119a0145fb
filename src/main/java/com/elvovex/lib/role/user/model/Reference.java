package com.elvovex.lib.role.user.model;

/* Holds references. */
public class Reference {

	/* ORIG original referral. */
	private String orig;

	/* SRC direct source of referral. */
	private String src;

	/* UID user-id from partner. */
	private String uid;

	/* OS operating system. */
	private String os;

	/**
	 * Getters and setters are named after the upper-case field tags; both accept and return null.
	 */
	public String getORIG() {
		return orig;
	}

	public void setORIG(String orig) {
		this.orig = orig;
	}

	public String getSRC() {
		return src;
	}

	public void setSRC(String src) {
		this.src = src;
	}

	public String getUID() {
		return uid;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public String getOS() {
		return os;
	}

	public void setOS(String os) {
		this.os = os;
	}

}
