/*
 * Routes a grantor to a validator chosen by its runtime type, and gives subclasses protected hooks
 * that forward progress, success and failure to the one ValidationListener supplied at
 * construction. Only AuthGrantor instances are dispatched; every other grantor type reaches the
 * exception branch.
 */
package com.elvovex.lib.cash.grantor.control;

import com.elvovex.lib.cash.grantor.control.impl.AuthGrantorValidator;
import com.elvovex.lib.cash.grantor.model.AuthGrantor;
import com.elvovex.lib.cash.grantor.model.Grantor;

public abstract class GrantorValidator {

  private ValidationListener listener;

  protected GrantorValidator(ValidationListener listener) {
    this.listener = listener;
  }
  
  /**
   * A null grantor fails both instanceof checks and so also ends in the RuntimeException.
   */
  public static void run(Grantor grantor, ValidationListener listener) {

    // create specific validator
    if (grantor instanceof AuthGrantor) {
      AuthGrantorValidator.run((AuthGrantor)grantor, listener);
      
    } else {
      throw new RuntimeException("Validator not implemented for: " + grantor);
    }
  }
  
  protected void notifyCheck(String description) {
    listener.handleCheck(description);
  }
  
  protected void notifyGranted() {
    listener.handleGranted();
  }
  
  protected void notifyGrantError(String description) {
    listener.handleGrantError(description);
  }
  
  public interface ValidationListener {
    
    void handleCheck(String description);
    
    void handleGranted();
    
    void handleGrantError(String description);
  }
}
