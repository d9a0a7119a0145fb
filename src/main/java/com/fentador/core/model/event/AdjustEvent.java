/*
 * Stores a tax rate and economy and military spending levels for one entity. When executed, it
 * copies all three onto that entity, and the base class then deducts the move cost.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;

public class AdjustEvent extends EntityEvent {

	private int taxRate;
	private int spendingEconomy;
	private int spendingMilitary;
	
	public int getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(int taxRate) {
		this.taxRate = taxRate;
	}

	public int getSpendingEconomy() {
		return spendingEconomy;
	}

	public void setSpendingEconomy(int spendingEconomy) {
		this.spendingEconomy = spendingEconomy;
	}

	public int getSpendingMilitary() {
		return spendingMilitary;
	}

	public void setSpendingMilitary(int spendingMilitary) {
		this.spendingMilitary = spendingMilitary;
	}

	@Override
	protected int getMoves() {
		return 0;
	}

	@Override
	protected void executeEvent(World world) {
		Entity entity = getEntity(world);
		
		entity.setTaxRate(taxRate);
		entity.setSpendingEconomy(spendingEconomy);
		entity.setSpendingMilitary(spendingMilitary);
	}
}
