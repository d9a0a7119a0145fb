/*
 * Wraps a RankingList created at construction; getRankings returns non-null unless setRankings
 * stores null.
 */
package com.elvovex.lib.play.game.model;

import com.elvovex.lib.data.score.model.RankingList;

/**
 * The game report with rankings.
 */
public class GameReport {

	RankingList rankings = new RankingList();
	
	public RankingList getRankings() {
		return rankings;
	}
	
	public void setRankings(RankingList rankings) {
		this.rankings = rankings;
	}
	
}
