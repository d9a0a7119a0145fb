/*
 * Narrows dispatch for AuthGrantor instances to a concrete validator; the instance is created only
 * for its side effect, since its constructor starts the validation.
 */
package com.elvovex.lib.cash.grantor.control.impl;

import com.elvovex.lib.cash.grantor.control.GrantorValidator;
import com.elvovex.lib.cash.grantor.control.impl.auth.AppUpAuthGrantorValidator;
import com.elvovex.lib.cash.grantor.model.AuthGrantor;
import com.elvovex.lib.cash.grantor.model.auth.AppUpAuthGrantor;

public abstract class AuthGrantorValidator extends GrantorValidator {
  
  protected AuthGrantorValidator(ValidationListener listener) {
    super(listener);
  }
  
  /**
   * Only AppUpAuthGrantor is handled; GamersGateAuthGrantor, ValveSteamAuthGrantor and other
   * AuthGrantor types throw RuntimeException.
   */
  public static void run(AuthGrantor grantor, ValidationListener listener) {

    // create specific validator
    if (grantor instanceof AppUpAuthGrantor) {
      new AppUpAuthGrantorValidator((AppUpAuthGrantor)grantor, listener);
    } 
    
    // TODO: validators for GamersGate & ValveSteam
    
    else {
      throw new RuntimeException("Validator not implemented for: " + grantor);
    }

  }

}
