/*
 * Wraps a ScoreControl so callers can send score requests without passing a Logon. Each method
 * forwards its arguments unchanged, adding the logon read from the shared UserSession at the
 * moment of the call. The logon is fetched on every call rather than stored, so a session whose
 * logon changes is picked up by the next request. Results and exceptions come straight back from
 * the control.
 */
package com.elvovex.lib.data.score.control;

import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * A local Manager for the ScoreControl that adds the user's logon credential in order to simplify
 * request sending.
 */
public class ScoreManager {
  
  /**
   * Receives every request; the manager adds no checks or caching of its own.
   */
  private ScoreControl control;
  /**
   * Asked for its current logon on each call, so it must be usable before any method runs.
   */
  private UserSession session;
  
  public ScoreManager(ScoreControl control, UserSession session) {
    this.control = control;
    this.session = session;
  }
  
  // Rating Related Methods:
  
  public void createRating(Rating rating) throws ScoreException, IOException {
    control.createRating(session.getLogon(), rating);
  }

  public void updateRating(Rating rating) throws ScoreException, IOException {
    control.updateRating(session.getLogon(), rating);
  }
  
  public void removeRating(Rating rating) throws ScoreException, IOException {
    control.removeRating(session.getLogon(), rating);
  }
  
  public Rating getRating(Account account) throws IOException {
    return control.getRating(session.getLogon(), account);
  }
  
  public RatingList getRatingList(AccountList accounts) throws IOException {
    return control.getRatingList(session.getLogon(), accounts);
  }
  
  public void putRatingList(RatingList ratings) throws ScoreException, IOException {
    control.putRatingList(session.getLogon(), ratings);
  }
  
  public void clearRatings() throws ScoreException, IOException {
    control.clearRatings(session.getLogon());
  }
  
  // Ranking Related Methods:
  
  public Ranking getRanking(Account account) throws IOException {
    return control.getRanking(session.getLogon(), account);
  }
  
  /**
   * start and limit are passed through untouched; any range checking is left to the control.
   */
  public RankingList getRankingList(long start, long limit) throws IOException {
    return control.getRankingList(session.getLogon(), start, limit);
  }
  
  public long getRankingSize() throws IOException {
    return control.getRankingSize(session.getLogon());
  }

  public void buildRankings() throws ScoreException, IOException {
    control.buildRankings(session.getLogon());
  }
  
  public void clearRankings() throws ScoreException, IOException {
    control.clearRankings(session.getLogon());
  }

}
