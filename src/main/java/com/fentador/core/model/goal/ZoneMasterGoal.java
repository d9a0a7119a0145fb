package com.fentador.core.model.goal;

import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Team;
import com.fentador.core.model.world.ProvinceList;
import com.elvovex.lib.text.translate.Translator;

import java.util.ArrayList;
import java.util.List;

/**
 * Goal met by holding every province of the zone for a number of turns; keeps one turn counter per
 * entity, indexed like the world's entity list.
 */
public final class ZoneMasterGoal extends Goal {

	public String getZone() {
		return zone;
	}
	public void setZone(String zone) {
		this.zone = zone;
	}
	private String zone;

	public ProvinceList getProvinces() {
		return provinces;
	}
	public void setProvinces(ProvinceList provinces) {
		this.provinces = provinces;
	}
	private ProvinceList provinces;

	public boolean isContinuous() {
		return continuous;
	}
	public void setContinuous(boolean continuous) {
		this.continuous = continuous;
	}
	private boolean continuous;

	public int getOccupation() {
		return occupation;
	}
	public void setOccupation(int occupation) {
		this.occupation = occupation;
	}
	private int occupation;

	/**
	 * List of counters for entities, indexed like the world's entity list,
	 * e.g. counter for entity: counter = counts.get(world.getEntityList().indexOf(entity))
	 */
	private List<Integer> counts;

	@Override
	public void start() {
		// setup a counter for each entity
		EntityList entityList = world.getEntityList();
		// One counter per entity at start, all zero; update() grows or trims the list if the
		// entity list size changes later.
		counts = new ArrayList<Integer>(entityList.size());
		for (int i = 0; i < entityList.size(); i++) {
			counts.add(0);
		}
	}

	@Override
	public void update() {
		EntityList entityList = world.getEntityList();
		int i;
		// Only the list length is matched; counters are not moved if entities shift position in
		// the world list.
		if (counts.size() != entityList.size()) {
			if (counts.size() < entityList.size()) {
				// one or more entities added
				for (i = counts.size(); i < entityList.size(); i++) {
					counts.add(0);
				}
			} else {
				// entities eliminated (don't just remove the element!)
				counts = counts.subList(0, entityList.size());
			}
		}
		if (world.getSetup().isTeamPlay()) {
			// check team rules for occupation
			Team owner;
			// The first province's team is the candidate; any province with another team or no
			// owner clears it to null.
			if (provinces.get(0).getOwner()!=null) {
				owner = provinces.get(0).getOwner().getTeam();
			} else {
				owner = null;
			}
			// Starts at 1 because index 0 set the candidate; an empty province list throws on
			// get(0).
			for (i = 1; i < provinces.size(); i++) {
				Team provOwner = (provinces.get(i).getOwner()!=null ? provinces.get(i).getOwner().getTeam() : null);
				if (provOwner!=owner) {
					 // unowned provinces or multiple teams == no occupation
					owner = null;
				}
			}
			// check for active occupation of provinces for owner
			if (owner!=null) {
				// Every member of the occupying team gains a turn, so team counters stay equal
				// while they hold the zone.
				EntityList entities = world.getEntities(owner);
				// if continuous - entities outside the occupying team lose their counters
				if (continuous) for (i = 0; i < counts.size(); i++) {
					if (entityList.get(i).getTeam()!=owner) counts.set(i, 0);
				}
				// add counts for whole team
				for (i = 0; i < entities.size(); i++) {
					Entity entity = entities.get(i);
					int index = entityList.indexOf(entity);
					counts.set(index, counts.get(index)+1);
				}
			} else {
				// if occupation invalid and continuous - reset counters
				if (continuous) for (i = 0; i < counts.size(); i++) {
					counts.set(i, 0);
				}
			}
		} else {
			// check rules for occupation (just one player!)
			Entity owner = provinces.get(0).getOwner();
			int i1;
			for (i1 = 1; i1 < provinces.size(); i1++) {
				// Compares entity identity, so a null owner on the first province stays null and
				// no counter is raised.
				if (provinces.get(i1).getOwner()!=owner) {
					 // unowned provinces or multiple owners == no occupation
					owner = null;
				}
			}
			// check for active occupation of provinces for owner
			if (owner!=null) {
				// add count for owner
				int index = entityList.indexOf(owner);
				// indexOf returns -1 for an entity absent from the world list, and set then
				// throws.
				counts.set(index, counts.get(index)+1);
				// if continuous - every other entity loses its counter
				if (continuous) for (i1 = 0; i1 < counts.size(); i1++) {
					if (i1!=index) counts.set(i1, 0);
				}
			} else {
				// if occupation invalid and continuous - reset counters
				if (continuous) for (i1 = 0; i1 < counts.size(); i1++) {
					counts.set(i1, 0);
				}
			}
		}
	}

	public int getCountForEntity(Entity entity) {
		return counts.get(world.getEntityList().indexOf(entity));
	}

	public void setCountForEntity(Entity entity, int count) {
		EntityList entityList = world.getEntityList();
		// Lazily builds zeroed counters so values can be set before start(), e.g. while restoring
		// a saved goal.
		if (counts==null) {
			counts = new ArrayList<Integer>(entityList.size());
			for (int i = 0; i < entityList.size(); i++) {
				counts.add(0);
			}
		}
		counts.set(entityList.indexOf(entity), count);
	}

	public int getCountForTeam(Team team) {
		// Reads the first team member's counter; update() keeps all members equal, so any one
		// stands for the team. Throws if the team has no entities.
		return counts.get(world.getEntityList().indexOf(world.getEntities(team).get(0)));
	}

	public void setCountForTeam(Team team, int count) {
		EntityList entityList = world.getEntityList();
		if (counts==null) {
			counts = new ArrayList<Integer>(entityList.size());
			for (int i = 0; i < entityList.size(); i++) {
				counts.add(0);
			}
		}
		counts.set(entityList.indexOf(world.getEntities(team).get(0)), count);
	}

	@Override
	public float pointsForEntity(Entity entity) {
		// Fraction of the required turns, e.g. 3 turns with occupation 10 gives 0.3; occupation 0
		// yields infinity or NaN.
		return (float)getCountForEntity(entity)/occupation;
	}

	@Override
	public float pointsForTeam(Team team) {
		return (float)getCountForTeam(team)/occupation;
	}

	@Override
	public String getName() {
		return Translator.getString("label.GoalZoneMaster[i18n]: King of the Hill");
	}

	@Override
	public String getDescription() {
		return Translator.getString("text.GoalZoneMaster[i18n]: You need to occupy the zoned provinces for {0} turns to win the game.", occupation);
	}

}
