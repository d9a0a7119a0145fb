package com.elvovex.lib.comm.news.model;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.util.ArrayList;

/**
 * List of news messages.
 */
public class NewsMessageList extends ArrayList<NewsMessage> {

	
	/** Returns a list of unique authors for the messages in this list. */
	public AccountList getAuthors() {
		AccountList authors = new AccountList();
		for (int i=0; i < this.size(); i++) {
			NewsMessage message = this.get(i);
			if (message != null) {
				Account author = message.getAuthor();
				// contains relies on Account equality, so duplicates are dropped only as far as
				// that equality treats them as equal; null messages and null authors are skipped.
				if (author != null && !authors.contains(author)) {
					authors.add(author);
				}
			}
		}
		return authors;
	}
	
}
