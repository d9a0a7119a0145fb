/*
 * Base for grantors carrying a license code, which subclasses store and expose.
 */
package com.elvovex.lib.cash.grantor.model;

public abstract class CodeGrantor extends Grantor {

  protected CodeGrantor() {
  }
  
  public abstract String getLicenseCode();
  
  public abstract void setLicenseCode(String code);

}
