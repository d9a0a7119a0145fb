package com.elvovex.lib.cash.order.model;

import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

/**
 * OrderStore provides access to all information relevant to an order within OrderEngine
 * and its implementations.
 *
 */
public interface OrderStore {

	/**
	 * Source of the order whose event is being handled; notification reads status, buyer, receiver
	 * and totals from it.
	 */
	Order getOrder() throws IOException;

	/**
	 * Used in the text of code orders, where no receiver account exists.
	 */
	String getLicenseCode() throws IOException; 

	// adapters
	
	ProductAdapter getProductAdapter() throws IOException; 

	RecordAdapter getRecordAdapter() throws IOException;
	
	UserAdapter getUserAdapter() throws IOException;

	UserNotifier getUserNotifier() throws IOException;
	
}
