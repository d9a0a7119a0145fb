/*
 * Describes a map as land locations, land areas, water locations and border lines, plus flags for
 * horizontal and vertical connection. Borders sit in one map keyed by an unordered pair of land
 * indices, packed into a single long by getBorder, putBorder and delBorder. move and scale walk
 * every list and every border, so all the geometry shifts or resizes together.
 */
package com.fentador.core.model.map;

import java.io.Serializable;
import java.util.List;

/**
 * Definition of map - land and water locations.
 */
public class Formation implements Serializable {

	/**
	 * The maximum number of land locations in a world.
	 */
	final static public long MAX_LAND = 1000000;
	
	public boolean isConnectedHorizontal() {
		return connectedHorizontal;
	}

	public void setConnectedHorizontal(boolean connectedHorizontal) {
		this.connectedHorizontal = connectedHorizontal;
	}

	public boolean isConnectedVertical() {
		return connectedVertical;
	}

	public void setConnectedVertical(boolean connectedVertical) {
		this.connectedVertical = connectedVertical;
	}

	private boolean connectedHorizontal;

	private boolean connectedVertical;

	public List<Location> getLandLocations() {
		return landLocations;
	}

	public void setLandLocations(List<Location> landLocations) {
		this.landLocations = landLocations;
	}

	private List<Location> landLocations;

	public List<LocationList> getLandAreas() {
		return landAreas;
	}

	public void setLandAreas(List<LocationList> landAreas) {
		this.landAreas = landAreas;
	}

	private List<LocationList> landAreas;
	
	public List<Location> getWaterLocations() {
		return waterLocations;
	}

	public void setWaterLocations(List<Location> waterLocations) {
		this.waterLocations = waterLocations;
	}

	private List<Location> waterLocations;
	
	/**
	 * Shifts land, area, water and border locations by the same offset, so borders stay aligned
	 * with the land they separate; every list and borderInfo must be set, or a
	 * NullPointerException follows.
	 */
	public void move(int dx, int dy) {
		for (int i = 0; i < landLocations.size(); i++) {
			(landLocations.get(i)).move(dx, dy);
		}
		for (int i = 0; i < landAreas.size(); i++) {
			(landAreas.get(i)).move(dx, dy);
		}
		for (int i = 0; i < waterLocations.size(); i++) {
			(waterLocations.get(i)).move(dx, dy);
		}
		for (java.util.Map.Entry<Long, Border> entry: borderInfo.entrySet()) {
			entry.getValue().getLocations().move(dx, dy);
		}
	}
	
	/**
	 * Scales the same four groups by factor f, with the same non-null preconditions as move.
	 */
	public void scale(double f) {
		for (int i = 0; i < landLocations.size(); i++) {
			(landLocations.get(i)).scale(f);
		}
		for (int i = 0; i < landAreas.size(); i++) {
			(landAreas.get(i)).scale(f);
		}
		for (int i = 0; i < waterLocations.size(); i++) {
			(waterLocations.get(i)).scale(f);
		}
		for (java.util.Map.Entry<Long, Border> entry: borderInfo.entrySet()) {
			entry.getValue().getLocations().scale(f);
		}
	}
	
	/**
	 * Swaps the indices so the pair is unordered: (7, 3) and (3, 7) both give key 3 * 1000000 + 7
	 * = 3000007. MAX_LAND is long, so the product is computed as a long and cannot overflow int.
	 * Returns null when no border is stored for the pair.
	 */
	public Border getBorder(int index0, int index1) {
		if (index0 > index1) {
			// change order
			int temp = index0;
			index0 = index1;
			index1 = temp;
		}
		long key = (index0 * MAX_LAND) + index1;
		return borderInfo.get(key);
	}
	
	public void putBorder(int index0, int index1, Border border) {
		if (index0 > index1) {
			// change order
			int temp = index0;
			index0 = index1;
			index1 = temp;
		}
		// Throws IllegalArgumentException when the smaller index, checked after the swap, exceeds
		// MAX_LAND.
		if (index0 > MAX_LAND) {
			throw new IllegalArgumentException("Maximum number of provinces allowed: " + MAX_LAND);
		}
		long key = (index0 * MAX_LAND) + index1;
		borderInfo.put(key, border);
	}
	
	public void delBorder(int index0, int index1) {
		if (index0 > index1) {
			// change order
			int temp = index0;
			index0 = index1;
			index1 = temp;
		}
		// Uses the same key as getBorder, so either index order removes the border.
		long key = (index0 * MAX_LAND) + index1;
		borderInfo.remove(key);
	}
	
	/**
	 * Border lines between adjacent land locations.
	 */
	public java.util.Map<Long, Border> getBorderInfo() {
		return borderInfo;
	}
	
	public void setBorderInfo(java.util.Map<Long, Border> borders) {
		this.borderInfo = borders;
	}

	/**
	 * Border lines between adjacent land locations.
	 */
	private java.util.Map<Long, Border> borderInfo;
	
}
