package com.elvovex.lib.comm.news.model;

import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.bond.control.BondAdapter;
import com.elvovex.lib.role.clan.control.ClanAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

/**
 * Provides access to some facilities of the news system.
 */
public interface NewsStore {

	/** Returns the user notifier. */
	public UserNotifier getUserNotifier() throws IOException;

	/** Returns the user adapter. */
	public UserAdapter getUserAdapter() throws IOException;

	/** Returns the bond adapter. */
	public BondAdapter getBondAdapter() throws IOException;

	/** Returns the clan adapter. */
	public ClanAdapter getClanAdapter() throws IOException;

	/** Returns the mail adapter. */
	public MailAdapter getMailAdapter() throws IOException;
	
	/** Returns the product adapter. */
	public ProductAdapter getProductAdapter() throws IOException;

	/** Returns the record adapter. */
	public RecordAdapter getRecordAdapter() throws IOException;
	
}
