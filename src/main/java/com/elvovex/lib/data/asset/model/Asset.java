/*
 * A mutable bean that describes one asset: a numeric id, a display name and three engine settings,
 * one each for wall rendering, vote rendering and asset serving. Each setting is an engine name
 * paired with an argument string. Nothing here checks that an engine and its arguments match, or
 * that the id is unique. Until a setter runs, id is 0 and every string is null. The caller who
 * sets the id must reuse it on later updates so the same asset is addressed.
 */
package com.elvovex.lib.data.asset.model;

/**
 * An asset.
 */
public class Asset {

	/** User-specified ID. */
	private long id;

	/** Name of the asset. */
	private String name;
	
	/** Engine for wall rendering. */
	private String wallEngine;
	
	/** Engine arguments for wall rendering. Engine specific string. */
	private String wallArguments;

	/** Engine for vote rendering. */
	private String voteEngine;
	
	/** Engine arguments for vote rendering. Engine specific string. */
	private String voteArguments;

	/** Engine for asset serving. Default: null. */
	private String assetEngine;
	
	/** Engine arguments for asset serving. Engine specific string. */
	private String assetArguments;

	/**
	 * @return the id assigned by the user (set by the user)
	 */
	public long getId() {
		// Returns 0 for an asset whose id was never set, since the primitive field has no other
		// default.
		return id;
	}

	/**
	 * @param id the id to assign by the user (set by the user; set the very same upon updates to the asset)
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the display name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the display name
	 */
	public void setName(String name) {
		// Stored as given, with no trimming or null check, so passing null clears the name.
		this.name = name;
	}

	/**
	 * @return the engine for wall rendering
	 */
	public String getWallEngine() {
		return wallEngine;
	}

	/**
	 * @param wallEngine the engine for wall rendering
	 */
	public void setWallEngine(String wallEngine) {
		this.wallEngine = wallEngine;
	}

	/**
	 * @return the engine arguments for wall rendering 
	 */
	public String getWallArguments() {
		return wallArguments;
	}

	/**
	 * @param wallArguments the engine arguments for wall rendering
	 */
	public void setWallArguments(String wallArguments) {
		// The string is kept verbatim; only the engine that consumes it gives it meaning, so an
		// empty or null value reaches that engine unchanged.
		this.wallArguments = wallArguments;
	}

	/**
	 * @return the engine for vote rendering
	 */
	public String getVoteEngine() {
		return voteEngine;
	}

	/**
	 * @param voteEngine the engine for vote rendering
	 */
	public void setVoteEngine(String voteEngine) {
		this.voteEngine = voteEngine;
	}

	/**
	 * @return the engine arguments for vote rendering 
	 */
	public String getVoteArguments() {
		return voteArguments;
	}

	/**
	 * @param voteArguments the engine arguments for vote rendering
	 */
	public void setVoteArguments(String voteArguments) {
		this.voteArguments = voteArguments;
	}

	/**
	 * @return the engine for asset serving
	 */
	public String getAssetEngine() {
		return assetEngine;
	}

	/**
	 * @param assetEngine the engine for asset serving
	 */
	public void setAssetEngine(String assetEngine) {
		// Passing null leaves the asset with no serving engine, which is also the state before
		// this setter is ever called.
		this.assetEngine = assetEngine;
	}

	/**
	 * @return the engine arguments for asset serving 
	 */
	public String getAssetArguments() {
		return assetArguments;
	}

	/**
	 * @param assetArguments the engine arguments for asset serving
	 */
	public void setAssetArguments(String assetArguments) {
		// As with the other argument strings, this value is not parsed or validated here.
		this.assetArguments = assetArguments;
	}

}
