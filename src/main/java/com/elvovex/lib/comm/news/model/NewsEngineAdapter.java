package com.elvovex.lib.comm.news.model;

import com.elvovex.lib.comm.news.control.NewsException;

import java.io.IOException;

/**
 * Simple adapter class that can be used as default NewsEngine implementation.
 */
public abstract class NewsEngineAdapter implements NewsEngine {

	/**
	 * Does nothing. Override for initialization operations.
	 */
	public void init(String parameters) throws NewsException, IOException {
	}
	
	/**
	 * Does nothing, override for any extra actions!
	 */
	public void handle(NewsStore store, NewsMessage message) throws NewsException, IOException {
	}

	/**
	 * Does nothing, override for any extra actions.
	 */
	public void update(NewsStore store) throws NewsException, IOException {
	}

}
