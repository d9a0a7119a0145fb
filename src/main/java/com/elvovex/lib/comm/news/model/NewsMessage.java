/*
 * A news post with its channel, author, title, text, optional picture, optional website and
 * posting time, held in mutable fields with getters and setters. An id of 0 marks a post not yet
 * stored, and a null picture or website means the post has none, so readers must check these
 * before use. The class checks no values and links to nothing beyond the NewsChannel, Account and
 * Picture references it holds.
 */
package com.elvovex.lib.comm.news.model;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.disp.picture.model.Picture;

/**
 * A news message posted to a news channel.
 */
public class NewsMessage {

	/** Unique id, 0 until stored. */
	private long id;

	/** Time of posting. */
	private DateTime dateTime;

	/** Channel the message is posted to. */
	private NewsChannel channel;

	/** Author. */
	private Account author;

	/** Title. */
	private String title;

	/** Message text. */
	private String text;

	/** Picture shown with the message, or null. */
	private Picture picture;

	/** Website link, or null. */
	private String website;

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
	 * @return the time of posting
	 */
	public DateTime getDateTime() {
		return dateTime;
	}

	/**
	 * @param dateTime the time of posting
	 */
	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * @return the channel the message is posted to
	 */
	public NewsChannel getChannel() {
		// Returns the NewsChannel reference as held, not a copy, so a change made through it
		// affects the channel object this message points to.
		return channel;
	}

	/**
	 * @param channel the channel the message is posted to
	 */
	public void setChannel(NewsChannel channel) {
		this.channel = channel;
	}

	/**
	 * @return the author
	 */
	public Account getAuthor() {
		return author;
	}

	/**
	 * @param author the author
	 */
	public void setAuthor(Account author) {
		this.author = author;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the message text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the message text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the picture shown with the message, or null
	 */
	public Picture getPicture() {
		// May return null, so code that shows the post must handle a message without a picture.
		return picture;
	}

	/**
	 * @param picture the picture shown with the message, or null
	 */
	public void setPicture(Picture picture) {
		this.picture = picture;
	}

	/**
	 * @return the website link, or null
	 */
	public String getWebsite() {
		// A plain String; no link format is checked here.
		return website;
	}

	/**
	 * @param website the website link, or null
	 */
	public void setWebsite(String website) {
		this.website = website;
	}

}
