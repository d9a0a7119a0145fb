package com.elvovex.lib.comm.wall.model;

import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

/**
 * A store adapter to store various records for other services.
 * 
 */
public interface WallStore {

	/** Offers access to the wall user service. */
	public UserAdapter getUserAdapter() throws IOException;

	/** Offers access to notify users. */
	public UserNotifier getUserNotifier() throws IOException;

	/** Offers access to the wall cash services. */
	public ProductAdapter getProductAdapter() throws IOException;
	
	/** Offers access to the wall disp services. */
	public RecordAdapter getRecordAdapter() throws IOException;
	
}
