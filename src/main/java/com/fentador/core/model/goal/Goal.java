package com.fentador.core.model.goal;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Team;
import com.fentador.core.model.player.TeamList;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;

/**
 * The goal determines how the player's points are calculated. Different goals allow different strategies.
 */
public abstract class Goal implements Serializable {

    /** The associated world. */
    protected World world;

    /** The maximum turn length. */
    private int maxTurn;

    /** Basic constructor. */
    public Goal() {
    }

    /** Sets up the object to work in the world. */
    public void setup(World world) {
        this.world = world;
    }

    /** Starts the goal. */
    public abstract void start();

    /** Update the goal. */
    public abstract void update();

    /** The maximum turn length. */
    public int getMaxTurn() {
        return maxTurn;
    }

    /** The maximum turn length. */
    public void setMaxTurn(int maxTurn) {
        this.maxTurn = maxTurn;
    }

    /** Whether the goal is reached. */
    public boolean isReached() {
        // Turn 0 never counts as reached, whatever the scores.
        if (world.getTurn() != 0) {
            if (world.getSetup().isTeamPlay()) {
                // team play goal
                TeamStandingList standingList = getTeamStandings();
                // Index 0 is the top scorer since the standings are sorted descending; an empty
                // team list throws here.
                TeamStanding standing = standingList.get(0);
                if (standing.getPoints() >= 1) {
                    return true;
                }

            } else {
                // entity goal
                EntityStandingList standingList = getEntityStandings();
                EntityStanding standing = standingList.get(0);
                if (standing.getPoints() >= 1) {
                    return true;
                }
            }

            // default goal when only one entity is left
            EntityList entityList = world.getEntityList();
            int alive = 0;
            for (int i=0; i<entityList.size(); i++) {
                if (entityList.get(i).isAlive()) {
                    alive += 1;
                }
            }
            // Zero survivors also count as reached.
            if (alive <= 1) {
                return true;
            }

            // maximum turn length reached?
            if (maxTurn > 0) {
                if (world.getTurn() >= maxTurn) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Gets the points that an entity has reached at the current time frame. */
    public float getPointsForEntity(Entity entity) {
        // In team play every member gets its team's score.
        if (world.getSetup().isTeamPlay()) {
            return getPointsForTeam(entity.getTeam());

        } else {
            return pointsForEntity(entity);
        }
    }

    /** Calculates the points of an entity for this goal. */
    public abstract float pointsForEntity(Entity entity);


    /** Gets the points that a team has reached at the current time frame. */
    public float getPointsForTeam(Team team) {
        if (world.getSetup().isTeamPlay()) {
            return pointsForTeam(team);

        } else {
            // NaN outside team play; comparisons with NaN are false, so such standings sort as
            // ties.
            return Float.NaN;
        }
    }

    /** Calculates the points of a team for this goal. */
    public abstract float pointsForTeam(Team team);

    /** Gets a list of entities with standings. */
    public EntityStandingList getEntityStandings() {
        EntityStandingList result = new EntityStandingList();

        // get all points for entities:
        EntityList entities = world.getEntityList();
        for (int i=0; i<entities.size(); i++) {
            Entity entity = entities.get(i);
            EntityStanding standing = new EntityStanding();
            standing.setEntity(entity);
            standing.setPoints(getPointsForEntity(entity));
            result.add(standing);
        }

        // sort the list by points (highest -> lowest)
        Comparator<EntityStanding> comparator = new Comparator<EntityStanding>() {
            @Override
            public int compare(EntityStanding standing1, EntityStanding standing2) {
                float points1 = standing1.getPoints();
                float points2 = standing2.getPoints();
                // Descending order; Collections.sort is stable, so equal scores keep list order.
                return (points1 > points2 ? -1 : (points1 < points2 ? 1 : 0));
            }
        };
        Collections.sort(result, comparator);

        // ranking (but identical points get the same ranking):
        if (result.size() >= 1) {
            // Dense ranking: points 0.9, 0.9, 0.5 give ranks 1, 1, 2.
            int rank = 1;
            result.get(0).setRank(rank);
            for (int i=1; i<result.size(); i++) {
                if (result.get(i-1).getPoints() > result.get(i).getPoints()) {
                    rank += 1;
                }
                result.get(i).setRank(rank);
            }
        }

        return result;
    }

    /** Gets a list of teams with standings. */
    public TeamStandingList getTeamStandings() {
        TeamStandingList result = new TeamStandingList();

        // get all points for teams:
        TeamList teams = world.getTeamList();
        for (int i=0; i<teams.size(); i++) {
            Team team = teams.get(i);
            TeamStanding standing = new TeamStanding();
            standing.setTeam(team);
            standing.setPoints(getPointsForTeam(team));
            result.add(standing);
        }

        // sort the list by points (highest -> lowest)
        Comparator<TeamStanding> comparator = new Comparator<TeamStanding>() {
            @Override
            public int compare(TeamStanding standing1, TeamStanding standing2) {
                float points1 = standing1.getPoints();
                float points2 = standing2.getPoints();
                return (points1 > points2 ? -1 : (points1 < points2 ? 1 : 0));
            }
        };
        Collections.sort(result, comparator);

        // ranking (but identical points get the same ranking):
        if (result.size() >= 1) {
            int rank = 1;
            result.get(0).setRank(rank);
            for (int i=1; i<result.size(); i++) {
                if (result.get(i-1).getPoints() > result.get(i).getPoints()) {
                    rank += 1;
                }
                result.get(i).setRank(rank);
            }
        }

        return result;
    }

    /** The name of the goal. */
    public abstract String getName();

    /** The description of the goal. */
    public abstract String getDescription();

    /** Returns the goal as a human-readable string. */
    @Override
    public String toString() {
        return getName();
    }
}
