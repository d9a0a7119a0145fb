/*
 * Declares one boolean entry method for each kind of player order. The arguments mirror the fields
 * of the matching action classes: the tax rate and two spending levels for AdjustAction, a
 * province and building for BuildAction, and the entity whose relation ends for CancelAction.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.DiplomacyRequest;
import com.fentador.core.model.talk.Inquiry;
import com.fentador.core.model.world.Building;
import com.fentador.core.model.world.Espionage;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.Sabotage;

public interface ActionHandler {

  public boolean enterAdjust(int taxRate, int spendingEconomy, int spendingMilitary);

  public boolean enterBuild(Province province, Building building);

  public boolean enterCancel(Entity to);

  public boolean enterDestroy(Province province, Building building);

  public boolean enterDiplomacy(Entity to, DiplomacyRequest request);

  public boolean enterDisband(Province province, int military);
  
  public boolean enterEspionage(Entity to, Espionage type);

  public boolean enterInquiry(Inquiry inquiry, boolean confirmed);

  public boolean enterMessage(Entity to, String message);

  /**
   * The attack flag separates an attacking move from a plain transfer of military between the
   * origin and destination.
   */
  public boolean enterMove(Province origin, Province destination, int military, boolean attack);

  public boolean enterRecruit(Province province, int military);
  
  public boolean enterSabotage(Entity to, Sabotage type);

  public boolean enterSupport(Entity to, long amount);

  public boolean enterTrade(Province origin, Province destination);

}
