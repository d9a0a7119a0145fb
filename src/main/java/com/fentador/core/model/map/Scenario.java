/*
 * Holds the starting setup of a scenario: a name, author and description, then team, entity,
 * province and diplomacy data, each attribute in its own list, plus a trigger list and a song
 * list. Setters store the list they are given and getters hand the same list back. The morale, tax
 * and spending setters rewrite any entry above 100 to the matching default before storing the
 * list. Entity's own setters use the same defaults for single values, so these constants are the
 * common fallback for both.
 */
package com.fentador.core.model.map;

import com.fentador.core.model.player.Relation;
import com.fentador.core.model.trigger.TriggerList;

import java.io.Serializable;
import java.util.List;

public class Scenario implements Serializable {

	/**
	 * Fallback values; the morale, tax-rate and spending ones replace entries above 100 in the
	 * setters here and in Entity's setters.
	 */
	public static final long DEFAULT_MONEY = 5000L;
	public static final int DEFAULT_MOVES = 32;
	public static final int DEFAULT_MORALE = 90;
	public static final int DEFAULT_TAX_RATE = 10;
	public static final int DEFAULT_SPENDING_ECONOMY = 80;
	public static final int DEFAULT_SPENDING_MILITARY = 80;
	public static final int DEFAULT_MILITARY = 500;
	public static final int DEFAULT_POPULATION = 25000;
	public static final int DEFAULT_ECONOMY = 50000;

	private String name;
	private String author;
	private String description;
	
	//teams
	private List<String> teamNames;
	//entities
	private List<String> entityNames;
	/**
	 * Each entity attribute is its own list rather than part of one object; nothing here checks
	 * that the list sizes match.
	 */
	private List<Integer> entityTeams;
	private List<Integer> entityColors;
	private List<Long> entityMoneys;
	private List<Integer> entityMoves;
	private List<Integer> entityRulerPositions;
	private List<Integer> entityMorales;
	private List<Integer> entityTaxRates;
	private List<Integer> entitySpendingEconomies;
	private List<Integer> entitySpendingMilitaries;
	//provinces
	private List<Integer> provinceMilitaries;
	/**
	 * Province attributes follow the same one-list-per-attribute layout, stored without any size
	 * check.
	 */
	private List<Integer> provinceOwners;
	private List<Boolean> provinceTowns;
	private List<Boolean> provinceTowers;
	private List<Boolean> provinceFortifieds;
	private List<Integer> provincePopulations;
	private List<Integer> provinceEconomies;
	//diplomacy
	private List<Integer> diplomacySourceEntities;
	/**
	 * Diplomacy settings are split over four lists (source, target, relation, duration), each
	 * stored as given with no length check.
	 */
	private List<Integer> diplomacyTargetEntities;
	private List<Relation> diplomacyRelations;
	private List<Integer> diplomacyDurations;
	//triggers
	private TriggerList triggers;
	//songs
	private SongList songs;

	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	/**
	 * Getters return the stored reference and setters keep the caller's list, so later changes
	 * made through either one also change the scenario.
	 */
	public List<String> getTeamNames() {
		return teamNames;
	}
	public void setTeamNames(List<String> names) {
		this.teamNames = names;
	}
	
	
	public List<String> getEntityNames() {
		return entityNames;
	}
	public void setEntityNames(List<String> names) {
		this.entityNames = names;
	}
	
	public List<Integer> getEntityTeams() {
		return entityTeams;
	}
	public void setEntityTeams(List<Integer> teams) {
		this.entityTeams = teams;
	}
	
	public List<Integer> getEntityColors() {
		return entityColors;
	}
	public void setEntityColors(List<Integer> colors) {
		this.entityColors = colors;
	}
	
	public List<Long> getEntityMoneys() {
		return entityMoneys;
	}
	public void setEntityMoneys(List<Long> moneys) {
		this.entityMoneys = moneys;
	}
	
	public List<Integer> getEntityMoves() {
		return entityMoves;
	}
	public void setEntityMoves(List<Integer> moves) {
		this.entityMoves = moves;
	}
	
	public List<Integer> getEntityRulerPositions() {
		return entityRulerPositions;
	}
	public void setEntityRulerPositions(List<Integer> entityRulerPositions) {
		this.entityRulerPositions = entityRulerPositions;
	}
	
	public List<Integer> getEntityMorales() {
		return entityMorales;
	}
	/**
	 * Corrects the caller's list in place before storing it: any entry above 100 becomes
	 * DEFAULT_MORALE, so [95, 120] turns into [95, 90]. Negative entries are kept, and a null list
	 * throws NullPointerException.
	 */
	public void setEntityMorales(List<Integer> morales) {
		//verify data - range -> 0-100
		for (int i=0; i<morales.size(); i++) {
			if (morales.get(i)>100) {
				morales.set(i, DEFAULT_MORALE);
			}
		}
		this.entityMorales = morales;
	}
	
