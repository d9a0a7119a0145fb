/*
 * Lists the diplomacy requests a DiplomacyInquiry can carry: alliance, peace, vassalage, and
 * cease-fires of fixed turn counts. Each constant stores a translation key, which getText and
 * toString both return and which DiplomacyInquiry passes to Translator.
 */
package com.fentador.core.model.talk;

public enum DiplomacyRequest {

  ALLIANCE("label.Alliance[i18n]: Alliance"),
  PEACE("label.Peace[i18n]: Peace"),
  VASSALIZATION("label.DemandVassalage[i18n]: Demand Vassalage"),
  
  /**
   * The number in each CEASE_FIRE name matches the turns DiplomacyInquiry.execute assigns; a new
   * constant needs a branch there, or execute logs it and applies 1 turn.
   */
  CEASE_FIRE_2("label.CeaseFire2[i18n]: 2-Turn Cease-Fire"),
  CEASE_FIRE_3("label.CeaseFire3[i18n]: 3-Turn Cease-Fire"),
  CEASE_FIRE_4("label.CeaseFire4[i18n]: 4-Turn Cease-Fire"),
  CEASE_FIRE_5("label.CeaseFire5[i18n]: 5-Turn Cease-Fire"),

  CEASE_FIRE_6("label.CeaseFire6[i18n]: 6-Turn Cease-Fire"),
  CEASE_FIRE_7("label.CeaseFire7[i18n]: 7-Turn Cease-Fire"),
  CEASE_FIRE_8("label.CeaseFire8[i18n]: 8-Turn Cease-Fire"),
  
  CEASE_FIRE_10("label.CeaseFire10[i18n]: 10-Turn Cease-Fire"),
  CEASE_FIRE_12("label.CeaseFire12[i18n]: 12-Turn Cease-Fire"),
  CEASE_FIRE_15("label.CeaseFire15[i18n]: 15-Turn Cease-Fire"),
  CEASE_FIRE_20("label.CeaseFire20[i18n]: 20-Turn Cease-Fire"),
  CEASE_FIRE_25("label.CeaseFire25[i18n]: 25-Turn Cease-Fire");
  
  private String text;
  
  private DiplomacyRequest(String text) {
    this.text = text;
  }
  
  public String getText() {
    return text;
  }
  
  @Override
  public String toString() {
    return text;
  }

}
