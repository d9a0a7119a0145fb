/*
 * Checked exception for bond operations; BondLogic rolls back and rethrows it when it is raised
 * during putFriend or putBlock.
 */
package com.elvovex.lib.role.bond.control;

public class BondException extends Exception {
  
  public BondException(String message, Throwable cause) { 
    super(message, cause);
  }

  public BondException(Throwable reason) { 
    super(reason);
  }
  
  public BondException(String reason) { 
    super(reason);
  }

}
