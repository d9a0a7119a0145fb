/*
 * List of triggers. create returns one new, unconfigured instance of each of the three trigger
 * kinds, in the order announce, economy, plague.
 */
package com.fentador.core.model.trigger;

import java.io.Serializable;
import java.util.ArrayList;

public class TriggerList extends ArrayList<Trigger> implements Serializable {
	
	public static TriggerList create() {
		TriggerList triggers = new TriggerList();
		triggers.add(new AnnounceTrigger());
		triggers.add(new EconomyTrigger());
		triggers.add(new PlagueTrigger());
		return triggers;
	}
	
}
