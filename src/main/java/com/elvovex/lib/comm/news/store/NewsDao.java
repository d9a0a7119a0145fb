package com.elvovex.lib.comm.news.store;

import com.elvovex.lib.comm.news.model.NewsChannel;
import com.elvovex.lib.comm.news.model.NewsChannelList;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.model.NewsMessageList;

import java.io.IOException;

/**
 * Data access to news store.
 */
public interface NewsDao {
	
	/**
	 * This method is called once to set up all the required database objects.
	 */
	public void setup() throws IOException;
	

	/**
	 * Creates a new message.
	 */
	public void create(NewsMessage message) throws IOException;
	
	/**
	 * Updates a news message.
	 */
	public void update(NewsMessage message) throws IOException;
	
	/**
	 * Removes a news message.
	 */
	public void remove(NewsMessage message) throws IOException;
	
	/**
	 * Gets a news message.
	 */
	public NewsMessage get(long id) throws IOException;
	

	/**
	 * Returns a list of messages ordered latest first.
	 */
	public NewsMessageList list(long start, long limit) throws IOException;

	/**
	 * Returns a list of messages of given channel ordered latest first.
	 */
	public NewsMessageList list(NewsChannel channel, long start, long limit) throws IOException;
	
	/**
	 * Returns the number of all messages in the store.
	 */
	public long size() throws IOException;

	
	/**
	 * Returns the number of all messages in the store in given channel.
	 */
	public long size(NewsChannel channel) throws IOException;
	

	/**
	 * Returns a list of channels.
	 */
	public NewsChannelList channelList(long start, long limit) throws IOException;
	
	/**
	 * Returns the number of channels.
	 */
	public long channelSize() throws IOException;

}
