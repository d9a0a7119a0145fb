/*
 * Base for events performed by one entity, which is stored as an index into the world's entity
 * list. execute runs the subclass's effect first and then subtracts the subclass's move cost from
 * that entity.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;

public abstract class EntityEvent extends Event {
	
	protected int entity;
	
	public int getEntity() {
		return entity;
	}

	public void setEntity(int entity) {
		this.entity = entity;
	}

	public Entity getEntity(World world) {
		return world.getEntityList().get(entity);
	}
	
	protected abstract int getMoves();
	protected abstract void executeEvent(World world);
	
	@Override
	public void execute(World world) {
		// do event
		executeEvent(world);
		
		// update moves
		Entity entity = getEntity(world);
		// Moves are subtracted only after executeEvent, so the effect itself still sees the
		// entity's moves from before the event.
		entity.setMoves(entity.getMoves() - getMoves());
	}
}
