/*
 * Mutable record for one game: text fields for its name, scenario, objective, statement, setting
 * and progress, plus a host account, a condition bit group, an inactivity time and a long named
 * players. Every getter returns its field and every setter replaces it, with no validation or
 * derived values, so callers must keep the fields consistent with each other.
 */
package com.elvovex.lib.play.game.model;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.role.user.model.Account;

/**
 * The game model object.
 */
public class Game {

		// instance variables...
		private long id;
		private String name;
		/**
		 * Only a boolean is kept here, so no password text passes through this object.
		 */
		private boolean password;
		private Account host;
		private String scenario;
		private String objective;
		private String statement;
		private String setting;
		private BitGroup condition;
		private String progress;
		private DateTime inactive;
		private long players; 
		
		/**
		 * The constructor for a game object.
		 */
		public Game() {
			// Chaining to the id constructor keeps one place that sets the id; every other field
			// starts at its Java default (null, false or 0).
			this(0);
		}
		
		/**
		 * The constructor for a game object with an id.
		 */
		public Game(long id) {
			this.id = id;
		}

		/**
		 * The id of the game: 0 means not assigned.
		 */
		public long getId() {
			return id;
		}
		
		/**
		 * Sets the id of the game.
		 */
		public void setId(long id) {
			this.id = id;
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public boolean isPassword() {
			return password;
		}
		
		public void setPassword(boolean password) {
			this.password = password;
		}
		
		public Account getHost() {
			return host;
		}
		
		public void setHost(Account host) {
			this.host = host;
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
		
		public java.lang.String getStatement() {
			return statement;
		}
		
		public void setStatement(java.lang.String statement) {
			this.statement = statement;
		}
		
		public String getSetting()  {
			return setting;
		}
		
		public void setSetting(String setting) {
			this.setting = setting;
		}
		
		public String getProgress() {
			return progress;
		}
		
		public void setProgress(String progress) {
			this.progress = progress;
		}
		
		public BitGroup getCondition()  {
			return condition; 
		}
		
		/**
		 * Stores the reference, not a copy, so one BitGroup instance is shared by the caller and
		 * this game.
		 */
		public void setCondition(BitGroup condition) {
			this.condition = condition; 
		}
		
		public DateTime getInactive() {
			return inactive;
		}

		public void setInactive(DateTime inactive) {
			this.inactive = inactive;
		}

		public long getPlayers() {
			return players;
		}
		
		public void setPlayers(long players) {
			this.players = players;
		}
		
}
