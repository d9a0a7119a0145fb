/*
 * Removes a fortification, tower or town from a province chosen by index by clearing the matching
 * flag. Unlike building, it costs no money. It is charged a flat move cost through the base class.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.world.Building;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DestroyEvent extends EntityEvent {
	
	private static Logger logger = Logger.getLogger("com.fentador.core");
	
	private int province;
	private Building building;
	
	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public Building getBuilding() {
		return building;
	}

	public void setBuilding(Building building) {
		this.building = building;
	}

	public Province getProvince(World world) {
		ProvinceList provinces = world.getProvinceList();
		return provinces.get(province);
	}
	
	@Override
	protected int getMoves() {
		// A flat 5 moves, whichever building is removed.
		return 5;
	}

	@Override
	protected void executeEvent(World world) {
		Province province = getProvince(world);
		
		// destroy selected building
		if (building == Building.FORTIFICATION) {
			province.setFortified(false);
		} else if (building == Building.TOWER) {
			province.setTower(false);
		} else if (building == Building.TOWN) {
			province.setTown(false);
		} else {
			// Unknown or null building types only log, and the province stays as it was.
			logger.log(Level.SEVERE, "Building type not implemented: " + building);
		}
	}
}
