/*
 * Builds a fortification, tower or town in a province chosen by index and charges the acting
 * entity the market's price for that building. The province and the entity are looked up from the
 * world when the event executes. The move cost comes from the build action's table for the same
 * building type.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.action.BuildAction;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.world.Building;
import com.fentador.core.model.world.Market;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

import java.util.logging.Level;
import java.util.logging.Logger;

public class BuildEvent extends EntityEvent {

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

	/**
	 * Resolves the stored province index against the world's province list each time it is called.
	 */
	public Province getProvince(World world) {
		ProvinceList provinces = world.getProvinceList();
		return provinces.get(province);
	}
	
	@Override
	protected int getMoves() {
		return BuildAction.getMoves(building);
	}

	@Override
	protected void executeEvent(World world) {
    	Market market = world.getMarket();
		Province province = getProvince(world);
		Entity entity = getEntity(world);
		
		// build set building
		if (building == Building.FORTIFICATION) {
			// Each branch sets the matching province flag and subtracts that building's own market
			// cost, so the three types charge different prices.
			province.setFortified(true);
			entity.setMoney(entity.getMoney() - market.getFortifyCost());
		} else if (building == Building.TOWER) {
			province.setTower(true);
			entity.setMoney(entity.getMoney() - market.getTowerCost());
		} else if (building == Building.TOWN) {
			province.setTown(true);
			entity.setMoney(entity.getMoney() - market.getTownCost());
		} else {
			// An unrecognized or null building only logs a severe message and changes no flag and
			// no money. The base class still applies its move deduction afterward.
			logger.log(Level.SEVERE, "Building type not implemented: " + building);
		}
	}
}
