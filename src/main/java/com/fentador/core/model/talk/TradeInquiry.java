/*
 * Proposes swapping ownership of two provinces: the sender gives up source and the recipient gives
 * up target. isValid checks that each province still belongs to the expected entity, and execute
 * exchanges the two owners. The text methods name both provinces, except the accepted reply.
 */
package com.fentador.core.model.talk;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.world.Province;
import com.elvovex.lib.text.translate.Translator;

public class TradeInquiry extends Inquiry {
  
  private Province source;
  private Province target;

  public Province getSource() {
    return source;
  }

  public void setSource(Province source) {
    this.source = source;
  }

  public Province getTarget() {
    return target;
  }

  public void setTarget(Province target) {
    this.target = target;
  }
  
  @Override
  public void execute(World world) {
    // switch the two provinces!
    Entity sourceEntity = source.getOwner();
    Entity targetEntity = target.getOwner();
    // Both owners are read before either change, so target receives source's original owner and
    // not the one just written.
    source.setOwner(targetEntity);
    target.setOwner(sourceEntity);
  }

  /**
   * Compares owners by identity. execute does not call this method itself, so it swaps whatever
   * owners the provinces have at that moment.
   */
  @Override
  public boolean isValid(World world) {
    // make sure the two provinces have the correct owner
    return (source.getOwner() == sender) && (target.getOwner() == recipient);
  }
  
  @Override
  public String getText() {
    StringBuffer text = new StringBuffer();
    // The result has the form translated label, ": ", source name, " <-> ", target name.
    text.append(Translator.getString("text.TradeRequested[i18n]: Trade requested"));
    text.append(": ");
    text.append(source.getName());
    text.append(" <-> ");
    text.append(target.getName());
    return text.toString();
  }

  @Override
  public String getText(boolean confirm) {
    StringBuffer text = new StringBuffer();
    // The accepted reply is just the translated label, while the rejected reply also names both
    // provinces.
    if (confirm) {
      text.append(Translator.getString("text.TradeAccepted[i18n]: Trade Accepted"));
    } else {
      text.append(Translator.getString("text.TradeRejected[i18n]: Trade Rejected"));
      text.append(": ");
      text.append(source.getName());
      text.append(" <-> ");
      text.append(target.getName());
    }
    return text.toString();
  }

}
