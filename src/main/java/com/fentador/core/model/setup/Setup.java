/*
 * Holds the configuration of one game. It records a map name, a scenario name and a free-text
 * description. It has a set of boolean switches that turn play rules on or off, a money value, an
 * optional TurnConstraint that schedules turns, and the time of the next turn. Every getter and
 * setter stores or returns its field as-is, with no checks and no links between flags, so callers
 * must enforce any rule that ties two settings together. The class and its TurnConstraint are both
 * marked Serializable.
 */
package com.fentador.core.model.setup;

import com.elvovex.lib.base.type.DateTime;

import java.io.Serializable;

public class Setup implements Serializable {

  /*
   * Main
   */
  private String map;
  /**
   * Map, scenario and description start null until their setters are called.
   */
  private String scenario;

  public String getMap() {
    return map;
  }

  public void setMap(String map) {
    this.map = map;
  }

  public String getScenario() {
    return scenario;
  }

  public void setScenario(String scenario) {
    this.scenario = scenario;
  }

  /*
   * Description
   */
  private String description;

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /*
   * Setup
   */
  private TurnConstraint turnConstraint = null;
  /**
   * These defaults make a new setup rated, clan-free and human-only, with team play and all three
   * random options off.
   */
  private boolean teamPlay = false;
  private boolean rated = true;
  private boolean noClans = true;
  private boolean humanOnly = true;
  private boolean randomPlacement = false;
  private boolean randomFill = false;
  private boolean randomEvents = false;
  
  /*
   * Starting status
   */
  private boolean lateJoinable = true;

  /*
   * Visibility
   */
  private boolean seeAll = false;
  
  /*
   * Management
   */
  private boolean noManagement = false;
  /**
   * Diplomacy, messaging and war declaration start unrestricted, like management.
   */
  private boolean noDiplomacy = false;
  private boolean noMessaging = false;
  private boolean declareWar = false;

  
  /**
   * Starts at -1 and accepts any long with no range check; getFixedMoney returns whatever was last
   * stored.
   */
  private long fixedMoney = -1;
  private boolean noRuler = false;
  
  private boolean limitedRecruiting = false;
  
  private boolean noTransaction = true; // no providing gear/army
  private boolean noTrading = true; // no trading of provinces
  private boolean noCallToArms = true; // no calling for army donations
  private boolean noExtendedActions = true; // no campaign/raid/gang-up etc
  /**
   * Unlike the four restrictions above, which start true and so block those actions, ruler attacks
   * start allowed.
   */
  private boolean noRulerAttacks = false;
  
  /*
   * Visible information
   */
  private DateTime nextTurn = null;
  /**
   * Starts false, so a new setup does not update early.
   */
  private boolean updateEarly = false;

  /**
   * Returns null until setTurnConstraint is called, because the field starts null; callers must
   * check before calling increment or isValid on it.
   */
  public TurnConstraint getTurnConstraint() {
    return turnConstraint;
  }

  public boolean isTeamPlay() {
    return teamPlay;
  }

  public void setTeamPlay(boolean teamPlay) {
    this.teamPlay = teamPlay;
  }

  public boolean isRated() {
    return rated;
  }

  public void setRated(boolean rated) {
    this.rated = rated;
  }

  public boolean isNoClans() {
    return noClans;
  }

  public void setNoClans(boolean noClans) {
    this.noClans = noClans;
  }

  public boolean isHumanOnly() {
    return humanOnly;
  }

  public void setHumanOnly(boolean humanOnly) {
    this.humanOnly = humanOnly;
  }

  /**
   * Stores the reference it is given, not a copy, so later changes made through that
   * TurnConstraint also show here.
   */
  public void setTurnConstraint(TurnConstraint turnConstraint) {
    this.turnConstraint = turnConstraint;
  }

  /**
   * Returns null until setNextTurn is called, because the field starts null.
   */
  public DateTime getNextTurn() {
    return nextTurn;
  }

  public void setNextTurn(DateTime nextTurn) {
    this.nextTurn = nextTurn;
  }

  public boolean isUpdateEarly() {
    return updateEarly;
  }

  public void setUpdateEarly(boolean updateEarly) {
    this.updateEarly = updateEarly;
  }

  public boolean isLateJoinable() {
    return lateJoinable;
  }

  public void setLateJoinable(boolean lateJoinable) {
    this.lateJoinable = lateJoinable;
  }

  public boolean isRandomPlacement() {
    return randomPlacement;
  }

  public void setRandomPlacement(boolean randomPlacement) {
    this.randomPlacement = randomPlacement;
  }

  public boolean isRandomFill() {
    return randomFill;
  }

  public void setRandomFill(boolean randomFill) {
    this.randomFill = randomFill;
  }

  public boolean isRandomEvents() {
    return randomEvents;
  }

  public void setRandomEvents(boolean randomEvents) {
    this.randomEvents = randomEvents;
  }

  public boolean isNoRulerAttacks() {
    return noRulerAttacks;
  }

  public void setNoRulerAttacks(boolean noRulerAttacks) {
    this.noRulerAttacks = noRulerAttacks;
  }

  public boolean isSeeAll() {
    return seeAll;
  }

  public void setSeeAll(boolean seeAll) {
    this.seeAll = seeAll;
  }

  public boolean isNoManagement() {
    return noManagement;
  }

  public void setNoManagement(boolean noManagement) {
    this.noManagement = noManagement;
  }

  public boolean isNoDiplomacy() {
    return noDiplomacy;
  }

  public void setNoDiplomacy(boolean noDiplomacy) {
    this.noDiplomacy = noDiplomacy;
  }

  public boolean isNoMessaging() {
    return noMessaging;
  }

  public void setNoMessaging(boolean noMessaging) {
    this.noMessaging = noMessaging;
  }

  /**
   * Returns -1 if setFixedMoney was never called.
   */
  public long getFixedMoney() {
    return fixedMoney;
  }

  public void setFixedMoney(long fixedMoney) {
    this.fixedMoney = fixedMoney;
  }

  public boolean isNoRuler() {
    return noRuler;
  }

  public void setNoRuler(boolean noRuler) {
    this.noRuler = noRuler;
  }

  public boolean isLimitedRecruiting() {
    return limitedRecruiting;
  }

  public void setLimitedRecruiting(boolean limitedRecruiting) {
    this.limitedRecruiting = limitedRecruiting;
  }

  public boolean isNoTransaction() {
    return noTransaction;
  }

  public void setNoTransaction(boolean noTransaction) {
    this.noTransaction = noTransaction;
  }

  public boolean isNoTrading() {
    return noTrading;
  }

  public void setNoTrading(boolean noTrading) {
    this.noTrading = noTrading;
  }

  public boolean isNoCallToArms() {
    return noCallToArms;
  }

  public void setNoCallToArms(boolean noCallToArms) {
    this.noCallToArms = noCallToArms;
  }

  public boolean isNoExtendedActions() {
    return noExtendedActions;
  }

  public void setNoExtendedActions(boolean noExtendedActions) {
    this.noExtendedActions = noExtendedActions;
  }

  public boolean isDeclareWar() {
    return declareWar;
  }

  public void setDeclareWar(boolean declareWar) {
    this.declareWar = declareWar;
  }

}
