/*
 * Scores players for domination as their share of all map provinces, where 1.0 meets the goal that
 * Goal.isReached tests. A living entity counts its own and allied provinces in full, and gets 1
 * once it is the only one alive. A dead entity gets a small score from its death turn. Teams sum
 * their members' shares, capped at 1, under the same last-survivor rule, and start and update keep
 * no state.
 */
package com.fentador.core.model.goal;

import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.player.Team;
import com.elvovex.lib.text.translate.Translator;

public final class DominationGoal extends Goal {

    @Override
    public void start() {
    }

    @Override
    public void update() {
    }

    @Override
    public float pointsForEntity(Entity entity) {
        float provinceCount = world.getProvinceList().size();
        float points;
        if (entity.isAlive()) {
            // count own provinces
            float count = world.getProvinces(entity).size();
            EntityList entities;
            // count allies provinces at 100%
            entities = entity.getDiplomacy().getEntitiesForRelation(Relation.ALLIANCE);
            for (int i=0; i<entities.size(); i++){
                count += world.getProvinces(entities.get(i)).size();
            }

            // The entity score is not capped at 1 here: 6 own plus 4 allied of 20 provinces gives
            // 0.5.
            points = count / provinceCount;

            // special case: if there are no other entities left
            // then we get all the points we still need.
            EntityList entityList = world.getEntityList();
            int alive = 0;
            for (int i=0; i<entityList.size(); i++) {
                if (entityList.get(i).isAlive()) {
                    alive += 1;
                }
            }
            // This entity is alive in this branch, so a count of 1 means it is the last one
            // standing.
            if (alive == 1) {
                points = 1;
            }

        } else {

            // dead entities are scored by the turn they died in
            float deathTurn = entity.getDeathTurn();
            // Adding 1 keeps the divisor nonzero at turn 0; dying on turn 3 with the world at turn
            // 9 and 20 provinces gives 3/(10*20) = 0.015.
            float totalTurns = Math.abs(world.getTurn())+1;
            points = deathTurn / (totalTurns * provinceCount);

        }

        return points;
    }

    @Override
    public float pointsForTeam(Team team) {
        EntityList entities = world.getEntities(team);

        float provinceCount = world.getProvinceList().size();
        float points = 0;
        for (int i=0; i<entities.size(); i++){
            float count = world.getProvinces(entities.get(i)).size();
            points += count / provinceCount;
        }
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
        // Only a team holding the sole surviving entity gets the full score.
        if ((alive == 1) && us) {
            points = 1;
        }

        return points;
    }

    @Override
    public String getName() {
        return Translator.getString("label.GoalDomination[i18n]: Domination");
    }

    @Override
    public String getDescription() {
        return Translator.getString("text.GoalDomination[i18n]: Conquer all the provinces on the map to win the game. Your allies' provinces count as 100% towards your points.");
    }
}
