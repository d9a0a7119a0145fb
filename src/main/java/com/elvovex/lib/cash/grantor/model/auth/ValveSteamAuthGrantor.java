/*
 * Grantor named ValveSteam whose getParam returns null, whose setParam ignores its input, and
 * whose expiration is always MIN_DATE_TIME; AuthGrantorValidator rejects it with a
 * RuntimeException.
 */
package com.elvovex.lib.cash.grantor.model.auth;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.grantor.model.AuthGrantor;

public class ValveSteamAuthGrantor extends AuthGrantor {

  public final static String NAME = "ValveSteam";
  
  public String getParam() {
    // TODO: implementation
    return null;
  }

  public void setParam(String param) {
    // TODO: implementation
  }

  public String getName() {
    return NAME;
  }
  
  public DateTime getExpiration() {
    // TODO: implementation
    return DateTime.MIN_DATE_TIME;
  }

}
