/*
 * Carries a diplomatic request from sender to recipient and applies it to both sides when
 * executed. Alliance and peace set the same relation on each side. Vassalization sets the sender
 * as vassal and the recipient as master. These three use duration 0, while each cease-fire uses
 * its number of turns. Each branch writes the relation and its duration into both entities'
 * Diplomacy so the two views match. isValid accepts the request at any time, and both getText
 * methods build a translated label followed by the request's own translated label.
 */
package com.fentador.core.model.talk;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Relation;
import com.elvovex.lib.text.translate.Translator;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DiplomacyInquiry extends Inquiry {
  
  /**
   * Used only to report an unrecognized request in execute.
   */
  private static Logger logger = Logger.getLogger("com.fentador.core");

  private DiplomacyRequest request;
  
  public DiplomacyRequest getRequest() {
    return request;
  }

  public void setRequest(DiplomacyRequest request) {
    this.request = request;
  }

  @Override
  public void execute(World world) {
    // The enum constants are compared by identity, which is reliable for enum values.
    if (request == DiplomacyRequest.ALLIANCE) {
      sender.getDiplomacy().putRelation(recipient, Relation.ALLIANCE);
      sender.getDiplomacy().putDuration(recipient, 0);
      recipient.getDiplomacy().putRelation(sender, Relation.ALLIANCE);
      recipient.getDiplomacy().putDuration(sender, 0);
    
    } else if (request == DiplomacyRequest.PEACE) {
      sender.getDiplomacy().putRelation(recipient, Relation.AT_PEACE);
      sender.getDiplomacy().putDuration(recipient, 0);
      recipient.getDiplomacy().putRelation(sender, Relation.AT_PEACE);
      recipient.getDiplomacy().putDuration(sender, 0);

    } else if (request == DiplomacyRequest.VASSALIZATION) {
      // Unlike the other requests, this one sets a different relation on each side.
      sender.getDiplomacy().putRelation(recipient, Relation.VASSAL_SLAVE);
      sender.getDiplomacy().putDuration(recipient, 0);
      recipient.getDiplomacy().putRelation(sender, Relation.VASSAL_MASTER);
      recipient.getDiplomacy().putDuration(sender, 0);
    
    } else {
      // Starts at 1, so any request matching no branch below, null included, is logged as SEVERE
      // and still applied as a 1-turn cease-fire.
      int duration = 1;
      
      // For example, CEASE_FIRE_12 sets 12, which is then written for both sides below.
      if (request == DiplomacyRequest.CEASE_FIRE_2) {
        // 2 turns
        duration = 2;
      } else if (request == DiplomacyRequest.CEASE_FIRE_3) {
        // 3 turns
        duration = 3;
      } else if (request == DiplomacyRequest.CEASE_FIRE_4) {
        // 4 turns
        duration = 4;
      } else if (request == DiplomacyRequest.CEASE_FIRE_5) {
        // 5 turns
        duration = 5;
      
      } else if (request == DiplomacyRequest.CEASE_FIRE_6) {
        // 6 turns
        duration = 6;
      } else if (request == DiplomacyRequest.CEASE_FIRE_7) {
        // 7 turns
        duration = 7;
      } else if (request == DiplomacyRequest.CEASE_FIRE_8) {
        // 8 turns
        duration = 8;
      
      } else if (request == DiplomacyRequest.CEASE_FIRE_10) {
        // 10 turns
        duration = 10;
      } else if (request == DiplomacyRequest.CEASE_FIRE_12) {
        // 12 turns
        duration = 12;
      } else if (request == DiplomacyRequest.CEASE_FIRE_15) {
        // 15 turns
        duration = 15;
      } else if (request == DiplomacyRequest.CEASE_FIRE_20) {
        // 20 turns
        duration = 20;
      } else if (request == DiplomacyRequest.CEASE_FIRE_25) {
        // 25 turns
        duration = 25;

      } else {
        // unknown request
        logger.log(Level.SEVERE, "Request not implemented: " + request);
      }
      // Both entities get the same relation and turn count, so neither side's cease-fire outlasts
      // the other's.
      sender.getDiplomacy().putRelation(recipient, Relation.CEASE_FIRE);
      sender.getDiplomacy().putDuration(recipient, duration);
      recipient.getDiplomacy().putRelation(sender, Relation.CEASE_FIRE);
      recipient.getDiplomacy().putDuration(sender, duration);
    
    }
  }

  /**
   * Does not look at the world or at the current relation.
   */
  @Override
  public boolean isValid(World world) {
    // always valid
    return true;
  }
  
  @Override
  public String getText() {
    StringBuffer text = new StringBuffer();
    text.append(Translator.getString("label.Request[i18n]: Request"));
    text.append(": ");
    // request.getText() returns a translation key, so the label is translated; a null request
    // throws NullPointerException here.
    text.append(Translator.getString(request.getText()));
    return text.toString();
  }

  @Override
  public String getText(boolean confirm) {
    StringBuffer text = new StringBuffer();
    // confirm chooses between the accepted and declined labels, and the request label follows in
    // both cases.
    text.append(confirm ? Translator.getString("text.RequestAccepted[i18n]: Request Accepted") : Translator.getString("text.RequestDeclined[i18n]: Request Declined"));
    text.append(": ");
    text.append(Translator.getString(request.getText()));
    return text.toString();
  }
  
}
