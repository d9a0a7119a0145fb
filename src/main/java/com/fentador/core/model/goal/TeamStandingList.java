package com.fentador.core.model.goal;

import com.fentador.core.model.player.TeamList;

/**
 * Standings of teams, as built by the goal's getTeamStandings.
 */
public class TeamStandingList extends StandingList<TeamStanding> {

    /** Allows us to get all teams with the same rank. */
    public TeamList getTeamsForRank(int rank) {
        // Empty when no standing has this rank; tied teams share one rank.
        TeamList result = new TeamList();

        for (int i=0; i<this.size(); i++) {
            TeamStanding standing = this.get(i);
            if (standing.getRank() == rank) {
                result.add(standing.getTeam());
            }
        }

        return result;
    }

}
