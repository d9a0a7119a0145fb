/*
 * Represents a map province with an owner, building flags, three clamped quantities, and links to
 * neighboring provinces and waters. Strength scales military by buildings and by whether the
 * owner's ruler sits here. canWatch decides whether an entity can see into the province, and
 * seeRuler builds on it.
 */
package com.fentador.core.model.world;

import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.Relation;

import java.io.Serializable;

public class Province implements Serializable {
	private String name;
	private Entity owner;
	private boolean visible;
	
	private boolean town;
	private boolean tower;
	private boolean fortified;
	
	public static final int MAX_ECONOMY = 100 * 1000;
	public static final int MAX_POPULATION = 100 * 1000;
	public static final int MAX_MILITARY = 1000 * 1000;
	
	private int economy;
	private int population;
	private int military;
	
	private ProvinceList neighbors;
	private WaterList waters;
	
	public int getStrength() {
		return getStrength(military);
	}
	/**
	 * The bonuses add up: a fortified town holding the ruler has a coefficient of 2.6, so 100
	 * military gives strength 260.
	 */
	public int getStrength(int military) {
		float coeff = 1f;
		if (isFortified()) {
			coeff += 0.8f;
		}
		if (isTown()) {
			coeff += 0.5f;
		}
		if (hasRuler()) {
			coeff += 0.3f;
		}
		return Math.round(military * coeff);
	}
	
	public boolean hasRuler() {
		// There is a ruler only when the owner's ruler position is this same object; an unowned
		// province never has one.
		return owner != null ? owner.getRulerPosition() == this : false;
	}
	
	public boolean seeRuler(Entity entity) {
		if (!hasRuler()) {
			return false;
		}
		// A town shows its ruler to everyone; other provinces show it only to entities that can
		// watch them.
		if (isTown()) {
			return true;
		}
		return canWatch(entity);
	}
	
	public boolean canWatch(Entity entity) {
		if (visible) {
			return true;
		}
		if (owner == entity) {
			return true;
		}
		Relation relation = entity.getDiplomacy().getRelation(owner);
		if (relation == Relation.VASSAL_SLAVE) {
			return true;
		}
		// An alliance counts only once its duration exceeds 5; a duration of exactly 5 is not
		// enough.
		if (relation == Relation.ALLIANCE && entity.getDiplomacy().getDuration(owner) > 5) {
			return true;
		}
		// Otherwise a watch tower in a neighboring province can grant sight, checked neighbor by
		// neighbor until one qualifies.
		for (int i = 0; i < neighbors.size(); i++) {
			Province neighbor = neighbors.get(i);
			if (neighbor.isTower()) {
				if (neighbor.getOwner() == entity) {
					return true;
				}
				Relation r1 = entity.getDiplomacy().getRelation(neighbor.getOwner());
				// An ally's tower helps only against provinces whose owner is not itself an ally,
				// while a vassal's tower always helps.
				if ((r1 == Relation.ALLIANCE && relation != Relation.ALLIANCE) || r1 == Relation.VASSAL_SLAVE) {
					return true;
				}
			}
		}
		return false;
	}
	
	// getter/setter
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Entity getOwner() {
		return owner;
	}

	public void setOwner(Entity owner) {
		this.owner = owner;
	}
	
	public int getMilitary() {
		return military;
	}

	public void setMilitary(int military) {
		// Values are clamped to 0..MAX_MILITARY, so -5 becomes 0 and 2000000 becomes 1000000.
		if (military < 0) {
			this.military = 0;
		} else if (military > MAX_MILITARY) {
			this.military = MAX_MILITARY;
		} else {
			this.military = military;
		}
	}

	public boolean isTown() {
		return town;
	}

	public void setTown(boolean town) {
		this.town = town;
	}
	
	public boolean isTower() {
		return tower;
	}
	public void setTower(boolean tower) {
		this.tower = tower;
	}
	public boolean isFortified() {
		return fortified;
	}
	public void setFortified(boolean fortified) {
		this.fortified = fortified;
	}

	public int getPopulation() {
		return population;
	}

	public void setPopulation(int population) {
		// Same clamp as military, bounded by MAX_POPULATION.
		if (population < 0) {
			this.population = 0;
		} else if (population > MAX_POPULATION) {
			this.population = MAX_POPULATION;
		} else {
			this.population = population;
		}
	}

	public int getEconomy() {
		return economy;
	}

	public void setEconomy(int economy) {
		// Same clamp again, bounded by MAX_ECONOMY.
		if (economy < 0) {
			this.economy = 0;
		} else if (economy > MAX_ECONOMY) {
			this.economy = MAX_ECONOMY;
		} else {
			this.economy = economy;
		}
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public ProvinceList getNeighbors() {
		return neighbors;
	}
	public void setNeighbors(ProvinceList neighbors) {
		this.neighbors = neighbors;
	}

	public WaterList getWaters() {
		return waters;
	}

	public void setWaters(WaterList waters) {
		this.waters = waters;
	}
	
}
