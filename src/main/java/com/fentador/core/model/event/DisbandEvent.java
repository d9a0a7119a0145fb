/*
 * Disbands troops in a province chosen by index and returns them to that province's population, at
 * a flat cost of one move.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

public class DisbandEvent extends EntityEvent {
	
	private int province;
	private int military;
	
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
		ProvinceList provinces = world.getProvinceList();
		return provinces.get(province);
	}
	
	@Override
	protected int getMoves() {
		return 1;
	}

	@Override
	protected void executeEvent(World world) {
		Province province = getProvince(world);
		
		// convert military to population
		province.setMilitary(province.getMilitary() - getMilitary());
		// Military goes down and population goes up by the same amount, so the sum is conserved.
		// For example, 100 military and 500 population, with 30 disbanded, give 70 and 530.
		province.setPopulation(province.getPopulation() + getMilitary());
	}
}
