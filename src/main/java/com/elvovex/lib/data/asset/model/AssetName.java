package com.elvovex.lib.data.asset.model;

/**
 * The id and name of an asset as found in a folder of asset files.
 */
public class AssetName {

	/** Id of the asset. */
	private final long id;

	/** Name of the asset. */
	private final String name;

	/** Creates the entry of the given id and name. */
	public AssetName(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
