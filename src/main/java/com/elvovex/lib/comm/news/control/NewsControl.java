/*
 * Declares the same news operations as NewsAdapter, but with a Logon as the first argument of
 * every method so an implementation knows the caller. NewsManager fills that argument from its
 * UserSession, which can hold no logon. Only create, update and remove declare NewsException.
 */
package com.elvovex.lib.comm.news.control;

import com.elvovex.lib.comm.news.model.NewsChannel;
import com.elvovex.lib.comm.news.model.NewsChannelList;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.model.NewsMessageList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * The news control.
 * 
 */
public interface NewsControl {

	public void createMessage(Logon logon, NewsMessage message) throws NewsException, IOException;
	
	public void updateMessage(Logon logon, NewsMessage message) throws NewsException, IOException;
	
	public void removeMessage(Logon logon, NewsMessage message) throws NewsException, IOException;
	
	public NewsMessageList getMessageList(Logon logon, NewsChannel channel, long start, long limit) throws IOException;
	
	public long getMessageSize(Logon logon, NewsChannel channel) throws IOException;
	
	public NewsMessageList getMessageList(Logon logon, long start, long limit) throws IOException;
	
	public long getMessageSize(Logon logon) throws IOException;
	
	public NewsChannelList getChannelList(Logon logon, long start, long limit) throws IOException;
	
	public long getChannelSize(Logon logon) throws IOException;

}
