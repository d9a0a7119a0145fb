/*
 * Bundles getters for the adapters and the notifier that mail code needs, so one MailStore
 * argument carries them all through MailEngine calls such as send, read and update. Every getter
 * may fail with an IOException.
 */
package com.elvovex.lib.comm.mail.model;

import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.bond.control.BondAdapter;
import com.elvovex.lib.role.clan.control.ClanAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

/**
 * A collection of adapters so the adapters do not have to be
 * added to the method signatures.
 * 
 */

public interface MailStore {
	
	public BondAdapter getBondAdapter() throws IOException;

	public ClanAdapter getClanAdapter() throws IOException;

	public ProductAdapter getProductAdapter() throws IOException;

	public MailAdapter getMailAdapter() throws IOException;

	public RecordAdapter getRecordAdapter() throws IOException;
	
	public UserAdapter getUserAdapter() throws IOException;

	public UserNotifier getUserNotifier() throws IOException;
	
	/**
	 * Both this getter and getGlobalAdapter return a PropertyAdapter. Which getter the caller
	 * picks is the only thing that tells the two apart.
	 */
	public PropertyAdapter getLocalAdapter() throws IOException;

	public PropertyAdapter getGlobalAdapter() throws IOException;
}
