/*
 * Recruits military in one province by turning population into soldiers for a fee. The action
 * stores only list indices for its entity and province and resolves them against the World each
 * time they are needed. isValidAction checks ownership, a positive amount, the market's recruit
 * cap and funds. executeAction moves population into military and charges the recruiting cost,
 * while createEvents records a RecruitEvent and runs it. combine folds a second recruit order for
 * the same province into this one and applies the extra recruits at once.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.RecruitEvent;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.world.Market;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

public class RecruitAction extends EntityAction {
	public static final int MOVES = 10;

	/**
	 * Stores positions in the world's entity and province lists rather than the objects
	 * themselves.
	 */
	public static RecruitAction create(World world, Entity entity, int sequence, Province province, int military) {
		RecruitAction action = new RecruitAction();
		action.entity = world.getEntityList().indexOf(entity);
		action.sequence = sequence;
		
		action.province = world.getProvinceList().indexOf(province);
		action.military = military;
		return action;
	}
	
	
	private int province;
	private int military;
	
	public int getProvince() {
		return province;
	}

	public void setProvince(int source) {
		this.province = source;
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
		EventList events = new EventList();
		
		// recruit event
		RecruitEvent event = new RecruitEvent();
		event.setEntity(this.entity);
		event.setProvince(this.province);
		event.setMilitary(this.military);
		events.add(event);
		
		// now execute!
		event.execute(world);
				
		return events;
	}
	
	@Override
	public int getMoves() {
		return MOVES;
	}

	@Override
	protected void executeAction(World world) {
		Market market = world.getMarket();
		Province province = this.getProvince(world);
		int military = this.getMilitary();

		// can we recruit all new military?
		long cost = market.getRecruitingCost(military);
		// The cap from getRecruits is computed from the cost of the full request and the
		// province's population. A larger request is cut down to the cap, so asking for 50 when
		// the cap is 40 recruits 40.
		if (military > market.getRecruits(cost, province.getPopulation())) {
			military = market.getRecruits(cost, province.getPopulation());
		}
		
		// recruit new military:
		province.setMilitary(province.getMilitary() + military);
		// new pop:
		province.setPopulation(province.getPopulation() - military);
		
		// reduce monetary balance by recruiting cost:
		Entity entity = this.getEntity(world);
		// The charge is for the possibly reduced amount, not the original request.
		entity.setMoney(entity.getMoney() - market.getRecruitingCost(military));
		}

	@Override
	protected boolean isValidAction(World world) {
		Market market = world.getMarket();
		Province province = this.getProvince(world);
		Entity entity = this.getEntity(world);
		int military = this.getMilitary();
		
		// do we own this province?
		if (province.getOwner() != entity) {
			return false;
		}
		
		// do we have a recruit army?
		if (military <= 0) {
			return false;
		}
		
		// can we recruit this many military?
		long cost = market.getRecruitingCost(military);
		// Unlike executeAction, which cuts an over-large request down, this check rejects it
		// outright.
		if (military > market.getRecruits(cost, province.getPopulation())) {
			return false;
		}
		
		// do we have sufficient funds?
		if (entity.getMoney() < cost) {
			// insufficient funds!
			return false;
		}
		
		return true;
	}

	@Override
	public boolean combine(World world, EntityAction action) {
		// general check
		if (action instanceof RecruitAction) {
			// specific check
			RecruitAction recruitAction = (RecruitAction) action;
			if (this.province != recruitAction.province) {
				return false;
			}
			
			Market market = world.getMarket();
			Entity entity = this.getEntity(world);
			Province province = this.getProvince(world);
			int population = province.getPopulation() + this.military; // we need to pretend this military was available in the province already
			// The cap check covers the merged total, but funds are checked only for the added
			// part, which is the only part charged below. For example, 30 already in this order
			// plus 20 more checks the cap for 50 against population plus 30, then charges the cost
			// of 20.
			int military = this.military + recruitAction.getMilitary();
			long cost = market.getRecruitingCost(military);
			if (military <= market.getRecruits(cost, population) && entity.getMoney() >= market.getRecruitingCost(recruitAction.getMilitary())) {
				// ok: have enough population and funds!
				province.setMilitary(province.getMilitary() + recruitAction.getMilitary());
				province.setPopulation(province.getPopulation() - recruitAction.getMilitary());
				entity.setMoney(entity.getMoney() - market.getRecruitingCost(recruitAction.getMilitary()));
				this.military += recruitAction.getMilitary();
			} else {
				// insufficent population or funds!
				return false;
			}
			
			// all went well
			return true;
		} else {
			return false;
		}
	}

}
