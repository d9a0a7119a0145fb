/*
 * Declares the persistence of assets as an info part holding metadata and an archive part holding
 * the payload. Create and update save both parts together, and either part can be looked up by
 * numeric id or by name. Counting and listing work on all assets or through an AssetFilter, with
 * start and limit for paging. list(LongList) fetches a chosen set of ids.
 */
package com.elvovex.lib.data.asset.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetFilter;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.model.AssetInfoList;

import java.io.IOException;

/**
 * The data access object for assets/archives.
 */
public interface AssetDao {

	public void setup() throws IOException;

	public void create(AssetInfo info, AssetArchive archive) throws IOException;
	
	public void update(AssetInfo info, AssetArchive archive) throws IOException;
	
	public void delete(long id) throws IOException;
	
	public AssetInfo info(long id) throws IOException;

	public AssetInfo info(String name) throws IOException;
	
	public AssetArchive data(long id) throws IOException;
	
	public AssetArchive data(String name) throws IOException;
	
	public long size() throws IOException;
	
	public long size(AssetFilter filter) throws IOException;
	
	/**
	 * start and limit are longs, so paging offsets are not bounded by int range.
	 */
	public AssetInfoList list(long start, long limit) throws IOException;
	
	public AssetInfoList list(AssetFilter filter, long start, long limit) throws IOException;
	
	public AssetInfoList list(LongList ids) throws IOException;

}
