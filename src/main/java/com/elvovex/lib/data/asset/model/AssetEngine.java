package com.elvovex.lib.data.asset.model;

import com.elvovex.lib.data.asset.control.AssetException;
import com.elvovex.lib.exec.engine.model.Engine;

import java.io.IOException;

/**
 * The class that implements the actual processing of an asset.
 */
public interface AssetEngine extends Engine {
	
	/**
	 * Initializes the engine (engine specific arguments).
	 */
	public void init(String arguments) throws AssetException, IOException;
	
	/**
	 * Creates an asset (optional callback).
	 */
	public void create(AssetStore store, AssetInfo info, AssetArchive archive) throws AssetException, IOException;

	/**
	 * Updates an asset (optional callback).
	 */
	public void update(AssetStore store, AssetInfo oldInfo, AssetArchive oldArchive, AssetInfo newInfo, AssetArchive newArchive) throws AssetException, IOException;

}
