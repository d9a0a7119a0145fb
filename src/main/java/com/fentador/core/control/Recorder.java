/*
 * Collects and applies the actions one entity enters during a turn. Each enter method builds an
 * action stamped with the current sequence number and passes it to handle. handle first offers the
 * new action to every recorded action through combine, and stops there if one absorbs it.
 * Otherwise the action is checked with isValid against the world. A valid action takes the next
 * sequence number, is stored, and is executed on the world at once. getActions exposes the stored
 * list to the rest of the package.
 */
package com.fentador.core.control;

import com.fentador.core.model.World;
import com.fentador.core.model.action.ActionHandler;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.action.AdjustAction;
import com.fentador.core.model.action.BuildAction;
import com.fentador.core.model.action.CancelAction;
import com.fentador.core.model.action.DestroyAction;
import com.fentador.core.model.action.DiplomacyAction;
import com.fentador.core.model.action.DisbandAction;
import com.fentador.core.model.action.EntityAction;
import com.fentador.core.model.action.EspionageAction;
import com.fentador.core.model.action.InquiryAction;
import com.fentador.core.model.action.MessageAction;
import com.fentador.core.model.action.MoveAction;
import com.fentador.core.model.action.RecruitAction;
import com.fentador.core.model.action.SabotageAction;
import com.fentador.core.model.action.SupportAction;
import com.fentador.core.model.action.TradeAction;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.DiplomacyRequest;
import com.fentador.core.model.talk.Inquiry;
import com.fentador.core.model.world.Building;
import com.fentador.core.model.world.Espionage;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.Sabotage;

/**
 * Records the actions entered for an entity and applies them to the world.
 */
public class Recorder implements ActionHandler {
	
	// private
	private World world;
	private Entity entity;

	// additional member variable
	private ActionList actions = new ActionList();
	/**
	 * Starts at 1 and grows only when a new action is accepted. If an action is combined or
	 * rejected, the number stays the same and the next entered action reuses it.
	 */
	private int sequence = 1;

	// public
	public Recorder(World world, Entity entity) {
		this.world = world;
		this.entity = entity;
	}
	
	public World getWorld() {
		return world;
	}
	
	public Entity getEntity() {
		return entity;
	}
	
	public boolean enterAdjust(int taxes, int basicSpending, int militarySpending) {
		return handle(AdjustAction.create(world, entity, sequence, taxes, basicSpending, militarySpending));
	}

	public boolean enterMove(Province from, Province to, int size, boolean takeRuler) {
		return handle(MoveAction.create(world, entity, sequence, from, to, takeRuler, size));
	}

	public boolean enterBuild(Province province, Building building) {
		return handle(BuildAction.create(world, entity, sequence, province, building));
	}

	public boolean enterDestroy(Province province, Building building) {
		return handle(DestroyAction.create(world, entity, sequence, province, building));
	}
	
	public boolean enterRecruit(Province province, int size) {
		return handle(RecruitAction.create(world, entity, sequence, province, size));
	}

	public boolean enterDisband(Province province, int size) {
		return handle(DisbandAction.create(world, entity, sequence, province, size));
	}

	public boolean enterDiplomacy(Entity recipient, DiplomacyRequest request) {
		return handle(DiplomacyAction.create(world, entity, sequence, recipient, request));
	}

	public boolean enterCancel(Entity recipient) {
		return handle(CancelAction.create(world, entity, sequence, recipient));
	}

	public boolean enterTrade(Province from, Province to) {
		// The trade recipient is taken from the owner of the destination province, so to must not
		// be null.
		return handle(TradeAction.create(world, entity, sequence, to.getOwner(), from, to));
	}

	public boolean enterInquiry(Inquiry inquiry, boolean confirm) {
		return handle(InquiryAction.create(world, entity, sequence, inquiry, confirm));
	}

	public boolean enterMessage(Entity recipient, String message) {
		return handle(MessageAction.create(world, entity, sequence, recipient, message));
	}

	public boolean enterSupport(Entity recipient, long money) {
		return handle(SupportAction.create(world, entity, sequence, recipient, money));
	}

	public boolean enterEspionage(Entity target, Espionage espionage) {
		return handle(EspionageAction.create(world, entity, sequence, target, espionage));
	}

	public boolean enterSabotage(Entity target, Sabotage sabotage) {
		return handle(SabotageAction.create(world, entity, sequence, target, sabotage));
	}

	private boolean handle(EntityAction action) {
		boolean handled;
		
		// Stored actions are tried in entry order, and the first one whose combine returns true
		// absorbs the new action. The absorbed action is then neither validated, stored, nor
		// executed, and handle reports success.
		for (int i=0; i<this.actions.size(); i++) {
			if (((EntityAction)this.actions.get(i)).combine(this.world, action)) {
				handled = true;
				return handled;
			}
		}
		
		if (action.isValid(this.world)) {
			// The action was created with the old value, so accepted actions carry 1, 2, 3 in
			// order. Later calls get the incremented number.
			this.sequence++;

			this.actions.add(action);
			// Execution happens immediately, so later isValid and combine calls receive the world
			// this action has already been applied to.
			action.execute(this.world);
			
			handled = true;
			
		} else {
			handled = false;
		}
		
		return handled;
	}

	
	// additional methods
	
	ActionList getActions() {
		// Returns the live list rather than a copy, so changes made by callers in this package
		// affect what handle combines against.
		return this.actions;
	}
	
}
