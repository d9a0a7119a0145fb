/*
 * Holds the five values that AppUpAuthGrantorValidator passes to ADTSWrapper.Connect, plus a
 * granted flag that only setGranted changes. The param string packs the five values in order,
 * joined by semicolons. getExpiration turns the flag into either no limit or MIN_DATE_TIME.
 */
package com.elvovex.lib.cash.grantor.model.auth;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.grantor.model.AuthGrantor;

public class AppUpAuthGrantor extends AuthGrantor {

  public final static String NAME = "AppUp";
  
  private String intelParam1;
  private String intelParam2;
  private String intelParam3;
  private String intelParam4;
  private String baKnoID;
  
  private boolean granted = false;
  
  public AppUpAuthGrantor(String intelParam1, String intelParam2, String intelParam3, String intelParam4, String baKnoID) {
    // store intel params
    this.intelParam1 = intelParam1;
    this.intelParam2 = intelParam2;
    this.intelParam3 = intelParam3;
    this.intelParam4 = intelParam4;
    this.baKnoID = baKnoID;
  }
  
  /**
   * Grantor.create uses this constructor and then replaces all five values through setParam.
   */
  public AppUpAuthGrantor() {
    this(
      "0x11111111", 
      "0x11111111", 
      "0x11111111", 
      "0x11111111", 
      "11111111-1111-1111-1111-111111111111"
    );
  }
  
  /**
   * Values are appended unchanged, so a null field appears as the text null, and a value
   * containing a semicolon shifts the fields on reparse.
   */
  public String getParam() {
    StringBuilder builder = new StringBuilder();
    builder.append(intelParam1).append(";");
    builder.append(intelParam2).append(";");
    builder.append(intelParam3).append(";");
    builder.append(intelParam4).append(";");
    builder.append(baKnoID);
    return builder.toString();
  }
  
  public void setParam(String param) {
    // Needs at least five parts, and extra parts are ignored. String.split drops trailing empty
    // strings, so a;b;c;d; yields four parts and params[4] throws ArrayIndexOutOfBoundsException.
    String[] params = param.split(";");
    intelParam1 = params[0];
    intelParam2 = params[1];
    intelParam3 = params[2];
    intelParam4 = params[3];
    baKnoID = params[4];
    
    // granted flag is not set here; it is set via validation
  }

  public String getIntelParam1() {
    return intelParam1;
  }

  public void setIntelParam1(String intelParam1) {
    this.intelParam1 = intelParam1;
  }

  public String getIntelParam2() {
    return intelParam2;
  }

  public void setIntelParam2(String intelParam2) {
    this.intelParam2 = intelParam2;
  }

  public String getIntelParam3() {
    return intelParam3;
  }

  public void setIntelParam3(String intelParam3) {
    this.intelParam3 = intelParam3;
  }

  public String getIntelParam4() {
    return intelParam4;
  }

  public void setIntelParam4(String intelParam4) {
    this.intelParam4 = intelParam4;
  }

  public String getBaKnoID() {
    return baKnoID;
  }

  public void setBaKnoID(String baKnoID) {
    this.baKnoID = baKnoID;
  }

  public void setGranted(boolean granted) {
    this.granted = granted;
  }
  
  public String getName() {
    return NAME;
  }
  
  public DateTime getExpiration() {
    // Grantor.isGranted returns true on null without consulting the clock, and otherwise compares
    // MIN_DATE_TIME with now.
    if (granted) {
      // perpetual grant!
      return null;
      
    } else {
      // no license!
      return DateTime.MIN_DATE_TIME;
    }
  }
  
}
