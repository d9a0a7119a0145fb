/*
 * Answers map queries over the world's shared province and entity lists: an entity's provinces,
 * totals summed from them, neighborhoods, safe, border and attackable provinces, and town filters.
 * Most queries start from getProvinces(Entity) or findNeighbors and then filter the resulting
 * list. findNeighbors joins each province's land neighbors with every province reached through its
 * waters, so provinces touching the same or adjacent waters also count as neighbors. Goal and
 * stats are bound to this world as they are set, and clone copies the whole world by writing it
 * with WorldIO and reading it back.
 */
package com.fentador.core.model;

import com.fentador.core.model.goal.Goal;
import com.fentador.core.model.goal.Stats;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Team;
import com.fentador.core.model.player.TeamList;
import com.fentador.core.model.setup.Setup;
import com.fentador.core.model.trigger.TriggerList;
import com.fentador.core.model.world.Market;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;
import com.fentador.core.model.world.Water;
import com.fentador.core.model.world.WaterList;
import com.fentador.core.transfer.WorldIO;
import com.elvovex.lib.base.io.impl.BufferInput;
import com.elvovex.lib.base.io.impl.BufferOutput;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds one game state; the list fields are the collections every query in this class scans, so
 * they must be set before any query is called.
 */
public class World implements Serializable {
  
  private String name; 
  private long map;  // the map identifier
  private Setup setup; // the game setup information
  private Goal goal; // the game goal
  private Stats stats; // the statistics object for the game
  private int turn; // the current turn
  
  private EntityList entityList; // all entities involved in this world
  private TeamList teamList; // list of all teams
  private ProvinceList provinceList; // all provinces
  private WaterList waterList; // all the spots of water
  private Market market; // info on the market and prices
  private TriggerList triggers;  // info on the active triggers

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public long getMap() {
    return map;
  }

  public void setMap(long map) {
    this.map = map;
  }

  public Setup getSetup() {
    return setup;
  }

  public void setSetup(Setup setup) {
    this.setup = setup;
  }

  public Goal getGoal() {
    return goal;
  }

  /**
   * The goal is bound to this world through setup before it is stored; passing null skips setup
   * and clears the goal.
   */
  public void setGoal(Goal goal) {
    if (goal != null) {
      goal.setup(this);
    }
    this.goal = goal;
  }

  public Stats getStats() {
    return stats;
  }

  /**
   * The stats object is bound the same way as the goal before it is stored, and null clears it.
   */
  public void setStats(Stats stats) {
    if (stats != null) {
      stats.setup(this);
    }
    this.stats = stats;
  }

  public int getTurn() {
    return turn;
  }

  public void setTurn(int turn) {
    this.turn = turn;
  }

  public EntityList getEntityList() {
    return entityList;
  }

  public void setEntityList(EntityList entityList) {
    this.entityList = entityList;
  }
  
  public TeamList getTeamList() {
    return teamList;
  }
  
  public void setTeamList(TeamList teamList) {
    this.teamList = teamList;
  }

  public ProvinceList getProvinceList() {
    return provinceList;
  }

  public void setProvinceList(ProvinceList provinceList) {
    this.provinceList = provinceList;
  }
  
  public WaterList getWaterList() {
    return waterList;
  }
  
  public void setWaterList(WaterList waterList) {
    this.waterList = waterList;
  }
  
  public Market getMarket() {
    return market;
  }

  public void setMarket(Market market) {
    this.market = market;
  }

  public TriggerList getTriggers() {
    return triggers;
  }

  public void setTriggers(TriggerList triggers) {
    this.triggers = triggers;
  }
  
  /**
   * Entities are matched to the team by reference (==), not by equals, and the result is a new
   * list, so changing it leaves the world's entity list unchanged.
   */
  public EntityList getEntities(Team team) {
    EntityList entities = new EntityList();
    for(Entity entity : entityList) {
      if(entity.getTeam() == team) {
        entities.add(entity);
      }
    }
    return entities;
  }

  /**
   * Sums the population of every province owned by the entity, adding in long; an entity with no
   * provinces gets 0.
   */
  public long getPopulation(Entity entity) {
    long population = 0;
    ProvinceList provinceList = getProvinces(entity);
    for (int i=0; i<provinceList.size(); i++) {
      Province province = provinceList.get(i);
      population += (long)province.getPopulation();
    }
    return population;
  }

