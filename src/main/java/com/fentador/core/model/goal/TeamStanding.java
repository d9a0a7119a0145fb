/*
 * Holds one team's result under a goal: its points and its rank. The code that scores the goal
 * sets all three fields; unset numbers read as zero.
 */
package com.fentador.core.model.goal;

import com.fentador.core.model.player.Team;

import java.io.Serializable;

/**
 * The points and rank of one team under the goal.
 */
public class TeamStanding implements Serializable {

    private Team team;
    private float points;
    /**
     * This class never orders standings, so ranks keep whatever values the caller assigned.
     */
    private int rank;

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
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
