/*
 * Removes one building, a fortification, tower or town, from a province the acting entity owns, at
 * a cost of five moves. The province is kept as an index into the world's province list and looked
 * up through getProvince(World) each time it is needed. isValidAction checks that the chosen
 * building is actually present before executeAction clears its flag, and createEvents records the
 * same entity, province and building in a DestroyEvent.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.DestroyEvent;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.world.Building;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DestroyAction extends EntityAction {
	public static final int MOVES = 5;
	private static Logger logger = Logger.getLogger("com.fentador.core");
	/**
	 * Index into world.getProvinceList(), set by create from the Province passed in.
	 */
	private int province;
	private Building building;
	
	public static DestroyAction create(World world, Entity entity, int sequence, Province province, Building building) {
		DestroyAction destroyAction = new DestroyAction();
		destroyAction.entity = world.getEntityList().indexOf(entity);
		destroyAction.sequence = sequence;
		destroyAction.province = world.getProvinceList().indexOf(province);
		destroyAction.building = building;
		return destroyAction;
	}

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
		ProvinceList provinceList = world.getProvinceList();
		return provinceList.get(province);
	}
	
	@Override
	protected EventList createEvents(World world) {
		EventList eventList = new EventList();
		DestroyEvent destroyEvent = new DestroyEvent();
		destroyEvent.setEntity(entity);
		destroyEvent.setProvince(province);
		destroyEvent.setBuilding(building);
		eventList.add(destroyEvent);
		destroyEvent.execute(world);
		return eventList;
	}

	@Override
	public int getMoves() {
		return MOVES;
	}

	@Override
	protected void executeAction(World world) {
		Province province = getProvince(world);
		
		// Each building maps to one province flag. Any other building only logs and changes
		// nothing, but isValidAction already rejects such a building, so EntityAction.execute
		// never reaches this branch.
		if (building == Building.FORTIFICATION) {
			province.setFortified(false);
		} else if (building == Building.TOWER) {
			province.setTower(false);
		} else if (building == Building.TOWN) {
			province.setTown(false);
		} else {
		    logger.log(Level.SEVERE, "Building type not implemented: " + building);			
		}
	}

	@Override
	protected boolean isValidAction(World world) {
		boolean isValid = false;
		Province province = getProvince(world);
		Entity entity = getEntity(world);
		
		if (building == Building.FORTIFICATION) {
			isValid = province.getOwner() == entity && province.isFortified();
		} else if (building == Building.TOWER) {
			// Towers can only be destroyed when the game setup is not see-all. With see-all on,
			// this is false even for an owned province that has a tower.
			isValid = !world.getSetup().isSeeAll() && province.getOwner() == entity && province.isTower();		
		} else if (building == Building.TOWN) {
			isValid = province.getOwner() == entity && province.isTown();
		} else {
		    logger.log(Level.SEVERE, "Building type not implemented: " + building);			
		}
		
		return isValid;
	}

	@Override
	public boolean combine(World world, EntityAction action) {
		if (action instanceof DestroyAction) {
			DestroyAction destroyAction = (DestroyAction)action;
			// The same province and building would clear the same flag again, so the second
			// request is absorbed without changing this action or the province.
			if (province == destroyAction.province && building == destroyAction.building) {
				return true;
			}
		}
		return false;
	}
}
