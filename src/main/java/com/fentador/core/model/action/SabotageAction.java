/*
 * Lets an entity spend money on a sabotage of type STEAL or REVOLT against another entity, the
 * objective, which is held as an index into the world's entity list. getMoves and executeAction
 * each choose the move count or cost by type and log a severe message for any other type.
 * isValidAction rejects allied objectives and requires funds strictly above the cost. createEvents
 * records a SabotageEvent with the same fields and runs it, and combine accepts a second identical
 * sabotage without changing this action.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.SabotageEvent;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.world.Market;
import com.fentador.core.model.world.Sabotage;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SabotageAction extends EntityAction {
	public static final int MOVES_STEAL = 27;
	public static final int MOVES_REVOLT = 5;
	
	/**
	 * Shared logger that reports sabotage types no branch handles.
	 */
	private static Logger logger = Logger.getLogger("com.fentador.core");

	
	public static SabotageAction create(World world, Entity entity, int sequence, Entity objective, Sabotage sabotage) {
		SabotageAction action = new SabotageAction();
		action.entity = world.getEntityList().indexOf(entity);
		action.sequence = sequence;
		
		action.objective = world.getEntityList().indexOf(objective);
		action.sabotage = sabotage; 
		return action;
	}

	
	private int objective;
	private Sabotage sabotage;

	public int getObjective() {
		return objective;
	}

	public void setObjective(int objective) {
		this.objective = objective;
	}

	public Sabotage getSabotage() {
		return sabotage;
	}

	public void setSabotage(Sabotage sabotage) {
		this.sabotage = sabotage;
	}
	
	
	public Entity getObjective(World world) {
		return world.getEntityList().get(objective);
	}
	
	@Override
	protected EventList createEvents(World world) {
		EventList events = new EventList();
		
		SabotageEvent event = new SabotageEvent();
		event.setEntity(this.entity);
		event.setObjective(this.objective);
		event.setSabotage(this.sabotage);
		events.add(event);
		
		// now execute!
		event.execute(world);
		
		return events;
	}
	
	/**
	 * Static so the move count for a type can be read before an action exists; any type other than
	 * STEAL or REVOLT yields 0 moves.
	 */
	public static int getMoves(Sabotage sabotage) {
		int moves;
		if (sabotage == Sabotage.STEAL) {
			moves = MOVES_STEAL;
		} else if (sabotage == Sabotage.REVOLT) {
			moves = MOVES_REVOLT;
		} else {
			logger.log(Level.SEVERE, "Sabotage type not implemented: " + sabotage);
			moves = 0;
		}
		return moves;
	}

	@Override
	public int getMoves() {
		return getMoves(sabotage);
	}

	@Override
	protected void executeAction(World world) {
		Market market = world.getMarket();
		Entity entity = this.getEntity(world);
		this.getObjective(world);
		
		// pay costs
		if (sabotage == Sabotage.STEAL) {
			// Only the entity's money changes here, and STEAL and REVOLT take their costs from
			// separate market prices.
			entity.setMoney(entity.getMoney() - market.getSabotageStealCost());
		} else if (sabotage == Sabotage.REVOLT) {
			entity.setMoney(entity.getMoney() - market.getSabotageRevoltCost());
		} else {
			logger.log(Level.SEVERE, "Sabotage type not implemented: " + sabotage);
		}
	}

	@Override
	protected boolean isValidAction(World world) {
		Market market = world.getMarket();
		Entity entity = this.getEntity(world);
		Entity objective = this.getObjective(world);
		
		// can only sabotage non-alliances
		if (sabotage == Sabotage.STEAL) {
			// Money must exceed the cost, so an entity holding exactly the cost fails this check.
			if (entity.getDiplomacy().getRelation(objective) != Relation.ALLIANCE &&
				entity.getMoney() > market.getSabotageStealCost()) {
				// yes, we can steal...
				return true;
			}
		} else if (sabotage == Sabotage.REVOLT) {
			if (entity.getDiplomacy().getRelation(objective) != Relation.ALLIANCE &&
				entity.getMoney() > market.getSabotageRevoltCost()) {
				// yes, we can revolt!
				return true;
			}
		} else {
			// An unhandled type falls through to false, so such an action is never valid.
			logger.log(Level.SEVERE, "Sabotage type not implemented: " + sabotage);
		}
		
		// no specific reason found, so let's assume we cannot do this...
		return false;
	}

	@Override
	public boolean combine(World world, EntityAction action) {
		// general check
		if (action instanceof SabotageAction) {
			// specific check
			SabotageAction sabotageAction = (SabotageAction) action;
			// Both the objective index and the sabotage type must match, and no fields of either
			// action are changed.
			if (this.objective == sabotageAction.objective && this.sabotage == sabotageAction.sabotage) {
				// combine moves of actions
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
