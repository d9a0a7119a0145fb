/*
 * Tracks one entity's relations and treaty durations toward other entities in two TreeMaps. The
 * keys are ordered and matched through Entity.compareTo, which compares names. NEUTRAL and a
 * duration of -1 act as "no entry": the put methods remove the key for them, and the getters
 * return them for absent keys or a null entity. getEntities lists only keys that have a relation,
 * not keys that have only a duration.
 */
package com.fentador.core.model.player;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class Diplomacy implements Serializable {

	private Map<Entity, Relation> relations;
	private Map<Entity, Integer> durations;
	
	public Diplomacy() {
		relations = new TreeMap<>();
		durations = new TreeMap<>();
	}
	
	
	public EntityList getEntities() {
		final EntityList entities = new EntityList();
		for (Map.Entry<Entity, Relation> setting : relations.entrySet()) {
			entities.add(setting.getKey());
		}
		return entities;
	}
	
	public EntityList getEntitiesForRelation(Relation relation) {
		final EntityList entities = new EntityList();
		for (Map.Entry<Entity, Relation> setting : relations.entrySet()) {
			if (setting.getValue()==relation) {
				entities.add(setting.getKey());
			}
		}
		return entities;
	}
	
	/**
	 * Walks up at most two overlord links. No VASSAL_MASTER entry gives 0. If the first overlord
	 * in name order has none of its own, the result is 1; otherwise it is 2. For example, if A
	 * serves B and B serves C, A gets 2 and B gets 1.
	 */
	public int getVassalLevel() {
		int level = 0;
		
		EntityList entities = getEntitiesForRelation(Relation.VASSAL_MASTER);
		if (entities.size()!=0) {
			Entity master = entities.get(0);
			// Assumes the overlord's Diplomacy has been set; a null diplomacy here throws
			// NullPointerException.
			entities = master.getDiplomacy().getEntitiesForRelation(Relation.VASSAL_MASTER);
			if (entities.size()==0) {
				level = 1;
			} else {
				level = 2;
			}
		}
		return level;
	}
	
	public Relation getRelation(Entity entity) {
		final Relation relation;
		if (entity==null) {
			relation = Relation.NEUTRAL;
		} else {
			Relation result = relations.get(entity);
			if (result==null) {
				result = Relation.NEUTRAL;
			}
			
			relation = result;
		}
		return relation;
	}
	
	/**
	 * A null entity is ignored, so the TreeMap never receives a null key.
	 */
	public void putRelation(Entity entity, Relation relation) {
		if (entity!=null) {
			if (relation==Relation.NEUTRAL) {
				this.delRelation(entity);
			} else {
				relations.put(entity, relation);
			}
		}
	}
	
	public void delRelation(Entity entity) {
		relations.remove(entity);
	}
	
	
	public int getDuration(Entity entity) {
		final int duration;
		if (entity==null) {
			duration = -1;
		} else {
			Integer number = durations.get(entity);
			if (number==null) {
				duration = -1;
			} else {
				duration = number;
			}
		}
		return duration;
	}
	
	/**
	 * Passing -1 removes the entry, so getDuration returns -1 for it again.
	 */
	public void putDuration(Entity entity, int duration) {
		if (entity!=null) {
			if (duration==-1) {
				this.delDuration(entity);
			} else {
				durations.put(entity, duration);
			}
		}
	}
	
	public void delDuration(Entity entity) {
		durations.remove(entity);
	}
	
	
	public void clear() {
		relations.clear();
		durations.clear();
	}

}
