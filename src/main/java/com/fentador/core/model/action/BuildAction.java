/*
 * Builds a fortification, tower or town in a province. Each building type has its own move cost
 * and market price. The order is valid only in a province the entity owns that lacks that
 * building, and only when the entity can pay. The province is stored as an index into the world's
 * province list and resolved again against the given world.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.BuildEvent;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.world.Building;
import com.fentador.core.model.world.Market;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;

import java.util.logging.Level;
import java.util.logging.Logger;

public class BuildAction extends EntityAction {

  public final static int MOVES_FORTIFY = 5;
  public final static int MOVES_TOWER = 3;
  public final static int MOVES_TOWN = 50;
  
  /**
   * The shared logger records building types that none of the three branches handle.
   */
  private static Logger logger = Logger.getLogger("com.fentador.core");

  private int province;
  private Building building;
  
  public BuildAction() {
  }
  
  public static BuildAction create(World world, Entity entity, int sequence, Province province, Building building) {
    BuildAction action = new BuildAction();
    
    action.entity = world.getEntityList().indexOf(entity);
    action.sequence = sequence;
    action.province = world.getProvinceList().indexOf(province);
    action.building = building;
    
    return action;
  }

  public int getProvince() {
    return province;
  }
  
  public void setProvince(int province) {
    this.province = province;
  }
  
  public Building getBuilding() {
    return building;
  }
  
  public void setBuilding(Building building) {
    this.building = building;
  }
  
  /**
   * The stored index is looked up again in the given world's province list, so the order also
   * applies to a cloned world whose list has the same order.
   */
  public Province getProvince(World world) {
    ProvinceList provinceList = world.getProvinceList();
    return provinceList.get(province);
  }
  
  @Override
  protected EventList createEvents(World world) {
    EventList events = new EventList();
    BuildEvent event = new BuildEvent();
    event.setEntity(entity);
    event.setProvince(province);
    event.setBuilding(building);
    
    events.add(event);
    event.execute(world);
    
    return events;
  }
  
  /**
   * Gives the move cost for each type: fortification 5, tower 3 and town 50. Any other value is
   * logged as severe and costs 0 moves.
   */
  public static int getMoves(Building building) {
    int moves;
    if (building == Building.FORTIFICATION) {
      moves = MOVES_FORTIFY;
    }
    else if (building == Building.TOWER) {
      moves = MOVES_TOWER;
    }
    else if (building == Building.TOWN) {
      moves = MOVES_TOWN;
    }
    else {
      logger.log(Level.SEVERE, "Building type not implemented: " + building);
      moves = 0;
    }
    return moves;
  }

  @Override
  public int getMoves() {
    return getMoves(building);
  }

  @Override
  protected void executeAction(World world) {
    Market market = world.getMarket();
    Province province = getProvince(world);
    Entity entity = getEntity(world); // TODO if owner has changed in this turn (in case of attack)?

    // Only a fortification sets a province flag here; a tower or town only deducts its market
    // price in this method.
    if (building == Building.FORTIFICATION) {
      province.setFortified(true);
      entity.setMoney(entity.getMoney() - market.getFortifyCost());
    }
    else if (building == Building.TOWER) {
      entity.setMoney(entity.getMoney() - market.getTowerCost());
    }
    else if (building == Building.TOWN) {
      entity.setMoney(entity.getMoney() - market.getTownCost());
    }
    else {
      logger.log(Level.SEVERE, "Building type not implemented: " + building);
    }
  }

  @Override
  protected boolean isValidAction(World world) {
    Market market = world.getMarket();
    Province province = getProvince(world); // TODO if province owner has changed in this turn?
    Entity entity = getEntity(world);

    if (building == Building.FORTIFICATION) {
      // Each branch requires the same three things: the entity owns the province, the building is
      // not already there, and the entity's money covers the market cost. With cost 100, money 100
      // passes and 99 fails.
      return ((province.getOwner() == entity) && !province.isFortified() && (entity.getMoney() >= market.getFortifyCost()));
    }
    else if (building == Building.TOWER) {
      // Towers are also refused when the setup makes the whole map visible.
      return ((!world.getSetup().isSeeAll()) && (province.getOwner() == entity) && !province.isTower() && (entity.getMoney() >= market.getTowerCost()));
    }
    else if (building == Building.TOWN) {
      return ((province.getOwner() == entity) && !province.isTown() && (entity.getMoney() >= market.getTownCost()));
    }
    else {
      logger.log(Level.SEVERE, "Building type not implemented: " + building);
      return false;
    }
  }

  @Override
  public boolean combine(World world, EntityAction action) {
    if (action instanceof BuildAction) {
      BuildAction build = (BuildAction)action;
      
      // A second order for the same building in the same province is merged with the first, so it
      // is not charged twice; any other pair stays separate.
      if ((province == build.province) && (building == build.building)) { 
        return true;
      }
      else {
        return false;
      }
    }
    else {
      return false;
    }
  }

}
