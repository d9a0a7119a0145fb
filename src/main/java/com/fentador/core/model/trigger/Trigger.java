/*
 * Base for scripted triggers: create decides whether the trigger fires now and, if so, delegates
 * to the subclass's createEvents. Otherwise it returns an empty list, so callers always get a
 * non-null list.
 */
package com.fentador.core.model.trigger;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EventList;

import java.io.Serializable;

public abstract class Trigger implements Serializable {
	private boolean random;
	private int turn;
	
	public EventList create(World world) {
		if (random) {
			// In random mode, turn is the odds: with turn 4, the truncated product is 0 about a
			// quarter of the time. With turn 0 or 1 it is always 0, so the trigger fires on every
			// call.
			if ((int) (Math.random() * turn) == 0) {
				return createEvents(world);
			} else {
				return new EventList();
			}
		} else {
			// In fixed mode, it fires only when the world's turn equals the stored turn.
			if (world.getTurn() == turn) {
				return createEvents(world);
			} else {
				return new EventList();
			}
		}
	}
	
	protected abstract EventList createEvents(World world);
	
	public abstract String getName();
	
	public abstract String getInfo();

	public int getTurn() {
		return turn;
	}
	public void setTurn(int turn) {
		this.turn = turn;
	}
	public boolean isRandom() {
		return random;
	}
	public void setRandom(boolean random) {
		this.random = random;
	}
	
}
