/*
 * Carries optional criteria for a game query: a host account, an account to exclude, scenario and
 * objective strings, and a pair of condition bit groups. It only stores values; the query code
 * that reads it decides how null fields and the set and mask pair are applied.
 */
package com.elvovex.lib.play.game.model;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.role.user.model.Account;

/**
 * Filter used for querying games.
 */
public class GameFilter {

	// filter by host ...
	private Account host;

	// filter by exclusion...
	private Account exclusion;
	
	// filter by scenario and objective ...
	private String scenario;
	private String objective;
	
	// filter by conditions ...
	private BitGroup conditionSet;
	/**
	 * Paired with conditionSet; both stay null until a caller sets them.
	 */
	private BitGroup conditionMask;

	public Account getHost() {
		return host;
	}

	public void setHost(Account host) {
		this.host = host;
	}

	public Account getExclusion() {
		return exclusion;
	}

	public void setExclusion(Account exclusion) {
		this.exclusion = exclusion;
	}

	public String getScenario() {
		return scenario;
	}

	public void setScenario(String scenario) {
		this.scenario = scenario;
	}

	public String getObjective() {
		return objective;
	}

	public void setObjective(String objective) {
		this.objective = objective;
	}

	public BitGroup getConditionSet() {
		return conditionSet;
	}

	public void setConditionSet(BitGroup conditionSet) {
		this.conditionSet = conditionSet;
	}

	public BitGroup getConditionMask() {
		return conditionMask;
	}

	public void setConditionMask(BitGroup conditionMask) {
		this.conditionMask = conditionMask;
	}
	
}
