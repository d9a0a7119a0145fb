package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

// Reduces the population of every province by the given effect.
public class PlagueEvent extends Event {
	
	/**
	 * Applied as population*(1-effect), so 0.2 keeps 80%; values above 1 would give a negative
	 * population.
	 */
	private float effect; // fraction of the population lost

	@Override
	public void execute(final World world) {
		
		ProvinceList provinceList = world.getProvinceList();
        for (int i=0; i<provinceList.size(); i++) {
        	Province province = provinceList.get(i);
        	// Rounded to the nearest person per province, so small provinces may lose nothing.
        	province.setPopulation(Math.round(province.getPopulation()*(1-effect)));
        }
	}

	public float getEffect() {
		return effect;
	}

	public void setEffect(float effect) {
		this.effect = effect;
	}	

}
