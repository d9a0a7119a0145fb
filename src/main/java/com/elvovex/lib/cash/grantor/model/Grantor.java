/*
 * Base for grantors, each with a name, a param string that the subclass encodes and decodes
 * itself, an expiration that decides isGranted, and optional store name and URL. The static
 * factory maps a name to a subclass and hands it the param.
 */
package com.elvovex.lib.cash.grantor.model;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.grantor.model.auth.AppUpAuthGrantor;
import com.elvovex.lib.cash.grantor.model.auth.GamersGateAuthGrantor;
import com.elvovex.lib.cash.grantor.model.auth.ValveSteamAuthGrantor;
import com.elvovex.lib.cash.grantor.model.code.LicenseCodeGrantor;

public abstract class Grantor {
  
  private String storeName;
  private String storeURL;
  
  protected Grantor() {
  }
  
  /**
   * Invalid name will always return null!
   */
  public static Grantor create(String name, String param) {
    // Names are matched case-sensitively with equals, so a null name throws NullPointerException;
    // an unmatched name returns null without calling setParam.
    Grantor grantor;
    if (name.equals(DefaultGrantor.NAME)) {
      grantor = new DefaultGrantor();
      
    } else if (name.equals(CustomGrantor.NAME)) {
      grantor = new CustomGrantor();
      
    } else if (name.equals("License")) {
      grantor = new LicenseCodeGrantor();
      
    } else if (name.equals(AppUpAuthGrantor.NAME)) {
      grantor = new AppUpAuthGrantor();
      
    } else if (name.equals(ValveSteamAuthGrantor.NAME)) {
      grantor = new ValveSteamAuthGrantor();

    } else if (name.equals(GamersGateAuthGrantor.NAME)) {
      grantor = new GamersGateAuthGrantor();
      
    } else {
      grantor = null;
    }
    
    if (grantor != null) {
      grantor.setParam(param);
    }
    
    return grantor;
  }
  
  public abstract String getParam();
  
  public abstract void setParam(String param);
  
  public abstract String getName();
  
  public abstract DateTime getExpiration();
  
  /**
   * A null expiration means no limit and yields true; otherwise the grant holds only while
   * getExpiration().after(now) is true.
   */
  public final boolean isGranted() {
    DateTime exp = getExpiration();
    if (exp == null) {
      return true;
    } else {
      DateTime now = new DateTime();
      return getExpiration().after(now);
    }
  }
  
  public String getStoreName() {
    return storeName;
  }
  
  public void setStoreName(String storeName) {
    this.storeName = storeName;
  }
  
  public String getStoreURL() {
    return storeURL;
  }
  
  public void setStoreURL(String storeURL) {
    this.storeURL = storeURL;
  }
  
}