	public List<Integer> getEntityTaxRates() {
		return entityTaxRates;
	}
	/**
	 * Same in-place rule for tax rates: [30, 101] becomes [30, 10]; values of 100 or below,
	 * negatives included, stay as they are.
	 */
	public void setEntityTaxRates(List<Integer> taxRates) {
		//verify data - range -> 0-100
		for (int i=0; i<taxRates.size(); i++) {
			if (taxRates.get(i)>100) {
				taxRates.set(i, DEFAULT_TAX_RATE);
			}
		}
		this.entityTaxRates = taxRates;
	}
	
	public List<Integer> getEntitySpendingEconomies() {
		return entitySpendingEconomies;
	}
	/**
	 * Entries above 100 become DEFAULT_SPENDING_ECONOMY (80); the list passed in is changed and
	 * then kept.
	 */
	public void setEntitySpendingEconomies(List<Integer> spendingEconomy) {
		//verify data - range -> 0-100
		for (int i=0; i<spendingEconomy.size(); i++) {
			if (spendingEconomy.get(i)>100) {
				spendingEconomy.set(i, DEFAULT_SPENDING_ECONOMY);
			}
		}
		this.entitySpendingEconomies = spendingEconomy;
	}
	
	public List<Integer> getEntitySpendingMilitaries() {
		return entitySpendingMilitaries;
	}
	/**
	 * Entries above 100 become DEFAULT_SPENDING_MILITARY (80); the list passed in is changed and
	 * then kept.
	 */
	public void setEntitySpendingMilitaries(List<Integer> spendingMilitary) {
		//verify data - range -> 0-100
		for (int i=0; i<spendingMilitary.size(); i++) {
			if (spendingMilitary.get(i)>100) {
				spendingMilitary.set(i, DEFAULT_SPENDING_MILITARY);
			}
		}
		this.entitySpendingMilitaries = spendingMilitary;
	}
	
	
	public List<Integer> getProvinceMilitaries() {
		return provinceMilitaries;
	}
	public void setProvinceMilitaries(List<Integer> militaries) {
		this.provinceMilitaries = militaries;
	}
	
	public List<Integer> getProvinceOwners() {
		return provinceOwners;
	}
	public void setProvinceOwners(List<Integer> owners) {
		this.provinceOwners = owners;
	}
	
	public List<Boolean> getProvinceTowns() {
		return provinceTowns;
	}
	public void setProvinceTowns(List<Boolean> towns) {
		this.provinceTowns = towns;
	}
	
	public List<Boolean> getProvinceTowers() {
		return provinceTowers;
	}
	public void setProvinceTowers(List<Boolean> towers) {
		this.provinceTowers = towers;
	}
	
	public List<Boolean> getProvinceFortifieds() {
		return provinceFortifieds;
	}
	public void setProvinceFortifieds(List<Boolean> fortifieds) {
		this.provinceFortifieds = fortifieds;
	}
	
	public List<Integer> getProvincePopulations() {
		return provincePopulations;
	}
	public void setProvincePopulations(List<Integer> population) {
		this.provincePopulations = population;
	}
	
	public List<Integer> getProvinceEconomies() {
		return provinceEconomies;
	}
	public void setProvinceEconomies(List<Integer> economies) {
		this.provinceEconomies = economies;
	}
	
	
	public List<Integer> getDiplomacySourceEntities() {
		return diplomacySourceEntities;
	}
	public void setDiplomacySourceEntities(List<Integer> diplomacySourceEntities) {
		this.diplomacySourceEntities = diplomacySourceEntities;
	}
	
	public List<Integer> getDiplomacyTargetEntities() {
		return diplomacyTargetEntities;
	}
	public void setDiplomacyTargetEntities(List<Integer> diplomacyTargetEntities) {
		this.diplomacyTargetEntities = diplomacyTargetEntities;
	}
	
	public List<Relation> getDiplomacyRelations() {
		return diplomacyRelations;
	}
	public void setDiplomacyRelations(List<Relation> diplomacyRelations) {
		this.diplomacyRelations = diplomacyRelations;
	}
	
	public List<Integer> getDiplomacyDurations() {
		return diplomacyDurations;
	}
	public void setDiplomacyDurations(List<Integer> diplomacyDurations) {
		this.diplomacyDurations = diplomacyDurations;
	}
	
	
	public TriggerList getTriggers() {
		return triggers;
	}
	public void setTriggers(TriggerList triggers) {
		this.triggers = triggers;
	}
	
	public SongList getSongs() {
		return songs;
	}
	public void setSongs(SongList songs) {
		this.songs = songs;
	}

	/**
	 * Returns the name, which is null until setName is called.
	 */
	@Override
	public String toString() {
		return name;
	}

}
