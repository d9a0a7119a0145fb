/*
 * Keeps two worlds: the actual world that only events change, and a projected copy showing that
 * world with the player's pending actions applied. When the pending actions are removed or the
 * actual world moves on, the copy is rebuilt by cloning the actual world and replaying the actions
 * in order.
 */
package com.fentador.android.control;

import com.fentador.core.model.World;
import com.fentador.core.model.action.Action;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.event.Event;

import java.io.Serializable;

public final class Accumulator implements Serializable {

	private World world;
	
	private ActionList actions = new ActionList();
	
	private World actualWorld;
	
	public Accumulator(World world) {
		this.actualWorld = world;
		updateWorld();
	}
	
	public World getWorld() {
		return world;
	}
	
	void undo() {
		if(actions.size() > 0) {
			actions.remove(actions.size() - 1);
			updateWorld();
		}
	}

	void add(Action action) {
		actions.add(action);
		action.execute(world);
	}
	
	void clear() {
		actions.clear();
		updateWorld();
	}

	/**
	 * With no pending actions both worlds get the same event, which avoids a rebuild; otherwise
	 * the copy is re-derived so the actions apply on top of the event.
	 */
	void execute(Event event) {
		event.execute(actualWorld);
		if(actions.size() > 0) {
			updateWorld();
		}
		else {
			event.execute(world);
		}
	}

	private void updateWorld() {
		world = actualWorld.clone();
		for(Action action: actions) {
			action.execute(world);
		}
	}

	public ActionList getActions() {
		return actions;
	}

}
