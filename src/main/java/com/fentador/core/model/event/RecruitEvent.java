/*
 * Turns part of a province's population into soldiers at a market price charged to the issuing
 * entity. getAdjustedMilitary caps the request by what the market allows for the province's
 * population, and executeEvent adds that many to military, removes them from population and
 * deducts the cost of the capped number.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.world.Market;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

public class RecruitEvent extends EntityEvent {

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
	
	public Province getProvince(final World world) {
        ProvinceList provinceList = world.getProvinceList();
        return provinceList.get(province);
	}
	
	public int getAdjustedMilitary(final World world) {
		Market market = world.getMarket();
		Province province = getProvince(world);
		
        int military = getMilitary();
        long recruitingCost = market.getRecruitingCost(military);
        // The cap is priced on the requested count, while the charge in executeEvent is priced on
        // the capped count.
        if (military > market.getRecruits(recruitingCost, province.getPopulation())) {
            military = market.getRecruits(recruitingCost, province.getPopulation());
        }
        
        return military;
	}	
	
	@Override
	protected int getMoves() {
		return 10;
	}

	@Override
	protected void executeEvent(final World world) {
		Market market = world.getMarket();
		Province province = getProvince(world);
		Entity entity = getEntity(world);
		int military = getAdjustedMilitary(world);
		
        province.setMilitary(province.getMilitary()+military);
        province.setPopulation(province.getPopulation()-military);
        entity.setMoney(entity.getMoney()-market.getRecruitingCost(military));
	}
}
