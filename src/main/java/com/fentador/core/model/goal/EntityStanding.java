/*
 * Holds one entity's result under a goal: a points value and a rank. Whoever scores the goal fills
 * in the three fields; until then points and rank read as zero.
 */
package com.fentador.core.model.goal;

import com.fentador.core.model.player.Entity;

import java.io.Serializable;

/**
 * The points and rank of one entity under the goal.
 */
public class EntityStanding implements Serializable {

    private Entity entity;
    private float points;
    /**
     * This class does not derive the rank from the points; the caller sets both.
     */
    private int rank;

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public float getPoints() {
        return points;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
