/*
 * Declares the asset operations of AssetAdapter again, but each call also takes the caller's
 * Logon. Creation, update and both archive lookups have extra overloads that take an IOMonitor.
 * Infos are listed by an id list or by a start and limit page, optionally filtered, and
 * getInfoSize gives the matching count. Deletion needs only the id, while infos and archives can
 * be found by numeric id or by name.
 */
package com.elvovex.lib.data.asset.control;

import com.elvovex.lib.base.io.IOMonitor;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetFilter;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.model.AssetInfoList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * A basic interface for archive access.
 */
public interface AssetControl {


	public void createAsset(Logon logon, AssetInfo info,  AssetArchive archive) throws AssetException, IOException;


	public void createAsset(Logon logon, AssetInfo info,  AssetArchive archive, IOMonitor monitor) throws AssetException, IOException;


	public void updateAsset(Logon logon, AssetInfo info,  AssetArchive archive) throws AssetException, IOException;


	public void updateAsset(Logon logon, AssetInfo info,  AssetArchive archive, IOMonitor monitor) throws AssetException, IOException;


	public void deleteAsset(Logon logon, long id) throws AssetException, IOException;


	public AssetInfoList getInfoList(Logon logon, LongList ids) throws IOException;


	public AssetInfoList getInfoList(Logon logon, AssetFilter filter, long start, long limit) throws IOException;


	public long getInfoSize(Logon logon, AssetFilter filter) throws IOException;


	public AssetInfoList getInfoList(Logon logon, long start, long limit) throws IOException;


	public long getInfoSize(Logon logon) throws IOException;


	public AssetInfo getInfo(Logon logon, long id) throws IOException;


	public AssetInfo getInfo(Logon logon, String name) throws IOException;


	public AssetArchive getArchive(Logon logon, long id) throws IOException;


	/**
	 * Each archive lookup exists both with and without an IOMonitor, keyed either by the long id
	 * or by the asset name.
	 */
	public AssetArchive getArchive(Logon logon, long id, IOMonitor monitor) throws IOException;


	public AssetArchive getArchive(Logon logon, String name) throws IOException;


	public AssetArchive getArchive(Logon logon, String name, IOMonitor monitor) throws IOException;

	
}
