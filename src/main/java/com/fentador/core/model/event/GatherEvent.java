package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.action.GatherAction;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

/**
 * Recruits military into one province and takes the same number of people from nearby provinces
 * owned by the entity.
 */
public class GatherEvent extends EntityEvent {
	
	private long money;
	private int province;
	
	public int getMilitary(World world, Province province, long money) {
		// find base value measure for gather action
		return GatherAction.getEstimatedMilitary(world, province, money);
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
		ProvinceList provinces = world.getProvinceList();
		return provinces.get(province);
	}
	
	@Override
	protected int getMoves() {
		return 10;
	}

	@Override
	protected void executeEvent(World world) {

		// gather military from population
		// - the population the military comes from is spread over several provinces
		
		// calculate new military
		Province province = getProvince(world);
		Entity entity = getEntity(world);
		
		long money = getMoney();
		
		// The military gained comes from the money spent, based on the estimate.
		int military = getMilitary(world, province, money);
		
		// gather military
		province.setMilitary(province.getMilitary() + military);
        
        // provinces of entity the population is taken from
        ProvinceList provinces = world.getProvinces(entity, province, 2);
        
        // calculate per province military/population
        int population = provinces.getPopulation();
        // Example: 100 military from 1000 population gives a factor of 0.1, so a province with 300
        // people loses 30.
        float factor = ((float) military) / population;

        // remove population proportionally for all but last province
        for(int i = 0; i < provinces.size() - 1; i++) {
        	Province p = provinces.get(i);
        	int m = Math.round(p.getPopulation() * factor);
        	
        	p.setPopulation(p.getPopulation() - m);
        	military -= m;
        }
        
        // remove remainder from last province's population
        Province p = provinces.get(provinces.size() - 1);
        p.setPopulation(p.getPopulation() - military);
        
        // decrease money
		entity.setMoney(entity.getMoney() - money);
	}
}
