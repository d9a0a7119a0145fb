/*
 * Turns soldiers stationed in an owned province back into population, for one move per action
 * however many are disbanded. The province is stored as an index and looked up in the world each
 * time. isValidAction checks ownership and that enough soldiers are present, executeAction moves
 * the count from military to population, and combine folds a later disband in the same province
 * into this one.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.DisbandEvent;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

public class DisbandAction extends EntityAction {
	public static final int MOVES = 1;
	private int province;
	/**
	 * Number of soldiers to disband. The action is valid only if this is positive and no more than
	 * the province holds.
	 */
	private int military;
	
	public static DisbandAction create(World world, Entity entity, int sequence, Province province, int military) {
		DisbandAction disbandAction = new DisbandAction();
		disbandAction.entity = world.getEntityList().indexOf(entity);
		disbandAction.sequence = sequence;
		disbandAction.province = world.getProvinceList().indexOf(province);
		disbandAction.military = military;
		return disbandAction;
	}
	
	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public int getMilitary() {
		return military;
	}

	public void setMilitary(int military) {
		this.military = military;
	}
	
	public Province getProvince(World world) {
		ProvinceList provinceList = world.getProvinceList();
		return provinceList.get(province);
	}

	@Override
	protected EventList createEvents(World world) {
		EventList eventList = new EventList();
		DisbandEvent disbandEvent = new DisbandEvent();
		disbandEvent.setEntity(entity);
		disbandEvent.setProvince(province);
		disbandEvent.setMilitary(military);
		eventList.add(disbandEvent);
		disbandEvent.execute(world);
		return eventList;
	}

	@Override
	public int getMoves() {
		return MOVES;
	}

	@Override
	protected void executeAction(World world) {
		int military = getMilitary();
		Province province = getProvince(world);
		
		// The total head count is kept: with 30 soldiers and 100 population, disbanding 10 leaves
		// 20 soldiers and 110 population.
		province.setMilitary(province.getMilitary() - military);
		province.setPopulation(province.getPopulation() + military);
	}

	@Override
	protected boolean isValidAction(World world) {
		Province province = getProvince(world);
		Entity entity = getEntity(world);
		int military = getMilitary();
		
		// The military > 0 check rejects zero, which would change nothing, and negative amounts,
		// which would move population into the army.
		boolean isValid = province.getOwner() == entity && province.getMilitary() >= military && military > 0;
		
		return isValid;
	}

	@Override
	public boolean combine(World world, EntityAction action) {
		if (action instanceof DisbandAction) {
			DisbandAction disbandAction = (DisbandAction)action;
			if (this.province == disbandAction.province) {
				Province province = getProvince(world);
				// This action already executed, so the remaining military must cover the merged
				// soldiers; they turn into population right away, as in executeAction.
				if (province.getMilitary() >= disbandAction.getMilitary()) {
					province.setMilitary(province.getMilitary() - disbandAction.getMilitary());
					province.setPopulation(province.getPopulation() + disbandAction.getMilitary());
					// The merged amount is added to this action's total so that createEvents
					// reports the combined count. No extra moves are charged for it.
					military += disbandAction.getMilitary();
					return true;
				}
			}
		}
		return false;
	}
}
