/*
 * Holds the ranked entity standings that Goal.getEntityStandings builds, and collects the entities
 * tied on a rank.
 */
package com.fentador.core.model.goal;

import com.fentador.core.model.player.EntityList;

public class EntityStandingList extends StandingList<EntityStanding> {

    /** Allows us to get all entities with the same rank. */
    public EntityList getEntitiesForRank(int rank) {
        EntityList result = new EntityList();

        for (int i=0; i<this.size(); i++) {
            EntityStanding standing = this.get(i);
            // A rank no standing holds yields an empty list.
            if (standing.getRank() == rank) {
                result.add(standing.getEntity());
            }
        }

        return result;
    }
}
