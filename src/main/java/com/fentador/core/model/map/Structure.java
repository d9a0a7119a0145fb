package com.fentador.core.model.map;

import com.fentador.core.model.world.WaterList;
import com.elvovex.lib.base.type.list.StringList;

import java.io.Serializable;

/**
 * Serializable holder for land names, the land list and the water list. Every setter stores the
 * reference it is given.
 */
public class Structure implements Serializable {
	
	private StringList landNames;
	private LandList landList;
	private WaterList waterList;
	
	
	public StringList getLandNames() {
		return landNames;
	}
	public void setLandNames(StringList landNames) {
		this.landNames = landNames;
	}

	/**
	 * @return the landList
	 */
	public LandList getLandList() {
		return landList;
	}

	/**
	 * @param landList the landList to set
	 */
	public void setLandList(LandList landList) {
		this.landList = landList;
	}

	/**
	 * @return the waterList
	 */
	public WaterList getWaterList() {
		return waterList;
	}

	/**
	 * @param waterList the waterList to set
	 */
	public void setWaterList(WaterList waterList) {
		this.waterList = waterList;
	}
	
} //Structure
