package com.fentador.core.model.event;

import com.fentador.core.model.World;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of events to execute.
 */
public class EventList extends ArrayList<Event> {

	public EventList() {
		super();
	}
	
	public EventList(Collection<Event> events) {
		super(events);
	}
	
	// --------------------
	// --- EXECUTE
	// --------------------
	
	/**
	 * Executes the entire list of events in list order.
	 */
	public void execute(World world) {
		// process all stored up events
		for(Event event: this) {
			// Order matters, because later events see the world state left by earlier ones.
			event.execute(world);
		}
	}
}
