/*
 * Gives empty bodies for init, create and update, so a subclass of AssetEngine overrides only the
 * callbacks it needs; the class stays abstract and must be subclassed.
 */
package com.elvovex.lib.data.asset.model;

import com.elvovex.lib.data.asset.control.AssetException;

import java.io.IOException;

/**
 * AssetEngine adapter without functionality override all fuctionality with your implementation.
 */
public abstract class AssetEngineAdapter implements AssetEngine {
	
	/**
	 * This override declares only AssetException, so subclasses of this adapter cannot declare
	 * IOException on init.
	 */
	@Override
	public void init(String arguments) throws AssetException {
	}
	
	@Override
	public void create(AssetStore store, AssetInfo info, AssetArchive archive) throws AssetException, IOException {
	}

	@Override
	public void update(AssetStore store, AssetInfo oldInfo, AssetArchive oldArchive, AssetInfo newInfo, AssetArchive newArchive) throws AssetException, IOException {
	}

}
