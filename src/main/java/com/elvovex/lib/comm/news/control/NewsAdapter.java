/*
 * Declares the storage-level news operations that NewsLogic calls directly: create, update and
 * remove for a single message, and list queries taking start and limit. Each list query is paired
 * with a size query over the same selection: one channel, all messages, or all channels.
 */
package com.elvovex.lib.comm.news.control;

import com.elvovex.lib.comm.news.model.NewsChannel;
import com.elvovex.lib.comm.news.model.NewsChannelList;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.model.NewsMessageList;

import java.io.IOException;

/**
 * The news adapter.
 * 
 */
public interface NewsAdapter {

	public void createMessage(NewsMessage message) throws NewsException, IOException;

	public void updateMessage(NewsMessage message) throws NewsException, IOException;
	
	public void removeMessage(NewsMessage message) throws NewsException, IOException;
	
	public NewsMessageList getMessageList(NewsChannel channel, long start, long limit) throws IOException;
	
	public long getMessageSize(NewsChannel channel) throws IOException;
	
	public NewsMessageList getMessageList(long start, long limit) throws IOException;

	public long getMessageSize() throws IOException;
	
	public NewsChannelList getChannelList(long start, long limit) throws IOException;
	
	public long getChannelSize() throws IOException;

}
