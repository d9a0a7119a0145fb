package com.elvovex.lib.disp.tutorial.model;

import java.io.Serializable;

/**
 * One tutorial step: its text, where it is shown and the trigger that advances it (null when
 * Tutorial.handleNext advances it).
 */
public class Instruction implements Serializable {

	private String text;
	private String position;
	private String trigger;

	public Instruction(String text, String position, String trigger) {
		this.text = text;
		this.position = position;
		this.trigger = trigger;
	}

	public String getText() {
		return text;
	}

	public String getPosition() {
		return position;
	}

	public String getTrigger() {
		return trigger;
	}

}
