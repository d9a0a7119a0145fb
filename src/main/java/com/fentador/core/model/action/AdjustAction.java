/*
 * Sets an entity's tax rate and its economy and military spending. It costs no moves and is
 * refused when the setup has management turned off. A later adjust order merges into an earlier
 * one by taking over all three values.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.AdjustEvent;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.player.Entity;

public class AdjustAction extends EntityAction {

  public final static int MOVES = 0;

  private int taxRate;
  private int spendingEconomy;
  private int spendingMilitary;
  
  public AdjustAction() {
  }
  
  /**
   * The entity is stored as its index in the world's entity list, not as a reference, and
   * getEntity(world) resolves it again later. Because of this, the entity list order must not
   * change between creating and executing the order.
   */
  public static AdjustAction create(World world, Entity entity, int sequence, int taxRate, int spendingEconomy, int spendingMilitary) {
    AdjustAction action = new AdjustAction();
    
    action.entity = world.getEntityList().indexOf(entity);
    action.sequence = sequence;
    action.taxRate = taxRate;
    action.spendingEconomy = spendingEconomy;
    action.spendingMilitary = spendingMilitary;
    
    return action;
  }

  public int getTaxRate() {
    return taxRate;
  }

  public void setTaxRate(int taxRate) {
    this.taxRate = taxRate;
  }

  public int getSpendingEconomy() {
    return spendingEconomy;
  }

  public void setSpendingEconomy(int spendingEconomy) {
    this.spendingEconomy = spendingEconomy;
  }

  public int getSpendingMilitary() {
    return spendingMilitary;
  }

  public void setSpendingMilitary(int spendingMilitary) {
    this.spendingMilitary = spendingMilitary;
  }

  @Override
  protected EventList createEvents(World world) {
    EventList events = new EventList();
    AdjustEvent event = new AdjustEvent();
    event.setEntity(entity);
    event.setTaxRate(taxRate);
    event.setSpendingEconomy(spendingEconomy);
    event.setSpendingMilitary(spendingMilitary);
    
    events.add(event);
    // The event is applied to the world immediately after it is added, so calling create changes
    // the world as well as returning the event.
    event.execute(world);
    
    return events;
  }

  @Override
  public int getMoves() {
    return MOVES;
  }

  @Override
  protected void executeAction(World world) {
    Entity entity = getEntity(world);
    
    entity.setTaxRate(taxRate);
    entity.setSpendingEconomy(spendingEconomy);
    entity.setSpendingMilitary(spendingMilitary);
  }

  @Override
  protected boolean isValidAction(World world) {
    // This check does not look at ranges, so any tax or spending values pass it.
    return !world.getSetup().isNoManagement();
  }

  @Override
  public boolean combine(World world, EntityAction action) {
    if (action instanceof AdjustAction) {
      AdjustAction adjust = (AdjustAction)action;
      // The later order wins: all three values are copied over, and true reports that the other
      // action was absorbed.
      taxRate = adjust.taxRate;
      spendingEconomy = adjust.spendingEconomy;
      spendingMilitary = adjust.spendingMilitary;
      
      return true;
    }
    else {
      return false;
    }
  }
  
}