  /**
   * Each province adds economy times population divided by 50000, truncated per province before
   * summing. Example: economy 3 and population 120000 give 360000 / 50000 = 7, not 7.2, and a
   * province under 50000 people with economy 1 adds 0.
   */
  public long getProduction(Entity entity) {
    long production = 0, populationFactor = 50000; // economy per 50k inhabitants
    ProvinceList provinceList = getProvinces(entity);
    for (int i=0; i<provinceList.size(); i++) {
      Province province = provinceList.get(i);
      long economy = (long)province.getEconomy();
      long population = (long)province.getPopulation();
      production += (economy*population)/populationFactor;
    }
    return production;
  }

  public long getMilitary(Entity entity) {
    long military = 0;
    ProvinceList provinceList = getProvinces(entity);
    for (int i=0; i<provinceList.size(); i++) {
      Province province = provinceList.get(i);
      military += (long)province.getMilitary();
    }
    return military;
  }

  /**
   * Scans every province in the world and keeps those whose owner is this entity by reference;
   * passing null returns the unowned provinces.
   */
  public ProvinceList getProvinces(Entity entity) {
    ProvinceList provinces = new ProvinceList();
    for (int i=0; i<provinceList.size(); i++) {
      Province province = provinceList.get(i);
      if (province.getOwner() == entity) {
        provinces.add(province);
      }
    }
    return provinces;
  }
  
  public ProvinceList getProvinces(Entity entity, Province province, int range) {
    ProvinceList provinces = getProvinces(province, range);
    // Walks from the end so that removing an element never shifts an index that has not been
    // checked yet.
    for(int i=provinces.size()-1; i>=0; i--) {
      if (provinces.get(i).getOwner() != entity) {
        provinces.remove(i);
      }
    }
    return provinces;
  }
  
  /**
   * Grows the set outward by land neighbors only, one step per round. Range 0 returns just the
   * given province, and range 1 returns it plus its getNeighbors. The returned order comes from a
   * HashSet and is not fixed.
   */
  public ProvinceList getProvinces(Province province, int range) {
    Set<Province> provinces = new HashSet<Province>();
    provinces.add(province);
    for(int i=0; i<range; i++) {
      // Takes a snapshot of the set for each round, so provinces added during the round are
      // expanded only in the next round and the set is not read while it is being changed.
      ProvinceList list = new ProvinceList(provinces);
      for(int k=0; k<list.size(); k++) {
        provinces.addAll(list.get(k).getNeighbors());
      }
    }
    return new ProvinceList(provinces);
  }

  /**
   * A province counts as unsafe as soon as one neighbor, by land or by water, belongs to another
   * entity whose relation toward this owner isAttackable. Unowned neighbors never make it unsafe.
   */
  public boolean isSafe(Province province) {
    Entity owner = province.getOwner();
    ProvinceList neighbors = findNeighbors(province);
    for(int i=0; i<neighbors.size(); i++) {
      Entity neighborOwner = neighbors.get(i).getOwner();
      // The relation is read from the neighbor's diplomacy toward this owner, which is the side
      // that could attack.
      if (neighborOwner != owner && neighborOwner != null) {
        // check diplomacy to see if safe or not
        if(neighborOwner.getDiplomacy().getRelation(owner).isAttackable()) {
          return false;
        }
      }
    }
    return true;
  }

  public ProvinceList getSafeProvinces(Entity entity) {
    ProvinceList provinces = getProvinces(entity);
    // The index advances only when the province is kept, because remove shifts the next element
    // into the current slot.
    for(int i=0; i<provinces.size();) {
      if (isSafe(provinces.get(i))) {
        i++;
      } else {
        provinces.remove(i);
      }
    }
    return provinces;
  }
  
  /**
   * Unlike isSafe, this ignores diplomacy, and an unowned neighbor also makes the province a
   * border.
   */
  public boolean isBorder(Province province) {
    Entity owner = province.getOwner();
    ProvinceList neighbors = findNeighbors(province);
    for(int i=0; i<neighbors.size(); i++) {
      Entity neighborOwner = neighbors.get(i).getOwner();
      if (neighborOwner != owner) {
        return true;
      }
    }
    return false;
  }

  public ProvinceList getBorderProvinces(Entity entity) {
    ProvinceList provinces = getProvinces(entity);
    for(int i=0; i<provinces.size();) {
      if (isBorder(provinces.get(i))) {
        i++;
      } else {
        provinces.remove(i);
      }
    }
    return provinces;
  }
  
  /**
   * Collects the foreign neighbors of the entity's border provinces that the entity's own
   * diplomacy marks as attackable. The contains check stops a province next to two border
   * provinces from appearing twice.
   */
  public ProvinceList getAttackableProvinces(Entity entity) {
    ProvinceList provinces = new ProvinceList();
    ProvinceList borderProvinces = getBorderProvinces(entity);
    for(int i=0; i<borderProvinces.size(); i++) {
      Province borderProvince = borderProvinces.get(i);
      ProvinceList neighbors = findNeighbors(borderProvince);
      for(int k=0; k<neighbors.size(); k++) {
        Province neighbor = neighbors.get(k);
        Entity owner = neighbor.getOwner();
        if(owner != entity && entity.getDiplomacy().getRelation(owner).isAttackable()) {
          if(!provinces.contains(neighbor)) {
            provinces.add(neighbor);
          }
        }
      }
    }
    return provinces;
  }
  
