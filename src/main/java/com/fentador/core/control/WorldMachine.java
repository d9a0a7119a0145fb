package com.fentador.core.control;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.goal.EntityStandingList;
import com.fentador.core.model.player.Difficulty;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.setup.Setup;
import com.fentador.core.model.talk.DiplomacyInquiry;
import com.fentador.core.model.talk.DiplomacyRequest;
import com.fentador.core.model.talk.Message;
import com.fentador.core.model.talk.Notice;
import com.fentador.core.model.talk.NoticeList;
import com.fentador.core.model.world.Building;
import com.fentador.core.model.world.Market;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.model.turn.TurnMachine;
import com.elvovex.lib.play.game.model.turn.TurnStore;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleUserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turn machine that also plays every non-human entity: it adjusts AI money by difficulty each turn
 * and records AI actions as ordinary entries.
 */
public class WorldMachine extends WorldCoder implements TurnMachine {
  
  private static Logger logger = Logger.getLogger("com.fentador.core");

  /**
   * Assumed troop strength of an unowned province the entity cannot watch, used for both attack
   * planning and border defence.
   */
  private final int neutralMilitaryEstimate = 500;
  
  /**
   * Sets up the world game. 
   * 
   * @param world
   * @param entity
   * @param difficulty AI difficulty or null for a multiplayer game
   */
  public static void setup(World world, Entity entity, Difficulty difficulty) {

    Account human = SimpleUserSession.createPlayer();
    entity.setAccount(human);

    EntityList entityList = world.getEntityList();

    if (difficulty != null) {
      // every entity without an account becomes an AI of the given difficulty
      for (int n = 0; n < entityList.size(); n++) {
        Entity current = entityList.get(n);
        if (current.getAccount() == null) {
          // The name must start with the difficulty name followed by a space, because update()
          // reads the difficulty back from the first word of the account name.
          Account ai = SimpleUserSession.createAI(n, difficulty.getName() + " AI (" + (n + 1) + ")");
          current.setAccount(ai);
        }
      }

    } else {
      // every entity without an account becomes an AI of random difficulty
      for (int n = 0; n < entityList.size(); n++) {
        Entity current = entityList.get(n);
        if (current.getAccount() == null) {
          // Cumulative thresholds give 10% EXTREME, 15% HARD, 30% NORMAL and 45% EASY.
          double rand = Math.random();
          Difficulty aiDifficulty = 
              (rand < 0.10 ? Difficulty.EXTREME : 
                (rand < 0.25 ? Difficulty.HARD :
                  (rand < 0.55 ? Difficulty.NORMAL : Difficulty.EASY)));
          Account ai = SimpleUserSession.createAI(n, aiDifficulty.getName() + " AI (" + (n + 1) + ")");
          current.setAccount(ai);
        }
      }
      
    }
    
  }

  /**
   * Called to create a new world.
   * 
   * @param store
   * @param entry
   * @throws GameException
   * @throws IOException
   */
  @Override
  public void create(TurnStore store, Object entry) throws GameException, IOException {
    // create the world
    WorldUtil.create(store, entry);

    // host joins game logic
    BitGroup status = new BitGroup();
    // The host account is recorded as playing and not eliminated as soon as the world exists.
    status.setOn(GameUtil.PLAYER_STATUS_BIT_PLAYING, true);
    status.setOn(GameUtil.PLAYER_STATUS_BIT_ELIMINATED, false);
    store.updatePlayer(SimpleUserSession.createPlayer(), status);
  }
  
  /**
   * Gets the current game world.
   * 
   * @param store
   * @param account
   * @return
   * @throws GameException
   * @throws IOException
   */
  @Override
  public Object getWorld(TurnStore store, Account account) throws GameException, IOException {
    return store.getWorld();
  }

  /**
   * Gets the given game world turn change. 
   * 
   * @param store
   * @param account
   * @param turn
   * @return
   * @throws GameException
   * @throws IOException
   */
  @Override
  public Object getChange(TurnStore store, Account account, long turn) throws GameException, IOException {
    return store.getChange(turn);
  }

  /**
   * Gets a list of turn changes in the given turn range.
   * 
   * @param store
   * @param account
   * @param fromTurn
   * @param toTurn
   * @return
   * @throws GameException
   * @throws IOException
   */
  @Override
  public List<Object> getChanges(TurnStore store, Account account, long fromTurn, long toTurn) throws GameException, IOException {
    return store.getChanges(fromTurn, toTurn);
  }

