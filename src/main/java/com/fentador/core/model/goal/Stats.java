package com.fentador.core.model.goal;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Team;
import com.fentador.core.model.player.TeamList;
import com.elvovex.lib.base.type.list.FloatList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Keeps track of the player's statistics over time. */
public class Stats implements Serializable {

    /** The maximum number of statistics. */
    private static final int MAX_STATS = 20;

    /** First turn actually collected. */
    private int beginTurn;

    /** The points for each entity. */
    private List<FloatList> points;

    /* The associated world. */
    private World world;


    /** Sets up the object to work in the world. */
    public void setup(World world) {
        this.world = world;
    }

    /** Starts the stats. */
    public void start() {
        update();
    }

    /** Updates the stats. */
    public void update() {
        // A begin turn of 0 means not yet started; the first call records the current turn and
        // starts a fresh list.
        if (beginTurn == 0) {
            beginTurn = world.getTurn();
            points = new ArrayList<FloatList>();
        }

        // keep max number of stats:
        while (points.size() > MAX_STATS) {
            beginTurn += 1;
            points.remove(0);
        }

        // get current points:
        Goal goal = world.getGoal();
        FloatList p = new FloatList();
        // Rows hold team scores in team play and entity scores otherwise, in list order.
        if (world.getSetup().isTeamPlay()) {

            TeamList teams = world.getTeamList();
            for (int i=0; i<teams.size(); i++) {
                p.add(goal.getPointsForTeam(teams.get(i)));
            }

        } else {
            EntityList entities = world.getEntityList();
            for (int i=0; i<entities.size(); i++) {
                p.add(goal.getPointsForEntity(entities.get(i)));
            }
        }
        points.add(p);
    }

    /** The minimum (first) turn that has statistics. */
    public int getMinTurn() {
        return beginTurn;
    }

    /** The maximum (last) turn that has statistics. */
    public int getMaxTurn() {
        // Example: begin turn 5 with 3 rows gives 7.
        return beginTurn + (points != null ? (points.size() - 1) : 0);
    }

    /** The points for an entity at a certain turn. */
    public float getPointsForEntity(int turn, Entity entity) {
        if (world.getSetup().isTeamPlay()) {
            return getPointsForTeam(turn, entity.getTeam());
        } else {
            // Row index is relative to beginTurn; out of range throws rather than guessing.
            int i = turn - beginTurn;
            if ((i < 0) || (i >= points.size())) {
                throw new IndexOutOfBoundsException("Turn is out of bounds: " + i);
            }
            // Column is the entity's current list index, so the entity list order must match when
            // the row was recorded.
            return points.get(i).get(world.getEntityList().indexOf(entity));
        }
    }

    /** The points for a team at a certain turn. */
    public float getPointsForTeam(int turn, Team team) {
        // NaN outside team play.
        float result = Float.NaN;

        if (world.getSetup().isTeamPlay()) {
            int i = turn - beginTurn;
            if ((i < 0) || (i >= points.size())) {
                throw new IndexOutOfBoundsException("Turn is out of bounds: " + i);
            }
            result = points.get(i).get(world.getTeamList().indexOf(team));
        }

        return result;
    }

    /** The minimum (first) turn that has statistics. */
    public int getBeginTurn() {
        return beginTurn;
    }

    /** The minimum (first) turn that has statistics. */
    public void setBeginTurn(int beginTurn) {
        this.beginTurn = beginTurn;
    }

    /** The points for an entity at a certain turn. */
    public List<FloatList> getPoints() {
        return points;
    }

    /** The points for an entity at a certain turn. */
    public void setPoints(List<FloatList> points) {
        this.points = points;
    }
}
