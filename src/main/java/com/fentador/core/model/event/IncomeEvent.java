/*
 * Applies one turn's income to every living entity. It computes a Finances breakdown and replaces
 * the entity's money with its total. getFinances builds that breakdown from current money, tax
 * income on the entity's production, income from vassals, economy and military spending, and
 * payments to masters.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Finances;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.world.Market;

public class IncomeEvent extends Event {

	/**
	 * Creates the event and executes it at once, so the returned object represents income that has
	 * already been applied to the world.
	 */
	public static IncomeEvent create(World world) {
		IncomeEvent event = new IncomeEvent();
		event.execute(world);
		return event;
	}
	
	@Override
	public void execute(World world) {
		EntityList entities = world.getEntityList();
		
		// add gold to all entity for current turn
		for(int i = 0; i < entities.size(); i++) {
			Entity entity = entities.get(i);
			// Entities that are not alive are skipped and keep their money unchanged.
			if (entity.isAlive()) {
				Finances finances = getFinances(world, entity);
				entity.setMoney(finances.getTotal());
			}
		}
	}

	public Finances getFinances(World world, Entity entity) {
    	Market market = world.getMarket();
    
    	Finances finances = new Finances();

    	// money
    	finances.setMoney(entity.getMoney());
    	
    	// production and tax income
    	long production = world.getProduction(entity);
    	finances.setTaxIncome(market.getTaxIncome(production, entity.getTaxRate(), entity.getMorale()));
    	
    	// find slaves and their income
    	EntityList slaves = entity.getDiplomacy().getEntitiesForRelation(Relation.VASSAL_SLAVE);
    	for(int i = 0; i < slaves.size(); i++) {
    		Entity slave = slaves.get(i);
    		// Each vassal's share is based on that vassal's own tax income, which comes from its
    		// production, tax rate and morale.
    		long taxIncome = market.getTaxIncome(world.getProduction(slave), slave.getTaxRate(), slave.getMorale());
    		
    		// add vassal income
    		finances.setVassalIncome(finances.getVassalIncome() + market.getVassalPay(taxIncome));
    	}
    	
    	// economy spending
    	finances.setEconomySpending(market.getEconomySpending(finances.getTaxIncome(), entity.getSpendingEconomy()));
    	
    	// military spending
    	finances.setMilitarySpending(market.getMilitarySpending(world.getMilitary(entity), entity.getSpendingMilitary()));
    	
    	// vassal payment
    	EntityList masters = entity.getDiplomacy().getEntitiesForRelation(Relation.VASSAL_MASTER);
    	for(int i = 0; i < masters.size(); i++) {
    		// The payment is the same for every master: each one adds another vassal pay based on
    		// this entity's tax income, so two masters cost twice as much.
    		finances.setVassalPayment(finances.getVassalPayment() + market.getVassalPay(finances.getTaxIncome()));
    	}
    	
    	return finances;
	}
}
