/*
 * Spends money and moves to spy on another entity for one kind of intelligence: wealth, military,
 * messages or ruler. Each kind has its own move cost, from the static getMoves, and its own money
 * cost, read from the world's Market both during validation and again at execution. isValidAction
 * only checks that the entity can pay, executeAction deducts the payment, and createEvents records
 * the objective and kind in an EspionageEvent.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EspionageEvent;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.world.Espionage;
import com.fentador.core.model.world.Market;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EspionageAction extends EntityAction {
	public static final int MOVES_WEALTH = 8;
	public static final int MOVES_MILITARY = 5;
	public static final int MOVES_MESSAGES = 25;
	public static final int MOVES_RULER = 30;
	private static Logger logger = Logger.getLogger("com.fentador.core");
	/**
	 * Index of the spied-on entity in world.getEntityList().
	 */
	private int objective;
	private Espionage espionage;

	public static EspionageAction create(World world, Entity entity, int sequence, Entity objective, Espionage espionage) {
		EspionageAction espionageAction = new EspionageAction();
		espionageAction.entity = world.getEntityList().indexOf(entity);
		espionageAction.sequence = sequence;
		espionageAction.objective = world.getEntityList().indexOf(objective);
		espionageAction.espionage = espionage;
		return espionageAction;
	}

	public int getObjective() {
		return objective;
	}

	public void setObjective(int objective) {
		this.objective = objective;
	}
	
	public Espionage getEspionage() {
		return espionage;
	}

	public void setEspionage(Espionage espionage) {
		this.espionage = espionage;
	}
	
	public Entity getObjective(World world) {
		return world.getEntityList().get(objective);
	}

	@Override
	protected EventList createEvents(World world) {
		EventList eventList = new EventList();
		EspionageEvent espionageEvent = new EspionageEvent();
		espionageEvent.setEntity(entity);
		espionageEvent.setObjective(objective);
		espionageEvent.setEspionage(espionage);
		eventList.add(espionageEvent);
		espionageEvent.execute(world);
		return eventList;
	}
	
	public static int getMoves(Espionage espionage) {
		int moves;
		if (espionage == Espionage.WEALTH) {
			moves = MOVES_WEALTH;
		} else if (espionage == Espionage.MILITARY) {
			moves = MOVES_MILITARY;
		} else if (espionage == Espionage.MESSAGES) {
			moves = MOVES_MESSAGES;
		} else if (espionage == Espionage.RULER) {
			moves = MOVES_RULER;
		} else {
			logger.log(Level.SEVERE, "Espionage type not implemented: " + espionage);			
			// An unknown or null kind costs no moves, so the move check in EntityAction.isValid
			// passes. isValidAction then returns false, so the action is not executed.
			moves = 0;
		}
		return moves;
	}

	@Override
	public int getMoves() {
		return getMoves(espionage);
	}

	@Override
	protected void executeAction(World world) {
		Market market = world.getMarket();
		Entity entity = getEntity(world);
		
		if (espionage == Espionage.WEALTH) {
			// Charges the same Market cost that isValidAction compared with the balance. For
			// example, money 100 and a wealth cost of 40 leave 60.
			entity.setMoney(entity.getMoney() - market.getEspionageWealthCost());
		} else if (espionage == Espionage.MILITARY) {
			entity.setMoney(entity.getMoney() - market.getEspionageMilitaryCost());
		} else if (espionage == Espionage.MESSAGES) {
			entity.setMoney(entity.getMoney() - market.getEspionageMessagesCost());
		} else if (espionage == Espionage.RULER) {
			entity.setMoney(entity.getMoney() - market.getEspionageRulerCost());
		} else {
			logger.log(Level.SEVERE, "Espionage type not implemented: " + espionage);			
		}
	}

	@Override
	protected boolean isValidAction(World world) {
		boolean isValid = false;
		
		Market market = world.getMarket();
		Entity entity = getEntity(world);
		
		if (espionage == Espionage.WEALTH) {
			// An entity holding exactly the cost is allowed and ends with zero money.
			isValid = entity.getMoney() >= market.getEspionageWealthCost();
		} else if (espionage == Espionage.MILITARY) {
			isValid = entity.getMoney() >= market.getEspionageMilitaryCost();
		} else if (espionage == Espionage.MESSAGES) {
			isValid = entity.getMoney() >= market.getEspionageMessagesCost();
		} else if (espionage == Espionage.RULER) {
			isValid = entity.getMoney() >= market.getEspionageRulerCost();
		} else {
			logger.log(Level.SEVERE, "Espionage type not implemented: " + espionage);			
		}

		return isValid;
	}

	@Override
	public boolean combine(World world, EntityAction action) {
		if (action instanceof EspionageAction) {
			EspionageAction espionageAction = (EspionageAction)action;
			// A second request for the same kind against the same target is absorbed without
			// charging money or changing this action.
			if (objective == espionageAction.objective && espionage == espionageAction.espionage) {
				return true;
			}
		}
		return false;
	}
}