  /**
   * Submits a single entry for the given player to the game world.
   * 
   * @param store
   * @param player
   * @param entry
   * @throws GameException
   * @throws IOException
   */
  @Override
  public void submit(TurnStore store, Account player, Object entry) throws GameException, IOException {
    WorldUtil.submit(store, player, entry);
  }

  /**
   * Resets all entries for the player to the current world.
   * 
   * @param store
   * @param player
   * @throws GameException
   * @throws IOException
   */
  @Override
  public void reset(TurnStore store, Account player) throws GameException, IOException {
    WorldUtil.reset(store, player);
  }

  /**
   * Execute any command on the world.
   * 
   * @param store
   * @param player
   * @param command
   * @throws GameException
   * @throws IOException
   */
  @Override
  public void command(TurnStore store, Account player, Object command) throws GameException, IOException {
    // NOT YET IMPLEMENTED
  }

  /**
   * Start play (at a given player's request).
   * 
   * @param store
   * @param player
   * @throws GameException
   * @throws IOException
   */
  @Override
  public void start(TurnStore store, Account player) throws GameException, IOException {
    WorldUtil.start(store);
  }

  /**
   * Update world. Adjusts AI money by difficulty, creates the AI actions and updates the turn.
   * 
   * @param store
   * @param player
   * @throws GameException
   * @throws IOException
   */
  @Override
  public void update(TurnStore store, Account player) throws GameException, IOException {

    // Money changes are made on this instance and stored before the events of the turn are
    // replayed on a clone.
    World world = (World)store.getWorld();

    // adjust AI money according to difficulty
    EntityList entityList = world.getEntityList(); 
    for (int n = 0; n < entityList.size(); n++) {
      Entity entity = entityList.get(n);
      
      Account entityAccount = entity.getAccount();
      if (!SimpleUserSession.isPlayer(entityAccount)) {
        
        // ONLY FOR AI
        // check EXTREME AI - cheats!!!
        String name = entityAccount.getName();
        // Relies on the "<Difficulty> AI (n)" name format from setup(); a name without a space
        // makes indexOf return -1 and substring throw.
        Difficulty difficulty = Difficulty.find(name.substring(0,  name.indexOf(' ')));
        if (difficulty == Difficulty.EXTREME) {
          if (entity.getMoney() > 0) {
            long taxIncome = world.getMarket().getTaxIncome(world.getProduction(entity), entity.getTaxRate(), entity.getMorale());
            // Integer math: a tax income of 200 adds 15 * 200 / 100 = 30; an income below 7 adds
            // nothing.
            long newMoney = entity.getMoney() + 15*taxIncome / 100; // 15% of tax income extra
            entity.setMoney(newMoney);
          } else {
            // A zero or negative balance is reset to 0 instead of receiving the bonus.
            entity.setMoney(0);
          }
        }

        // check EASY AI - special difficulty!!!
        if (difficulty == Difficulty.EASY && entity.getMoney() > 0) {
          long taxIncome = world.getMarket().getTaxIncome(world.getProduction(entity), entity.getTaxRate(), entity.getMorale());
          // Same rule as the bonus, reversed: a tax income of 200 takes 70 away, and the balance
          // may go negative.
          long newMoney = entity.getMoney() - 35*taxIncome / 100; // 35% of tax income less
          entity.setMoney(newMoney);
          if (entity.getMoney() == 0) {
            entity.setMoney(0);
          }
        }
        
      }
    }

    // update world
    store.putWorld(world);
    
    // execute the events of this turn on a copy of the world
    world = ((World)store.getWorld()).clone();
    // The AI plans on the world after this turn's events, so it sees the same state the turn will
    // produce; the stored world is left unchanged by the replay.
    EventList eventList = (EventList)store.getChange(world.getTurn());
    if (eventList != null) {
      eventList.execute(world);
    }

    // create and store the actions of every living AI via individual recorders
    entityList = world.getEntityList(); 
    for (int n = 0; n < entityList.size(); n++) {
      Entity entity = entityList.get(n);
      if (entity.isAlive()) {
        Account entityAccount = entity.getAccount();
        if (!SimpleUserSession.isPlayer(entityAccount)) {

          // make a copy of the world at this time
          World w = world.clone();
          // The entity is looked up by index because the clone holds its own entity objects, which
          // the recorder and limit() must operate on.
          Entity e = w.getEntityList().get(entityList.indexOf(entity));
          
          // limit visibility to view of this entity
          WorldUtil.limit(w, e);

          // the AI difficulty is the first word of the account name
          String name = entityAccount.getName();
          Difficulty difficulty = Difficulty.find(name.substring(0,  name.indexOf(' ')));

          // get recorder in respect to action
          Recorder recorder = new Recorder(w, e);
          // Actions recorded before an exception are kept, so a failing AI submits a partial turn
          // instead of none.
          try {
            // create actions for this player
            createActions(difficulty, recorder);
          } catch (Exception exc) {
            // a failing AI only loses its remaining actions for this turn
            logger.log(Level.SEVERE, "Error generating actions for AI (" + entityAccount.getName() + ", " + entity.getName() + ")", exc);
          }
          // Runs even after a failure, so every living AI always has an entry stored for the turn.
          store.putEntry(entityAccount, recorder.getActions());
        }
      }
    }

    // update turn
    WorldUtil.update(store);
    
  }
  
  
  // AI-logic
  
