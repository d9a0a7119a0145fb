/*
 * Spends money to recruit soldiers in a province the acting entity owns, at a cost of ten moves.
 * executeAction only takes the money from the entity and sets no soldier count here.
 * getEstimatedMilitary gives a preview based on the market, nearby population and morale. combine
 * folds a later gathering in the same province into this one.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.GatherEvent;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.world.Market;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

public class GatherAction extends EntityAction {
	public static final int RANGE = 2;
	public static final int MOVES = 10;
	private int province;
	private long money;
	
	public GatherAction() {
	}
	
	public static GatherAction create(World world, Entity entity, int sequence, Province province, long money) {
		GatherAction gatherAction = new GatherAction();
		gatherAction.entity = world.getEntityList().indexOf(entity);
		gatherAction.sequence = sequence;
		gatherAction.province = world.getProvinceList().indexOf(province);
		gatherAction.money = money;
		return gatherAction;
	}
	
	/**
	 * Recruits come from market.getRecruits, using the population of the provinces that
	 * world.getProvinces returns for the owner within RANGE of the province. The result is scaled
	 * by morale over 80 with integer division: 400 recruits at morale 100 give 500, and at morale
	 * 60 give 300.
	 */
	static public int getEstimatedMilitary(World world, Province province, long money) {
		Market market = world.getMarket();
		Entity owner = province.getOwner();
		ProvinceList nearProvinces = world.getProvinces(owner, province, RANGE);
		int population = nearProvinces.getPopulation();
		
		return market.getRecruits(money, population) * owner.getMorale() / 80;
	}
	
	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}
	
	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public Province getProvince(World world) {
		ProvinceList provinceList = world.getProvinceList();
		return provinceList.get(province);
	}
	
	@Override
	protected EventList createEvents(World world) {
		EventList eventList = new EventList();
		GatherEvent gatherEvent = new GatherEvent();
		gatherEvent.setEntity(entity);
		gatherEvent.setProvince(province);
		gatherEvent.setMoney(money);
		eventList.add(gatherEvent);
		gatherEvent.execute(world);
		return eventList;
	}

	@Override
	public int getMoves() {
		return MOVES;
	}

	@Override
	protected void executeAction(World world) {
		Entity entity = getEntity(world);
		entity.setMoney(entity.getMoney() - money);
	}

	@Override
	protected boolean isValidAction(World world) {
		Province province = getProvince(world);
		Entity entity = getEntity(world);
		long money = getMoney();
		
		// The money must be positive and covered by the entity's current balance.
		boolean isValid = province.getOwner() == entity && money > 0 && entity.getMoney() >= money;
		
		return isValid;
	}

	@Override
	public boolean combine(World world, EntityAction action) {
		if (action instanceof GatherAction) {
			GatherAction gatherAction = (GatherAction)action;
			if (province == gatherAction.province) {
				Entity entity = getEntity(world);
				// The merged money is taken from the entity at once, because this action has
				// already executed and will not charge again. The sum is kept so that the event
				// reports the full amount.
				entity.setMoney(entity.getMoney() - gatherAction.getMoney());				
				money += gatherAction.getMoney();
				return true;
			}
		}
		return false;
	}
}
