/*
 * Declares storage operations for assets, each pairing an AssetInfo record with an AssetArchive
 * payload. Assets are created, updated and deleted by id. Infos and archives are looked up by
 * numeric id or by name. Infos are listed by an id list or as a start and limit page, optionally
 * narrowed by an AssetFilter, with a matching count.
 */
package com.elvovex.lib.data.asset.control;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetFilter;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.model.AssetInfoList;

import java.io.IOException;

/**
 * A basic interface for archive access.
 */
public interface AssetAdapter {


	void createAsset(AssetInfo info,  AssetArchive archive) throws AssetException, IOException;


	void updateAsset(AssetInfo info,  AssetArchive archive) throws AssetException, IOException;


	void deleteAsset(long id) throws AssetException, IOException;


	AssetInfoList getInfoList(LongList ids) throws IOException;


	AssetInfoList getInfoList(AssetFilter filter, long start, long limit) throws IOException;


	long getInfoSize(AssetFilter filter) throws IOException;


	AssetInfoList getInfoList(long start, long limit) throws IOException;


	long getInfoSize() throws IOException;


	AssetInfo getInfo(long archiveId) throws IOException;


	AssetInfo getInfo(String name) throws IOException;


	/**
	 * AssetLogic treats a null archive from getArchive as "not found" and then skips the download
	 * count.
	 */
	AssetArchive getArchive(long archiveId) throws IOException;


	AssetArchive getArchive(String name) throws IOException;

	
}
