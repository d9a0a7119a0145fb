/*
 * A mutable holder for a single String; the no-argument constructor leaves it null until setText
 * is called.
 */
package com.elvovex.lib.comm.chat.model;

/**
 * The text that the chat answers to a command.
 */
public class ChatAnswer {

	/** Text of the answer. */
	private String text;

	/** Creates an empty answer, to be filled by the IO reader. */
	public ChatAnswer() {
	}

	/** Creates an answer of the given text. */
	public ChatAnswer(String text) {
		// Stored as given, null included.
		this.text = text;
	}

	/**
	 * @return the text of the answer
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the text of the answer
	 */
	public void setText(String text) {
		this.text = text;
	}

}
