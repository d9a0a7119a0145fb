/*
 * Marks grantors whose grant is decided by an external authorization check.
 */
package com.elvovex.lib.cash.grantor.model;

public abstract class AuthGrantor extends Grantor {

  protected AuthGrantor() {
  }

}