  /**
   * Does the same check for a single province, with the province's owner as the attacker.
   */
  public ProvinceList getAttackableProvinces(Province province) {
    ProvinceList provinces = new ProvinceList();
    Entity entity = province.getOwner();
    ProvinceList neighbors = findNeighbors(province);
    for(int k=0; k<neighbors.size(); k++) {
      Province neighbor = neighbors.get(k);
      Entity owner = neighbor.getOwner();
      if(owner != entity && entity.getDiplomacy().getRelation(owner).isAttackable()) {
        if(!provinces.contains(neighbor)) {
          provinces.add(neighbor);
        }
      }
    }
    return provinces;
  }
  
  /**
   * Filters the whole map for towns, whatever their owner.
   */
  public ProvinceList getTownProvinces() {
    ProvinceList provinces = new ProvinceList();
    for (int i=0; i<provinceList.size(); i++) {
      Province province = provinceList.get(i);
      if(province.isTown()) {
        provinces.add(province);
      }
    }
    return provinces;
  }
  
  public ProvinceList getTownProvinces(Entity entity) {
    ProvinceList provinces = new ProvinceList();
    ProvinceList provinceList = getProvinces(entity);
    for (int i=0; i<provinceList.size(); i++) {
      Province province = provinceList.get(i);
      if(province.isTown()) {
        provinces.add(province);
      }
    }
    return provinces;
  }

  /**
   * The result includes provinces reached through the province's own waters and the waters next to
   * them, as findProvinces(Water) extends the search by one water step.
   */
  public ProvinceList findNeighbors(Province province) {
    // find all provinces that are neighbors of the given province (land or local water neighbors)
    Set<Province> provinces = new HashSet<Province>();
    provinces.addAll(province.getNeighbors());
    
    ProvinceList waterProvinces = findProvinces(province.getWaters());
    for(int i=0; i<waterProvinces.size(); i++) {
      Province waterProvince = waterProvinces.get(i);
      if (!provinces.contains(waterProvince)) {
        provinces.add(waterProvince);
      }
    }

    // The province touches its own waters, so the water lookup finds it too; removing it here
    // keeps it out of its own neighbor list.
    provinces.remove(province); // just to be sure
    
    return new ProvinceList(provinces);
  }

  /**
   * Gathers the water and its adjacent waters, then scans every province in the world and keeps
   * those whose water list containsSome of them.
   */
  public ProvinceList findProvinces(Water water) {
    ProvinceList provinces = new ProvinceList();
    WaterList waters = new WaterList();
    waters.add(water);
    WaterList neighbors = water.getNeighbors();
    for (int i=0; i<neighbors.size(); i++) {
      waters.add(neighbors.get(i));
    }
    
    ProvinceList worldProvinces = provinceList;
    for (int i=0; i<worldProvinces.size(); i++) {
      Province province = worldProvinces.get(i);
      if (province.getWaters().containsSome(waters)) {
        provinces.add(province);
      }
    }
    return provinces;
  }
  
  /**
   * Collecting in a set drops provinces found through several waters, and the result order is not
   * fixed.
   */
  public ProvinceList findProvinces(WaterList waters) {
    Set<Province> provinces = new HashSet<Province>();
    for(int i=0; i<waters.size(); i++) {
      ProvinceList waterProvinces = findProvinces(waters.get(i));
      for(int k=0; k<waterProvinces.size(); k++) {
        Province province = waterProvinces.get(k);
        if(!provinces.contains(province)) {
          provinces.add(province);
        }
      }
    }
    return new ProvinceList(provinces);
  }

  /**
   * Copies the world through a full WorldIO write and read, so the copy is rebuilt from bytes
   * rather than sharing this instance's fields.
   */
  @Override
  public World clone() {
    try {
      // write the original object into a buffer with an estimated initial size
      BufferOutput output = new BufferOutput(50+provinceList.size()*15+entityList.size()*25);
      WorldIO.write(output, this);
      
      // read in the world and then return it from the buffered object
      BufferInput input = new BufferInput(output.getBuffer());
      return WorldIO.read(input);
    }
    catch(IOException ioe) {
      // Turns the checked IOException into an unchecked one, so callers of clone need no throws
      // clause.
      throw new RuntimeException("Cloning failed: " + ioe);
    }
  }

}
