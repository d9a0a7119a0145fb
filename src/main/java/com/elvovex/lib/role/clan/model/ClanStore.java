/*
 * Gives engine hooks access to the adapters they may need and to the clan the current event
 * concerns. Any getter may throw IOException. ClanEngineAdapter uses getClan for clan names,
 * getClanAdapter to find admins and getMailAdapter to send its notices.
 */
package com.elvovex.lib.role.clan.model;

import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.bond.control.BondAdapter;
import com.elvovex.lib.role.clan.control.ClanAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

public interface ClanStore {

	public ClanAdapter getClanAdapter() throws IOException;
	
	public BondAdapter getBondAdapter() throws IOException;
	
	public ProductAdapter getProductAdapter() throws IOException;
	
	public UserAdapter getUserAdapter() throws IOException;
	
	public UserNotifier getUserNotifier() throws IOException;
	
	public RecordAdapter getRecordAdapter() throws IOException;
	
	public MailAdapter getMailAdapter() throws IOException;
	
	public Clan getClan() throws IOException;
	
}
