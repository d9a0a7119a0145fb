/*
 * Wraps another ScoreControl and calls the Delayer's delay() before forwarding each of the twelve
 * methods with its arguments unchanged. Results and exceptions of the wrapped control pass
 * straight through, so it can sit in front of any ScoreControl, including a ScoreClientControl,
 * and callers see only the added wait.
 */
package com.elvovex.lib.data.score.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.data.score.control.ScoreControl;
import com.elvovex.lib.data.score.control.ScoreException;
import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Delays each request before passing it on to the wrapped ScoreControl.
 */
public class ScoreDelayControl implements ScoreControl {

  /**
   * The control that does the real work; this class adds only the wait.
   */
  private ScoreControl control;
  /**
   * Shared by all methods; every call, read or write, waits on it once before reaching the wrapped
   * control.
   */
  private Delayer delayer;
  
  public ScoreDelayControl(ScoreControl control) {
    // Uses DelayerImpl when no Delayer is given.
    this(control, new DelayerImpl());
  }
  
  public ScoreDelayControl(ScoreControl control, Delayer delayer) {
    this.control = control;
    this.delayer = delayer;
  }

  // rating related methods

  @Override
  public void createRating(Logon logon, Rating rating) throws ScoreException, IOException {
    // The delay comes first, so it is spent even when the wrapped call then throws; if delay()
    // itself throws, the control is not reached.
    delayer.delay();
    control.createRating(logon, rating);
  }

  @Override
  public void updateRating(Logon logon, Rating rating) throws ScoreException, IOException {
    delayer.delay();
    control.updateRating(logon, rating);
  }

  @Override
  public void removeRating(Logon logon, Rating rating) throws ScoreException, IOException {
    delayer.delay();
    control.removeRating(logon, rating);
  }
  
  @Override
  public Rating getRating(Logon logon, Account account) throws IOException {
    delayer.delay();
    return control.getRating(logon, account);
  }

  @Override
  public RatingList getRatingList(Logon logon, AccountList accounts) throws IOException {
    delayer.delay();
    return control.getRatingList(logon, accounts);
  }

  @Override
  public void putRatingList(Logon logon, RatingList ratings) throws ScoreException, IOException {
    delayer.delay();
    control.putRatingList(logon, ratings);
  }

  @Override
  public void clearRatings(Logon logon) throws ScoreException, IOException {
    delayer.delay();
    control.clearRatings(logon);
  }

  @Override
  public Ranking getRanking(Logon logon, Account account) throws IOException {
    delayer.delay();
    return control.getRanking(logon, account);
  }

  @Override
  public RankingList getRankingList(Logon logon, long start, long limit) throws IOException {
    delayer.delay();
    // start and limit are not checked here.
    return control.getRankingList(logon, start, limit);
  }

  @Override
  public long getRankingSize(Logon logon) throws IOException {
    delayer.delay();
    return control.getRankingSize(logon);
  }

  @Override
  public void buildRankings(Logon logon) throws ScoreException, IOException {
    delayer.delay();
    control.buildRankings(logon);
  }
  
  @Override
  public void clearRankings(Logon logon) throws ScoreException, IOException {
    delayer.delay();
    control.clearRankings(logon);
  }

}
