/*
 * Checks an AppUpAuthGrantor on a background thread started by the constructor. It connects
 * through ADTSWrapper with the grantor's five stored values and then asks for authorization.
 * Progress goes out as check messages, and on success the grantor is marked granted before the
 * listener is told.
 */
package com.elvovex.lib.cash.grantor.control.impl.auth;

import ADTS.ADTSWrapper;

import com.elvovex.lib.cash.grantor.control.impl.AuthGrantorValidator;
import com.elvovex.lib.cash.grantor.model.auth.AppUpAuthGrantor;

public class AppUpAuthGrantorValidator extends AuthGrantorValidator {
  
  public AppUpAuthGrantorValidator(final AppUpAuthGrantor grantor, ValidationListener listener) {
    super(listener);
    
    // The work runs on a new thread, so the constructor and GrantorValidator.run return before any
    // outcome, and callbacks arrive on that thread.
    Thread thread = new Thread(new Runnable() {
      
      public void run() {
        String message = "label.ConnectingToAppUpLicensingServer[i18n]: Connecting to AppUp Licensing Server...";
        notifyCheck(message);
        try {
          ADTSWrapper adtsWrapper = new ADTSWrapper();
          int connect = adtsWrapper.Connect(grantor.getIntelParam1(), grantor.getIntelParam2(), grantor.getIntelParam3(), grantor.getIntelParam4(), grantor.getBaKnoID());
          
          if (connect == 0) {
            message = "label.SuccessfullyConnected[i18n]: Successfully Connected.";
            notifyCheck(message);
            
            int authorizationCheck = adtsWrapper.CheckAuthorization();
            // Only the result 5 counts as authorized; any other value becomes a grant error and
            // leaves the grantor's flag untouched.
            if (authorizationCheck == 5) {
              message = "label.SuccessfullyAuthorizedWithAppAp[i18n]: Successfully Authorized with AppUp.";
              notifyCheck(message);
              
              // Set before notifyGranted so that a listener calling isGranted in its callback gets
              // true.
              grantor.setGranted(true);
              
              notifyGranted();
            } else {
              message = "error.NotAuthorized[i18n]: Not Authorized.";
              notifyGrantError(message);
            }
            
            adtsWrapper.Disconnect();
          } else {
            message = "error.CountNotConnect[i18n]: Could Not Connect.";
            notifyGrantError(message);
          }
        } catch (Exception e) {
          notifyGrantError(e != null ? e.getMessage() : "null");
        }
      }
    });
    thread.start();
  }

}
