/*
 * Declares asset storage keyed only by numeric id: create, update, delete, an existence check,
 * info lookup, listing by an id list or by a start and limit page, a total count, and archive
 * retrieval. AssetExplorer implements it on a folder of files.
 */
package com.elvovex.lib.data.asset.control;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.model.AssetInfoList;

import java.io.IOException;

/**
 * A basic interface for archive access.
 */
public interface AssetFinder {


	public void createAsset(AssetInfo info,  AssetArchive archive) throws AssetException, IOException;


	public void updateAsset(AssetInfo info,  AssetArchive archive) throws AssetException, IOException;


	public void deleteAsset(long id) throws AssetException, IOException;


	public boolean existsAsset(long id);


	public AssetInfoList getInfoList(LongList ids) throws IOException;


	public AssetInfoList getInfoList(long start, long limit) throws IOException;


	public long getInfoSize() throws IOException;


	public AssetInfo getInfo(long archiveId) throws IOException;


	public AssetArchive getArchive(long archiveId) throws IOException;

	
}
