/*
 * The event changes money by one shared amount, working only on the world passed to execute. Dead
 * entities keep their money unchanged. An adjustment that was never set stays at zero, so execute
 * then changes nothing.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;

// Adds the given adjustment to the money of every living entity; a downturn is negative.
public class EconomyEvent extends Event {

	private long adjustment;

	@Override
	public void execute(final World world) {
		EntityList entities = world.getEntityList();
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = entities.get(i);
			if (entity.isAlive()) {
				// The sum goes to setMoney without any bound here, so a large negative adjustment
				// can leave an entity with less than zero money.
				entity.setMoney(entity.getMoney() + adjustment);
			}
		}
	}

	public long getAdjustment() {
		return adjustment;
	}

	public void setAdjustment(long adjustment) {
		this.adjustment = adjustment;
	}

}
