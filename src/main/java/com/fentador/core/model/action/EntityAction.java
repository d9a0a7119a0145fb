/*
 * Base class for actions an entity takes. It holds the entity as an index into the world's entity
 * list, plus a sequence number. execute checks the move budget and the subclass rule, applies the
 * action, then charges getMoves() to the entity.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;

public abstract class EntityAction extends Action {
	protected int entity;
	protected int sequence;
	
	public int getEntity() {
		return entity;
	}
	
	public void setEntity(int entity) {
		this.entity = entity;
	}
	
	public int getSequence() {
		return sequence;
	}
	
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	public Entity getEntity(World world) {
		return world.getEntityList().get(entity);
	}	

	@Override
	public void execute(World world) {
		if (isValid(world)) {
			executeAction(world);
			Entity entity = getEntity(world);
			// Moves are charged only for valid actions and only after executeAction returns; an
			// invalid action costs nothing.
			entity.setMoves(entity.getMoves() - getMoves());
		}
	}

	@Override
	public boolean isValid(World world) {
		Entity entity = getEntity(world);
		boolean isActionAllowed = entity.getMoves() >= getMoves();
		// The move check runs first, so isValidAction is skipped when the entity lacks moves.
		return isActionAllowed ? isValidAction(world) : false;
	}
	
	abstract public boolean combine(World world, EntityAction action);
	abstract public int getMoves();
	abstract protected void executeAction(World world);
	abstract protected boolean isValidAction(World world);
}
