/*
 * Trigger that shifts the world's economy by a stored amount: when it fires, it builds one economy
 * event with that adjustment, executes it against the world immediately and returns it in a new
 * list.
 */
package com.fentador.core.model.trigger;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EconomyEvent;
import com.fentador.core.model.event.EventList;

public class EconomyTrigger extends Trigger {
	private long adjustment;

	@Override
	protected EventList createEvents(World world) {
		EventList events = new EventList();
		EconomyEvent e = new EconomyEvent();
		e.setAdjustment(adjustment);
		events.add(e);
		e.execute(world);
		return events;
	}
	
	public long getAdjustment() {
		return adjustment;
	}
	public void setAdjustment(long adjustment) {
		// The amount is clamped to plus or minus 999999, so 1500000 is stored as 999999. getInfo
		// calls zero an upturn.
		if (adjustment < -999999) {
			adjustment = -999999;
		} else if (adjustment > 999999) {
			adjustment = 999999;
		}
		this.adjustment = adjustment;
	}
	
	public String getName() {
		return "label.Economy[i18n]: Economy";
	}
	
	public String getInfo() {
		return (adjustment >= 0 ? "Upturn" : "Downturn") + " (" + adjustment + ")";
	}
	
}
