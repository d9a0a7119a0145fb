/*
 * A mutable script record; lang is a free string meant to match a Language name such as "pnuts",
 * but nothing here checks it, and a new script holds nulls.
 */
package com.elvovex.lib.exec.script.model;

/**
 * A script: its code and the name of the language it is written in (see Language).
 */
public class Script {

	private long id;
	private String lang;
	private String code;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