  private void createActions(Difficulty difficulty, Recorder recorder) {

    World world = recorder.getWorld();
    Entity entity = recorder.getEntity();

    Setup setup = world.getSetup();
    Market market = world.getMarket();
    
    // Unseeded, so AI decisions are not reproducible between runs.
    Random random = new Random();

    boolean seeAll = setup.isSeeAll();

    // entity statistics
    int entityMorale = entity.getMorale();
    long entityProduction = world.getProduction(entity);
    int entityProvinces = world.getProvinces(entity).size();
    long entityMilitary = world.getMilitary(entity);
    long entityIncome = market.getTaxIncome(entityProduction, entity.getTaxRate(), entity.getMorale());
    long entityBudget = entity.getMoney();

    ProvinceList safeProvinces = world.getSafeProvinces(entity);
    ProvinceList borderProvinces = world.getBorderProvinces(entity);

    ProvinceList attackableProvinces = world.getAttackableProvinces(entity);
    
    // recruit only if the income is more than twice the military spending
    boolean recruitOK;
    // Example: with military spending of 100, recruiting is allowed only when the tax income
    // exceeds 200.
    if (entityIncome > 2 * market.getMilitarySpending(entityMilitary, entityMorale)) {
      recruitOK = true;
    } else {
      recruitOK = false;
    }
    // Grows by 800 per turn and is capped at turn 10: turn 3 gives 2400, turn 10 and later give
    // 8000.
    int enemyMilitaryEstimate = 
        (world.getTurn() < 10 ? world.getTurn() : 10) * 800;

    
    // answer the diplomacy inquiries of the last turn
    NoticeList notices = entity.getNoticeList().getNoticesForTurn(world.getTurn() - 1);
    // Only the notices of the previous turn are answered; the same list is reused for the message
    // reply at the end.
    for (int n = 0; n < notices.size(); n++) {

      Notice notice = notices.get(n);

      if (notice instanceof DiplomacyInquiry) {
        DiplomacyInquiry inquiry = (DiplomacyInquiry)notice;

        // refuse everything if already in an alliance
        if (entity.getDiplomacy().getEntitiesForRelation(Relation.ALLIANCE).size() == 0) {
      
          if (SimpleUserSession.isPlayer(notice.getSender().getAccount())) {
            // proposal is from player
            if (inquiry.getRequest() == DiplomacyRequest.ALLIANCE) {
              if (world.getTurn() > 5) {
                Entity sender = notice.getSender();
                // only accept if the sender is not in an alliance yet
                if (sender.getDiplomacy().getEntitiesForRelation(Relation.ALLIANCE).size() == 0) {

                  // check entity standings by points
                  EntityStandingList entityStandings = world.getGoal().getEntityStandings();
                  
                  if (difficulty == Difficulty.EXTREME) {
                    // extreme only accepts if it is the last living entity in the standings
                    Entity minEntity = entityStandings.get(0).getEntity();
                    // Ends on the last living entry of the standings; if no later entry is alive,
                    // it stays at the first entry.
                    for (int q = 1; q < entityStandings.size(); q++) {
                      if (entityStandings.get(q).getEntity().isAlive()) {
                        minEntity = entityStandings.get(q).getEntity();
                      }
                    }
                    if (entity.equals(minEntity)) {
                      recorder.enterInquiry(inquiry, true);
                    } else {
                      recorder.enterInquiry(inquiry, false);
                    }
                  } else {
                    // others might say yes only if weaker (by points) and randomly
                    float entityPoints = world.getGoal().getPointsForEntity(entity);
                    float senderPoints = world.getGoal().getPointsForEntity(sender);
                    // A weaker entity accepts with probability 1 in 3.
                    if (entityPoints < senderPoints && random.nextInt(3) == 0) {
                      recorder.enterInquiry(inquiry, true);
                    } else {
                      recorder.enterInquiry(inquiry, false);
                    }
                  }
                } else {
                  recorder.enterInquiry((DiplomacyInquiry)notice, false);
                }
                
              } else {
                recorder.enterInquiry((DiplomacyInquiry)notice, false);
              }
            } else {
              // other requests from players are refused
              recorder.enterInquiry((DiplomacyInquiry)notice, false);
            }
          } else {
            // accept everything from AI
            recorder.enterInquiry((DiplomacyInquiry)notice, true);
          }
        } else {
          recorder.enterInquiry((DiplomacyInquiry)notice, false);
        }
      }
    }
    
    
    // protect the ruler if his province is not safe
    Province rulerPosition = entity.getRulerPosition();

    if (!world.isSafe(rulerPosition)) {

      ProvinceList keepsafeProvinces = new ProvinceList();
      ProvinceList neighbors = world.findNeighbors(rulerPosition);
      for (int n = 0; n < neighbors.size(); n++) {
        Province province = neighbors.get(n);
        if (safeProvinces.contains(province)) {
          // neighbor is safe
          keepsafeProvinces.add(province);
        }
      }
      
      // Fleeing needs a safe neighbour and at least one troop to move the ruler with.
      if (keepsafeProvinces.size() > 0 && rulerPosition.getMilitary() > 0) {
        // flee to safe province, the EASY do this only 50%
        if (difficulty != Difficulty.EASY || random.nextInt(2) == 0) {
          Province safeProvince = keepsafeProvinces.get(random.nextInt(keepsafeProvinces.size()));
          // Moves one troop together with the ruler.
          recorder.enterMove(rulerPosition, safeProvince, 1, true);
        }
      } else {
        // we are not safe and have not been able to flee: move away or strengthen defense
        int rulerRecruits = 0;

        boolean alreadyMoved = false;
        
        // stronger AI moves the ruler away from provinces bordering a human player
        if (difficulty != Difficulty.EASY && difficulty != Difficulty.NORMAL) {
          boolean humanNeighbor = false;
          for (int m = 0; m < neighbors.size(); m++) {
            Province province = neighbors.get(m);
            Entity neighborOwner = province.getOwner();
            
            if (neighborOwner != null && SimpleUserSession.isPlayer(neighborOwner.getAccount())) {
              // neighbor is owned by a human player
              humanNeighbor = true;
              break;
            }
          }

          // find provinces we can move to without a human player next to them
          if (humanNeighbor) {
            ProvinceList moveProvinces = new ProvinceList();

            for (int m = 0; m < neighbors.size(); m++) {
              Province province = neighbors.get(m);

              // must be a province in safe neighborhood
              ProvinceList neighborhood = world.findNeighbors(province);
              boolean safeNeighborhood = true;
              for (int s = 0; s < neighborhood.size(); s++) {
                Province prov = neighborhood.get(s);
                Entity owner = prov.getOwner();
                if (owner != null && SimpleUserSession.isPlayer(owner.getAccount())) {
                  safeNeighborhood = false;
                  break;
                }
              }

              if (safeNeighborhood) {
                moveProvinces.add(province);
              }
            }

            // if none found, check the direct neighbors of each province instead
            if (moveProvinces.size() == 0) {
              for (int m = 0; m < neighbors.size(); m++) {
                Province province = neighbors.get(m);

                // must be a province in safe neighborhood
                ProvinceList neighborhood = province.getNeighbors();
                boolean safeNeighborhood = true;
                for (int s = 0; s < neighborhood.size(); s++) {
                  Province prov = neighborhood.get(s);
                  Entity owner = prov.getOwner();
                  if (owner != null && SimpleUserSession.isPlayer(owner.getAccount())) {
                    safeNeighborhood = false;
                    break;
                  }
                }

                if (safeNeighborhood) {
                  moveProvinces.add(province);
                }
              }
            }
            
            if (moveProvinces.size() > 0) {

              if (rulerPosition.getMilitary() == 0) {
                // recruit some troops so the ruler can move
                long rulerBudget = 12 * entityBudget / 100;
                rulerRecruits = market.getRecruits(rulerBudget, rulerPosition .getPopulation());

                // recruits are for move
                recorder.enterRecruit(rulerPosition, rulerRecruits);
              }
              
              Province moveAway = moveProvinces.get(random.nextInt(moveProvinces.size()));
              
              // we move + guard at same time (have same might!)
              recorder.enterMove(rulerPosition, moveAway, rulerPosition.getMilitary(), true);

              alreadyMoved = true;
            }
          }

        }
        
        if (!alreadyMoved) {

          // stay if can not go anywhere!

          // spend on defense...
          long rulerBudget = 19 * entityBudget / 100;
          
          if (!rulerPosition.isFortified() && 60 * rulerBudget / 100 >= market.getFortifyCost()) {
            // fortify if it costs at most 60% of the ruler budget
            rulerBudget -= market.getFortifyCost();
            recorder.enterBuild(rulerPosition, Building.FORTIFICATION);
          }
          
          // send more recruits to ruler
          rulerRecruits = market.getRecruits(rulerBudget, rulerPosition .getPopulation());

          // recruits are guard
          recorder.enterRecruit(rulerPosition, rulerRecruits);
        }
        
      }
    }

    // build towers on border provinces if not everything is visible
    if (!seeAll && entityProvinces >= 7) {
      // The long literal keeps the multiplication in long arithmetic.
      long towerBudget = 18L * entityBudget / 100;
      if (difficulty == Difficulty.EASY) {
        // easy AI spends 25% of budget on towers
        towerBudget = 25L * entityBudget / 100;
      }
      
      for (int n = 0; n < borderProvinces.size(); n++) {
        if (towerBudget >= market.getTowerCost()) {
          // order tower (great!)
          Province province = borderProvinces.get(n);
          // Towers go only on border provinces without one and with at least three neighbours; the
          // budget is checked before every order.
          if (!province.isTower() && province.getNeighbors().size() >= 3) {
            recorder.enterBuild(province, Building.TOWER);
            
            towerBudget -= market.getTowerCost();
          }
        }
      }
    }

    // propose an alliance: entities are paired by standing (first with second, third with fourth, ...)
    if (!world.getSetup().isNoDiplomacy() && world.getTurn() > 5
        && entity.getDiplomacy().getEntitiesForRelation(Relation.ALLIANCE).size() == 0 && random.nextInt(3) == 0) {
      EntityStandingList entityStandings = world.getGoal().getEntityStandings();
      // Standings are walked in steps of two, so an entity at an even index proposes to the next
      // entry; entities at odd indexes never propose.
      for (int n = 0; n < entityStandings.size(); n += 2) {
        if (entityStandings.get(n).getEntity().equals(entity)) {
          if (n + 1 < entityStandings.size()) {
            Entity receiver = entityStandings.get(n + 1).getEntity();
            if (difficulty == Difficulty.EXTREME && SimpleUserSession.isPlayer(receiver.getAccount())) {
              // extreme never proposes to a human player
              break;
            }
            recorder.enterDiplomacy(receiver, DiplomacyRequest.ALLIANCE);
          }
          break;
        }
      }
    }
    
    // Ascending by strength, weakest first.
    Collections.sort(attackableProvinces, new Comparator<Province>() {
      @Override
      public int compare(Province province0, Province province1) {
        int strength0 = province0.getStrength();
        int strength1 = province1.getStrength();
        return (strength0 == strength1) ? 0 : (strength0 < strength1 ? -1 : 1);
      }
    });

    // attack targets are grouped by priority, shuffled within each group
    ProvinceList attackTargets = new ProvinceList();
    
    int n, m;
    // Each group starts at index k; inserting at k plus a random offset up to the current size
    // shuffles new entries only among their own group. Example: k = 2 and size 5 gives an index
    // from 2 to 5.
    int k = 0;
    if (difficulty != Difficulty.EASY && difficulty != Difficulty.NORMAL) {
      // provinces of smaller entities where the ruler is seen
      for (n = 0; n < attackableProvinces.size(); n++) {
        Province province = attackableProvinces.get(n);
        Entity owner = province.getOwner();
        if (owner != null && province.seeRuler(entity) && world.getProvinces(owner).size() < entityProvinces) {
          // HARD and EXTREME put provinces of smaller entities with a visible ruler first.
          attackTargets.add(k + random.nextInt(attackTargets.size() - k + 1), province);
        }
      }
    }

    k = attackTargets.size();
    
    // watched neutral provinces bordering our border provinces
    for (n = 0; n < attackableProvinces.size(); n++) {
      Province province = attackableProvinces.get(n);
      if (province.canWatch(entity) && province.getOwner() == null) { 
        if (province.getNeighbors().containsSome(borderProvinces)) {
          attackTargets.add(k + random.nextInt(attackTargets.size() - k + 1), province);
        }
      }
    }

    k = attackTargets.size();

    // watched neutral provinces not bordering our border provinces
    for (n = 0; n < attackableProvinces.size(); n++) {
      Province province = attackableProvinces.get(n);
      if (province.canWatch(entity) && province.getOwner() == null) {
        if (!province.getNeighbors().containsSome(borderProvinces)) {
          attackTargets.add(k + random.nextInt(attackTargets.size() - k + 1), province);
        }
      }
    }

    k = attackTargets.size();

    // unwatched neutral provinces
    for (n = 0; n < attackableProvinces.size(); n++) {
      Province province = attackableProvinces.get(n);
      if (!province.canWatch(entity) && province.getOwner() == null) {
        attackTargets.add(k + random.nextInt(attackTargets.size() - k + 1), province);
      }
    }

    k = attackTargets.size();
    
    if (difficulty == Difficulty.EXTREME) {
      for (n = 0; n < attackableProvinces.size(); n++) {
        Province province = attackableProvinces.get(n);
        Entity owner = province.getOwner();
        if (owner != null && SimpleUserSession.isPlayer(owner.getAccount())) {
          if (province.seeRuler(entity)) {
            // attack player if seen ruler
            attackTargets.add(k + random.nextInt(attackTargets.size() - k + 1), province);
          }
        }
      }
    }
    // HARD adds human provinces with probability 1/2 and EXTREME with probability 2/3; human
    // provinces already added above can appear twice.
    if ((difficulty == Difficulty.HARD && random.nextInt(2) == 0)
        || (difficulty == Difficulty.EXTREME && random.nextInt(3) <= 1)) {
      k = attackTargets.size();
      // provinces of human players
      for (n = 0; n < attackableProvinces.size(); n++) {
        Province province = attackableProvinces.get(n);
        Entity owner = province.getOwner();
        if (owner != null && SimpleUserSession.isPlayer(owner.getAccount())) {
          attackTargets.add(k + random.nextInt(attackTargets.size() - k + 1), province);
        }
      }
    } 

    k = attackTargets.size();
      // watched owned provinces bordering our border provinces
      for (n = 0; n < attackableProvinces.size(); n++) {
        Province province = attackableProvinces.get(n);
        if (province.canWatch(entity) && province.getOwner() != null) {
          if (province.getNeighbors().containsSome(borderProvinces)) {
            attackTargets.add(k + random.nextInt(attackTargets.size() - k + 1), province);
          }
        }
      }
      
      k = attackTargets.size();

      // watched owned provinces not bordering our border provinces
      for (n = 0; n < attackableProvinces.size(); n++) {
        Province province = attackableProvinces.get(n);
        if (province.canWatch(entity) && province.getOwner() != null) { 
          if (!province.getNeighbors().containsSome(borderProvinces)) {
            attackTargets.add(k + random.nextInt(attackTargets.size() - k + 1), province);
          }
        }
      }
    
      // unwatched owned provinces
      k = attackTargets.size();
    
    // Last group: owned provinces the entity cannot watch.
    for (n = 0; n < attackableProvinces.size(); n++) {
      Province province = attackableProvinces.get(n);
      if (!province.canWatch(entity) && province.getOwner() != null) {
        attackTargets.add(k + random.nextInt(attackTargets.size() - k + 1), province);
      }
    }

    // attack the targets in order
    for (n = 0; n < attackTargets.size(); n++) {
      // EASY skips every target while it has fewer than 20 moves.
      if (difficulty == Difficulty.EASY && entity.getMoves() < 20) {
        // easy AI only attacks with enough moves left
        continue;
      }
      
      Province province = attackTargets.get(n);
      int strength;
      // Watched provinces use their real strength; others use the turn-based enemy estimate or the
      // neutral estimate.
      if (province.canWatch(entity)) {
        strength = province.getStrength();
      } else if (province.getOwner() != null) {
        strength = province.getStrength(enemyMilitaryEstimate);
      } else {
        strength = province.getStrength(neutralMilitaryEstimate);
      }

      int armyGoal;
      if (province.canWatch(entity) && province.getOwner() == null) {
        armyGoal = Math.round((strength + 100) * (1.0f + random.nextFloat() * 1.9f)); // 100% to 290% of strength + 100
      } else {
        // 101% to 401% of strength + 100, skewed towards the low end
        armyGoal = (int)Math.round((strength + 100) * (1.01f + 3.0f * Math.pow(random.nextFloat(), 3)));
      }
      // Every goal ends up at least 500, picked at random from 500 to 750.
      if (armyGoal < 500) {
        armyGoal = Math.round((float)500 * (1.0f + random.nextFloat() / 2)); // 500 to 750
      }
      
      // EXTRA weight for a seen ruler
      if (province.seeRuler(entity)) {
        if (difficulty != Difficulty.EASY && difficulty != Difficulty.NORMAL) {
          armyGoal = Math.round(armyGoal * (1.45f + random.nextFloat() * 1.85f)); // 145% to 330%
        }
      }

      if (difficulty == Difficulty.EXTREME) {
        if (province.getOwner() != null && SimpleUserSession.isPlayer(province.getOwner().getAccount())) {
          // extra for human player
          armyGoal = Math.round(armyGoal * (1.0f + random.nextFloat() * 2.5f)); // 100% to 350%
        }
      }

      // pick the best own neighbor to attack from
      Province sendBestNeighbor = null;
      
      // Starts at the minimum so that the first owned neighbour is always taken, even with
      // negative points.
      int pointsMax = Integer.MIN_VALUE;
      ProvinceList neighbors = world.findNeighbors(province);

      for (k = 0; k < neighbors.size(); k++) {
        Province neighbor = neighbors.get(k);

        if (neighbor.getOwner() == entity) {
            // Points favour neighbours holding more troops, scaled by recruiting cost.
            int points = (int)(10 * market.getRecruitingCost(neighbor.getMilitary()));

            // subtract shipping cost if not directly adjacent
            if (!neighbor.getNeighbors().contains(province)) {
              points = (int)(points - 10 * market.getShippingCost(armyGoal));
            }

            // less points if more borders		        
            int borderNo = world.getAttackableProvinces(neighbor).size();
            // Squares and scales the number of attackable neighbours: 1, 2 or 3 give 10, 40 or 90;
            // the ruler adds 3 and a tower adds 2 to the divisor, making such sources less
            // attractive.
            borderNo *= borderNo * 10; // 10, 40, 90, 160, 250 ...
            points = points / (borderNo + (neighbor.hasRuler() ? 3 : 0) + (neighbor.isTower() ? 2 : 0));

            if (points > pointsMax) {
              pointsMax = points;
              sendBestNeighbor = neighbor;
            }
        }
      }
      
      int minGuard = 0;
      if (difficulty != Difficulty.EASY && difficulty != Difficulty.NORMAL) {
        // keep a guard against the strongest other enemy next to the source
        int maxDefendPossible = 0;

        // Assumes a source was found, meaning the target has at least one neighbour owned by this
        // entity.
        ProvinceList ordProvinces = world.getAttackableProvinces(sendBestNeighbor);

        for (k = 0; k < ordProvinces.size(); k++) {
          Province ordProv = ordProvinces.get(k);
          if (ordProv == province || ordProv.getOwner() == null) {
            // skip if to be attacked or unowned
            continue;
          }

          if (ordProv.canWatch(entity)) {
            // if army in sight assume half of it
            if (ordProv.getStrength() / 2 > maxDefendPossible) {
              maxDefendPossible = ordProv.getStrength() / 2;
            }
          } else if (enemyMilitaryEstimate / 4 > maxDefendPossible) {
            // else a quarter of the enemy estimate
            maxDefendPossible = enemyMilitaryEstimate / 4;
          }
        }
        minGuard = maxDefendPossible;
      }

      // Recruits the missing troops, for example a goal of 900 with a guard of 300 and 700 troops
      // gives 500 recruits, and only if the entity has more money than they cost.
      if (recruitOK && sendBestNeighbor.getMilitary() < armyGoal + minGuard) {

        // we need to recruit
        int recruit = armyGoal + minGuard - sendBestNeighbor.getMilitary();
        long cost = market.getRecruitingCost(recruit);

        if (cost < entity.getMoney()) {
          recorder.enterRecruit(sendBestNeighbor, recruit); 
        }
      }
      
      Entity armyOwner = province.getOwner();
      // Recruits are not counted in getMilitary() on this copy. HARD and EXTREME still attack
      // human provinces 3 times in 4 even when the army is below the goal.
      if (sendBestNeighbor.getMilitary() >= armyGoal || 
          (difficulty != Difficulty.EASY && difficulty != Difficulty.NORMAL
              && armyOwner != null && SimpleUserSession.isPlayer(armyOwner.getAccount()) && random.nextInt(4) <= 2)) {
        // attack if strong enough, or often attack human players anyway
        
        int moveArmy = sendBestNeighbor.getMilitary();
        // With a guard in place the move is capped at the goal, so the surplus stays behind.
        if (minGuard > 0 && moveArmy > armyGoal) {
          // attack with only the goal to keep the guard
          moveArmy = armyGoal;
        }
        
        // The ruler's province keeps 10 troops; if 10 or fewer troops are present, nothing moves.
        if (sendBestNeighbor.hasRuler()) {
          // leave 10 with the ruler
          moveArmy -= 10;
        }
        
        if (moveArmy > 0) {
          recorder.enterMove(sendBestNeighbor, province, moveArmy, false);
        }

      }
    }
    
    if (difficulty != Difficulty.EASY) {
      Collections.sort(borderProvinces, new Comparator<Province>() {
        @Override
        public int compare(Province province0, Province province1) {
          int strength0 = province0.getStrength();
          int strength1 = province1.getStrength();
          return (strength0 == strength1) ? 0 : (strength0 < strength1 ? -1 : 1);
        }
      });
      
      // border provinces recruit against their strongest neighbor and fortify
      for (m = 0; m < borderProvinces.size(); m++) {
        Province borderProvince = borderProvinces.get(m);

        // find strength around
        ProvinceList neighbors = world.findNeighbors(borderProvince);
        int neighborStrength = 0;
        for (k = 0; k < neighbors.size(); k++) {
          Province neighbor = neighbors.get(k);
          if (neighbor.canWatch(entity)) {
            if (neighbor.getMilitary() > neighborStrength) {
              neighborStrength = neighbor.getMilitary();
            }
          } else {
            int myNeighborStrength;
            if (neighbor.getOwner() != null) {
              myNeighborStrength = enemyMilitaryEstimate;
            } else {
              myNeighborStrength = neutralMilitaryEstimate;
            }
            if (myNeighborStrength > neighborStrength) {
              neighborStrength = myNeighborStrength;
            }
          }
        }

        if (recruitOK) {
          // Example: the strongest neighbour at 500 gives between 515 and 1025 troops, minus those
          // already present.
          int recruit = Math.round((neighborStrength + 10) * (1.01f + random.nextFloat())); // 101% to 201%
          recruit -= borderProvince.getMilitary();

          if (recruit > 0) {
            long cost = market.getRecruitingCost(recruit);
            if (cost < entity.getMoney()) {
              recorder.enterRecruit(borderProvince, recruit);
            }
          }
        }
        
        int defParam = borderProvince.getMilitary();
        // Fortifies when the troops present would cost more to recruit than the fortification does
        // and the entity has more money than the fortification costs.
        if (!borderProvince.isFortified() && market.getRecruitingCost(defParam) > market.getFortifyCost() && market.getFortifyCost() < entity.getMoney()) {
          // fortify if the troops are worth more than the fortification
          recorder.enterBuild(borderProvince, Building.FORTIFICATION);
        }
        
      }
    }

    // move troops of safe provinces (without ruler) to the border or disband them
    if (difficulty != Difficulty.EASY) {
      for (n = 0; n < safeProvinces.size(); n++) {
        Province safeProvince = safeProvinces.get(n);
        // The ruler's province is skipped so that its guard is never moved away or disbanded.
        if (safeProvince.getMilitary() > 0 && !safeProvince.hasRuler()) {
          // find a bordering neighbor to move to
          ProvinceList defenseTargets = new ProvinceList();
          ProvinceList neighbors = safeProvince.getNeighbors();
          for (m = 0; m < neighbors.size(); m++) {
            Province province = neighbors.get(m);
            if (borderProvinces.contains(province)) {
              defenseTargets.add(province);
            }
          }
          
          if (defenseTargets.size() > 0) {
              // move every safe guard to a neighbor borderprovince
            Province closestDefense = defenseTargets.get(random.nextInt(defenseTargets.size()));
            recorder.enterMove(safeProvince, closestDefense, safeProvince.getMilitary(), false);
          } else {
            // Troops with no neighbouring border province are disbanded.
            recorder.enterDisband(safeProvince, safeProvince.getMilitary());
          }
        }
        
      }
    }
    
    // answer the first message from a human player
    for (n = 0; n < notices.size(); n++) {
      Notice notice = notices.get(n);
      if (notice instanceof Message && SimpleUserSession.isPlayer(notice.getSender().getAccount())) {
        recorder.enterMessage(notice.getSender(), "Got your message! I am hereby letting you know that you will loose...");
        break;
      }
    }
    
  }
  
}
