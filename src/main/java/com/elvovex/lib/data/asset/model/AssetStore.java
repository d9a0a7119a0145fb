/*
 * Gives asset engines the user, notifier, product and record adapters; AssetEngine's create and
 * update callbacks receive it as their store argument, and every getter may throw IOException.
 */
package com.elvovex.lib.data.asset.model;

import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

/**
 * The engines for an asset.
 */
public interface AssetStore {

	public UserAdapter getUserAdapter() throws IOException;
	
	public UserNotifier getUserNotifier() throws IOException;
	
	public ProductAdapter getProductAdapter() throws IOException;
	
	public RecordAdapter getRecordAdapter() throws IOException;

}
