/*
 * Wraps another AssetControl, calling the Delayer's delay() before it forwards each call
 * unchanged. Arguments, results and exceptions pass through untouched. getInfoList by an id list
 * is the only method that skips the delay. Each method forwards to the wrapped control's own
 * overload rather than to another method of this class, so the delay happens once per call.
 */
package com.elvovex.lib.data.asset.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.IOMonitor;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.asset.control.AssetControl;
import com.elvovex.lib.data.asset.control.AssetException;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetFilter;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.model.AssetInfoList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Delays calls before passing them on to the wrapped control.
 * 
 */
public class AssetDelayControl implements AssetControl {

	private AssetControl control;
	/**
	 * Called at the start of each delayed method, before the wrapped control is reached.
	 */
	private Delayer delayer;
	
	public AssetDelayControl(AssetControl control) {
		// The one-argument constructor supplies a default DelayerImpl.
		this(control, new DelayerImpl());
	}
	
	public AssetDelayControl(AssetControl control, Delayer delayer) {
		this.control = control;
		this.delayer = delayer;
	}
	
	@Override
	public void createAsset(Logon logon, AssetInfo info, AssetArchive archive) throws AssetException, IOException {
		delayer.delay();
		// This goes straight to the wrapped three-argument overload, not to this class's
		// four-argument one, which would add a second delay.
		control.createAsset(logon, info, archive);
	}

	@Override
	public void updateAsset(Logon logon, AssetInfo info, AssetArchive archive) throws AssetException, IOException {
		delayer.delay();
		control.updateAsset(logon, info, archive);
	}

	@Override
	public void createAsset(Logon logon, AssetInfo info, AssetArchive archive, IOMonitor monitor) throws AssetException, IOException {
		delayer.delay();
		control.createAsset(logon, info, archive, monitor);
	}
	
	@Override
	public void updateAsset(Logon logon, AssetInfo info, AssetArchive archive, IOMonitor monitor) throws AssetException, IOException {
		delayer.delay();
		control.updateAsset(logon, info, archive, monitor);
	}

	@Override
	public void deleteAsset(Logon logon, long id) throws AssetException, IOException {
		delayer.delay();
		control.deleteAsset(logon, id);
	}

	@Override
	public AssetArchive getArchive(Logon logon, long id) throws IOException {
		delayer.delay();
		return control.getArchive(logon, id);
	}
	
	@Override
	public AssetArchive getArchive(Logon logon, String name) throws IOException {
		delayer.delay();
		return control.getArchive(logon, name);
	}

	@Override
	public AssetArchive getArchive(Logon logon, long id, IOMonitor monitor) throws IOException {
		delayer.delay();
		return control.getArchive(logon, id, monitor);
	}
	
	@Override
	public AssetArchive getArchive(Logon logon, String name, IOMonitor monitor) throws IOException {
		delayer.delay();
		return control.getArchive(logon, name, monitor);
	}
	
	@Override
	public AssetInfo getInfo(Logon logon, long id) throws IOException {
		delayer.delay();
		return control.getInfo(logon, id);
	}

	@Override
	public AssetInfo getInfo(Logon logon, String name) throws IOException {
		delayer.delay();
		return control.getInfo(logon, name);
	}
	
	/** Not delayed. **/
	@Override
	public AssetInfoList getInfoList(Logon logon, LongList ids) throws IOException {
		// AssetManager's vote and count rankings resolve their ids through this method, so that
		// step of those calls is not delayed.
		return control.getInfoList(logon, ids);
	}

	@Override
	public AssetInfoList getInfoList(Logon logon, AssetFilter filter, long start, long limit) throws IOException {
		delayer.delay();
		return control.getInfoList(logon, filter, start, limit);
	}

	@Override
	public long getInfoSize(Logon logon, AssetFilter filter) throws IOException {
		delayer.delay();
		return control.getInfoSize(logon, filter);
	}
	
	@Override
	public AssetInfoList getInfoList(Logon logon, long start, long limit) throws IOException {
		delayer.delay();
		return control.getInfoList(logon, start, limit);
	}
	
	@Override
	public long getInfoSize(Logon logon) throws IOException {
		delayer.delay();
		return control.getInfoSize(logon);
	}

}
