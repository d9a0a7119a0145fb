/*
 * Trigger that spreads a plague of stored strength: when it fires, it builds one plague event with
 * that effect, executes it on the world immediately and returns it in a new list.
 */
package com.fentador.core.model.trigger;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.PlagueEvent;

public class PlagueTrigger extends Trigger {
	private float effect;

	@Override
	protected EventList createEvents(World world) {
		EventList events = new EventList();
		PlagueEvent e = new PlagueEvent();
		e.setEffect(effect);
		events.add(e);
		e.execute(world);
		return events;
	}
	
	public float getEffect() {
		return effect;
	}
	public void setEffect(float effect) {
		// The effect is clamped to 0.05–0.95. getInfo truncates the percentage, so an effect of
		// 0.057 shows as "Effect = 5%".
		if (effect < 0.05f) {
			effect = 0.05f;
		} else if (effect > 0.95f) {
			effect = 0.95f;
		}
		this.effect = effect;
	}
	
	public String getName() {
		return "label.Plague[i18n]: Plague";
	}
	
	public String getInfo() {
		return "Effect = " + ((int) (effect * 100)) + "%";
	}
	
}
