/*
 * Hands a bond engine, through the store passed to handleFriend and handleBlock, the mail,
 * product, record and user adapters and the user notifier it may check against.
 */
package com.elvovex.lib.role.bond.model;

import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

public interface BondStore {

	/**
	 * Any getter may throw IOException when its resource is unavailable.
	 */
	public MailAdapter getMailAdapter() throws IOException;
	
	public ProductAdapter getProductAdapter() throws IOException;
	
	public RecordAdapter getRecordAdapter() throws IOException;
	
	public UserAdapter getUserAdapter() throws IOException;
	
	public UserNotifier getUserNotifier() throws IOException;
	
}
