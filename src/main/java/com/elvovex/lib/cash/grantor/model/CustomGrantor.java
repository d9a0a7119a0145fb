/*
 * Grantor that stores its param verbatim, unrelated to the grant, which depends only on the
 * expiration.
 */
package com.elvovex.lib.cash.grantor.model;

import com.elvovex.lib.base.type.DateTime;

public class CustomGrantor extends Grantor {

  public final static String NAME = "Custom";
  
  private String param;
  /**
   * Starts at MIN_DATE_TIME rather than null, so isGranted compares it with now instead of
   * returning true.
   */
  private DateTime expiration = DateTime.MIN_DATE_TIME;
  
  public CustomGrantor() {
  }
  
  public String getParam() {
    return param;
  }
  
  public void setParam(String param) {
    this.param = param;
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
