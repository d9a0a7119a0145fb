/*
 * Grantor whose param is its expiration as text in the pattern yyyy-MM-dd HH:mm:ss. A null
 * expiration means an unlimited grant.
 */
package com.elvovex.lib.cash.grantor.model;

import com.elvovex.lib.base.type.DateTime;

public class DefaultGrantor extends Grantor {

  public final static String NAME = "Default";
  
  private DateTime expiration = null;

  public DefaultGrantor(DateTime expiration) {
    this.expiration = expiration;
  }
  
  public DefaultGrantor() {
    this(null);
  }
  
  public String getParam() {
    if (expiration == null) {
      return "";
    } else {
      // Formatted in UTC; a null expiration gives the empty string, which setParam turns back into
      // null.
      return expiration.formatUTC("yyyy-MM-dd HH:mm:ss");
    }
  }
  
  public void setParam(String param) {
    // Null or empty input clears the expiration, which makes isGranted return true.
    if (param != null && !param.equals("")) {
      // is standard format for default grantor!
      expiration = DateTime.parse("yyyy-MM-dd HH:mm:ss", param);
    } else {
      expiration = null;  // no expiration date!
    }
  }
  
  public String getName() {
    return NAME;
  }
  
  public void setExpiration(DateTime expiration) {
    this.expiration = expiration;
  }
  
  public DateTime getExpiration() {
    return expiration;
  }
}
