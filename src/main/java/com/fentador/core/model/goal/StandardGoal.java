/*
 * Scores players against a majority of provinces, and that majority shrinks as more entities play,
 * with 1.0 meaning victory. A living entity adds its own provinces in full plus weighted shares of
 * its allies', vassals', sub-vassals' and masters' provinces, then divides by the majority and
 * caps at 1. Dead entities get a small score from their death turn, and teams count member
 * provinces only. start and update keep no state.
 */
package com.fentador.core.model.goal;

import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.player.Team;
import com.elvovex.lib.text.translate.Translator;

/**
 * The victory by majority rule.
 */
public final class StandardGoal extends Goal {

    public static float POINTS_ALLIANCE = 0.35f;

    public static float POINTS_VASSAL_MASTER = 0.29f;

    public static float POINTS_VASSAL_SLAVE = 0.41f;

    /**
     * Computed once at class load, so later changes to POINTS_VASSAL_SLAVE do not carry over; its
     * value is 0.205.
     */
    public static float POINTS_SUB_VASSAL_SLAVE = 0.5f * POINTS_VASSAL_SLAVE;

    @Override
    public void start() {
    }

    @Override
    public void update() {
    }

    @Override
    public float pointsForEntity(Entity entity) {
        int provinceCount = world.getProvinceList().size();
        // Each entity lowers the share by 5 points: 4 entities need 60%, while 7 would give 45%
        // and are clamped to 51%.
        int winPercentage = 80 - world.getEntityList().size()*5;
        if (winPercentage < 51) {
            winPercentage = 51;
        }
        // The product is divided as integers before the +1, so 43 provinces at 60% give 2580/100 =
        // 25, then 26.
        float majority = provinceCount*winPercentage/100 + 1;

        float points;
        if (entity.isAlive()) {
            // count own provinces
            float count = world.getProvinces(entity).size();

            // we can add 'alliance points' to reach victory:
            EntityList entities;
            // count allies provinces at 35%
            entities = entity.getDiplomacy().getEntitiesForRelation(Relation.ALLIANCE);
            for (int i=0; i<entities.size(); i++){
                count += world.getProvinces(entities.get(i)).size() * POINTS_ALLIANCE;
            }

            // count vassal provinces at 41%
            entities = entity.getDiplomacy().getEntitiesForRelation(Relation.VASSAL_SLAVE);
            for (int i=0; i<entities.size(); i++){
                Entity vassal = entities.get(i);
                count += world.getProvinces(vassal).size() * POINTS_VASSAL_SLAVE;
                // Only one level below a direct vassal is counted, at half the vassal weight.
                EntityList subVassalSlaves = vassal.getDiplomacy().getEntitiesForRelation(Relation.VASSAL_SLAVE);
                for (int n=0; n<subVassalSlaves.size(); n++) {
                    count += world.getProvinces(subVassalSlaves.get(n)).size() * POINTS_SUB_VASSAL_SLAVE;
                }
            }

            // count masters provinces at 29%
            entities = entity.getDiplomacy().getEntitiesForRelation(Relation.VASSAL_MASTER);
            for (int i=0; i<entities.size(); i++){
                count += world.getProvinces(entities.get(i)).size() * POINTS_VASSAL_MASTER;
            }

            // if this should exceed the majority we still report 100% victory
            points = count / majority;
            if (points > 1) {
                points = 1;
            }

        } else {

            // dead entities are scored by the turn they died in
            float deathTurn = entity.getDeathTurn();
            float totalTurns = Math.abs(world.getTurn()) + 1;
            // The majority takes the place of the province count in the divisor, and |turn| + 1
            // stays nonzero at turn 0.
            points = deathTurn / (totalTurns * majority);

        }

        return points;
    }

    @Override
    public float pointsForTeam(Team team) {
        int provinceCount = world.getProvinceList().size();
        int winPercentage = 80 - world.getEntityList().size()*5;
        if (winPercentage < 51) {
            winPercentage = 51;
        }
        float majority = provinceCount*winPercentage/100 + 1;

        EntityList entities = world.getEntities(team);

        // Member provinces count in full, and diplomacy weights play no part in team scoring.
        float count = 0;
        for (int i=0; i<entities.size(); i++) {
            count += world.getProvinces(entities.get(i)).size();
        }
        float points = count / majority;
        if (points > 1) {
            points = 1;
        }

        return points;
    }

    @Override
    public String getName() {
        return Translator.getString("label.Standard[i18n]: Standard") + " (" + Translator.getString("label.Default[i18n]: Default") + ")";
    }

    @Override
    public String getDescription() {
        return Translator.getString("text.GoalStandard[i18n]: You win the game by claiming the majority of all the provinces on the map. Please note that allies' provinces count as 35% and your vassal states' provinces as 41% towards your victory points. If you have been made a vassal, your master's provinces count as 29% towards your points.");
    }
}
