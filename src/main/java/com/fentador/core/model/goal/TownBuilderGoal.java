package com.fentador.core.model.goal;

import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Team;
import com.fentador.core.model.world.ProvinceList;
import com.elvovex.lib.text.translate.Translator;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the turns that entities have claimed all the towns on the map.
 */
public final class TownBuilderGoal extends Goal {

    /** The number of towns to build in order to win. */
    private int towns;

    /** Collects the number of turns an entity has been controlling all towns. */
    private List<Integer> counts;

    public TownBuilderGoal() {
    }

    /** The number of towns to build in order to win. */
    public int getTowns() {
        return towns;
    }

    /** The number of towns to build in order to win. */
    public void setTowns(int towns) {
        this.towns = towns;
    }

    @Override
    public void start() {
        EntityList entityList = world.getEntityList();
        // One counter per entity, aligned with the entity list index.
        counts = new ArrayList<>(entityList.size());
        for (int i=0; i<entityList.size(); i++) {
            counts.add(0);
        }
    }

    @Override
    public void update() {
        // correct list size if needed:
        EntityList entityList = world.getEntityList();
        // Pads with zeros or trims so counts stay the length of the entity list.
        if (counts.size() != entityList.size()) {
            if (counts.size() < entityList.size()) {
                for (int i=counts.size(); i<entityList.size(); i++) {
                    counts.add(0);
                }
            } else {
                // subList is a view of the old list, not a copy.
                counts = counts.subList(0, entityList.size());
            }
        }

        // update counts:
        ProvinceList provinces = world.getTownProvinces();
        if (world.getSetup().isTeamPlay()) {
            // does one team own all the towns?
            Team owner;
            // Assumes at least one town exists; an empty town list throws here.
            if (provinces.get(0).getOwner() != null) {
                owner = provinces.get(0).getOwner().getTeam();
            } else {
                owner = null;
            }
            for (int i=1; i<provinces.size(); i++) {
                Team c;
                if (provinces.get(i).getOwner() != null) {
                    c = provinces.get(i).getOwner().getTeam();
                } else {
                    c = null;
                }
                // Any town held by another team or by no one clears the candidate.
                if (c != owner) {
                    owner = null;
                }
            }
            // now update the counts:
            if (owner != null) {
                EntityList entities = world.getEntities(owner);
                // Every member of the owning team gains a turn, so team counts stay equal.
                for (int i=0; i<entities.size(); i++) {
                    int index = entityList.indexOf(entities.get(i));
                    counts.set(index, counts.get(index) + 1);
                }
            }
        } else {
            // does one entity own all the towns?
            Entity owner = provinces.get(0).getOwner();
            for (int i=1; i<provinces.size(); i++) {
                // Reference comparison: a single differing owner, or any unowned town, means no
                // one holds them all.
                if (provinces.get(i).getOwner() != owner) {
                    owner = null;
                }
            }
            // now update the counts:
            if (owner != null) {
                int index = entityList.indexOf(owner);
                counts.set(index, counts.get(index) + 1);
            }
        }
    }

    /** Number of turn the entity controlled all the towns. */
    public int getCountForEntity(Entity entity) {
        return counts.get(world.getEntityList().indexOf(entity));
    }

    /** Sets the number of turn the entity controlled all the towns. */
    public void setCountForEntity(Entity entity, int count) {
        EntityList entityList = world.getEntityList();
        // Lazily sized so counts can be restored before start runs.
        if (counts == null) {
            counts = new ArrayList<Integer>(entityList.size());
            for (int i=0; i<entityList.size(); i++) {
                counts.add(0);
            }
        }
        counts.set(entityList.indexOf(entity), count);
    }

    /** Number of turn a team controlled all the towns. */
    public int getCountForTeam(Team team) {
        // A team's count is read from its first member, relying on members being updated together.
        return counts.get(world.getEntityList().indexOf(world.getEntities(team).get(0)));
    }

    /** Sets the number of turn the team controlled all the towns. */
    public void setCountForTeam(Team team, int count) {
        EntityList entityList = world.getEntityList();
        if (counts == null) {
            counts = new ArrayList<Integer>(entityList.size());
            for (int i=0; i<entityList.size(); i++) {
                counts.add(0);
            }
        }
        counts.set(entityList.indexOf(world.getEntities(team).get(0)), count);
    }

    @Override
    public float pointsForEntity(Entity entity) {
        // Example: 3 turns held with a target of 6 gives 0.5; a target of 0 gives infinity or NaN.
        return ((float)getCountForEntity(entity)/(float)towns);
    }

    @Override
    public float pointsForTeam(Team team) {
        return ((float)getCountForTeam(team)/(float)towns);
    }

    @Override
    public String getName() {
        return Translator.getString("label.GoalTownBuilder[i18n]: Town Builder");
    }

    @Override
    public String getDescription() {
        return Translator.getString("text.GoalTownBuilder[i18n]: You need to build {0} towns for victory.", towns);
    }
}
