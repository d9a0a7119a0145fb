/*
 * Serves news operations from local storage: message writes and counts go straight to the NewsDao.
 * The two message list methods also replace each message's author with the full Account, fetched
 * in one accountDao.list call over all author ids on the page. A message whose author account is
 * not returned ends up with a null author.
 */
package com.elvovex.lib.comm.news.control.impl;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.news.control.NewsAdapter;
import com.elvovex.lib.comm.news.control.NewsException;
import com.elvovex.lib.comm.news.model.NewsChannel;
import com.elvovex.lib.comm.news.model.NewsChannelList;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.model.NewsMessageList;
import com.elvovex.lib.comm.news.store.NewsDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.store.AccountDao;

import java.io.IOException;

public final class NewsLocalAdapter implements NewsAdapter {

	/**
	 * Used only by the two message list methods to load author accounts.
	 */
	private AccountDao accountDao;
	private NewsDao newsDao;

	public NewsLocalAdapter(AccountDao accountDao, NewsDao newsDao) {
		this.accountDao = accountDao;
		this.newsDao = newsDao;
	}

	@Override
	public void createMessage(NewsMessage message) throws NewsException, IOException {
		newsDao.create(message);
	}

	@Override
	public void updateMessage(NewsMessage message) throws NewsException, IOException {
		newsDao.update(message);
	}

	@Override
	public void removeMessage(NewsMessage message) throws NewsException, IOException {
		newsDao.remove(message);
	}

	@Override
	public NewsMessageList getMessageList(NewsChannel channel, long start, long limit) throws IOException {
		// The page comes from storage first; authors are filled in afterwards in place.
		NewsMessageList list = newsDao.list(channel, start, limit);

		// first build list of author ids so we can do a single lookup to get the authors
		LongList authorIds = new LongList();
		// Collects one id per message that has an author, so an author of three messages appears
		// three times in the list.
		for (int i=0; i<list.size(); i++) {
			NewsMessage message = list.get(i);
			if (message.getAuthor() != null) {
				// Messages with no author are skipped here and again in the linking loop, so they
				// keep a null author.
				authorIds.add(message.getAuthor().getId());
			}
		}
		// now fetch the authors
		AccountList authors = accountDao.list(authorIds);

		// now linking the authors...
		for (int i=0; i<list.size(); i++) {
			// Second pass over the same page, matching each author id against the fetched
			// accounts.
			NewsMessage message = list.get(i);
			if (message.getAuthor() != null) {
				long id = message.getAuthor().getId();
				// Stays null when no fetched account has the id; e.g. an author id of 7 missing
				// from storage leaves the message's author null.
				Account author = null;
				// lookup author brute force...
				for (int k=0; k<authors.size(); k++) {
					// The scan does not stop at a match, so if two accounts share the id the later
					// one wins.
					if (authors.get(k).getId() == id) {
						author = authors.get(k);
					}
				}
				// assign author
				message.setAuthor(author);
			}
		}

		// The same list object from the DAO, with authors swapped in place.
		return list;
	}

	@Override
	public long getMessageSize(NewsChannel channel) throws IOException {
		return newsDao.size(channel);
	}

	@Override
	public NewsMessageList getMessageList(long start, long limit) throws IOException {
		// Same steps as the channel variant, only the page is taken across all channels.
		NewsMessageList list = newsDao.list(start, limit);

		// first build list of author ids so we can do a single lookup to get the authors
		LongList authorIds = new LongList();
		for (int i=0; i<list.size(); i++) {
			NewsMessage message = list.get(i);
			if (message.getAuthor() != null) {
				authorIds.add(message.getAuthor().getId());
			}
		}
		// now fetch the authors
		AccountList authors = accountDao.list(authorIds);

		// now linking the authors...
		for (int i=0; i<list.size(); i++) {
			NewsMessage message = list.get(i);
			if (message.getAuthor() != null) {
				long id = message.getAuthor().getId();
				Account author = null;
				// lookup author brute force...
				for (int k=0; k<authors.size(); k++) {
					if (authors.get(k).getId() == id) {
						author = authors.get(k);
					}
				}
				// assign author
				message.setAuthor(author);
			}
		}

		return list;
	}

	@Override
	public long getMessageSize() throws IOException {
		return newsDao.size();
	}

	@Override
	public NewsChannelList getChannelList(long start, long limit) throws IOException {
		return newsDao.channelList(start, limit);
	}

	@Override
	public long getChannelSize() throws IOException {
		return newsDao.channelSize();
	}

}
