package com.fentador.core.model.goal;

import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Team;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;
import com.elvovex.lib.text.translate.Translator;

/**
 * The goal is to occupy all towns in the game to reach victory.
 */
public final class TownMasterGoal extends Goal {

    @Override
    public void start() {
        // remove town status if there's a victory:
        EntityList entityList = world.getEntityList();
        boolean reset = false;
        for (int i=0; i<entityList.size(); i++) {
            // If someone already wins at start, all town status is removed so the race restarts.
            if (getPointsForEntity(entityList.get(i)) >= 1) {
                reset = true;
            }
        }
        if (reset) {
            // remove towns etc:
            ProvinceList provinces = world.getTownProvinces();
            for (int i=0; i<provinces.size(); i++) {
                Province province = provinces.get(i);
                province.setTown(false);
            }
        }

        // if there are no towns then we add some;
        // those are placed at each entity's ruler position or first province
        if (world.getTownProvinces().size() == 0) {
            for (int i=0; i<entityList.size(); i++) {
                Province province = entityList.get(i).getRulerPosition();
                if (province == null) {
                    ProvinceList owned = world.getProvinces(entityList.get(i));
                    if (owned.size() > 0) {
                        province = owned.get(0);
                    }
                }
                if (province != null) {
                    province.setTown(true);
                }
            }
        }
    }

    @Override
    public void update() {
    }

    @Override
    public float pointsForEntity(Entity entity) {
        // Both counts get +1, so holding none of 4 towns gives 1/5 = 0.2 rather than 0.
        float townCount = world.getTownProvinces().size() + 1; // +1 to avoid 0

        float points;
        if (entity.isAlive()) {
            // count own towns
            float count = world.getTownProvinces(entity).size() + 1; // +1 to avoid 0

            // if this should exceed the town count we still report 100% victory
            points = count / townCount;
            if (points > 1) {
                points = 1;
            }

            // special case: if there are no other entities left
            // then we get all the points we still need.
            EntityList entityList = world.getEntityList();
            int alive = 0;
            for (int i=0; i<entityList.size(); i++) {
                if (entityList.get(i).isAlive()) {
                    alive += 1;
                }
            }
            // The last entity alive scores 1 whatever it holds.
            if (alive == 1) {
                points = 1;
            }

        } else {

            // dead entities are scored by the turn they died in
            float deathTurn = entity.getDeathTurn();
            float totalTurns = Math.abs(world.getTurn()) + 1;
            // Dead scores fall far below 1 and rank later deaths higher.
            points = deathTurn / (totalTurns * townCount);

        }

        return points;
    }

    @Override
    public float pointsForTeam(Team team) {
        EntityList entities = world.getEntities(team);

        float townCount = world.getTownProvinces().size() + 1; // +1 to avoid 0
        float points = 0;
        for (int i=0; i<entities.size(); i++){
            // Member town counts are summed; the +1 is added once for the whole team.
            float count = world.getTownProvinces(entities.get(i)).size();
            points += count;
        }
        points = (points + 1) / townCount; // +1 to avoid 0
        if (points > 1) {
            points = 1;
        }

        EntityList entityList = world.getEntityList();
        int alive = 0;
        boolean us = false;
        for (int i=0; i<entityList.size(); i++) {
            Entity entity = entityList.get(i);
            if (entity.isAlive()) {
                alive += 1;
                if (entities.contains(entity)) {
                    us = true;
                }
            }
        }
        // Only the team holding the last living entity is forced to 1.
        if ((alive == 1) && us) {
            points = 1;
        }

        return points;
    }

    @Override
    public String getName() {
        return Translator.getString("label.GoalTownMaster[i18n]: Town Master");
    }

    @Override
    public String getDescription() {
        return Translator.getString("text.GoalTownMaster[i18n]: You need to occupy all the towns on the map for ultimate victory.");
    }
}
