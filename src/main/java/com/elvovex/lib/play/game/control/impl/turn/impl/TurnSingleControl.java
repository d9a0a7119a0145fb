/*
 * Runs a turn-based game for one local player by forwarding every game operation to a TurnMachine,
 * while keeping all game state in memory on this object. The machine never touches the fields
 * directly; it receives a TurnStoreImpl whose reads and writes go straight to this control's
 * world, changes, entries, status, trigger and report. A new store is made for each call, but they
 * all share the same fields, so writes from one call are visible to the next. The world is either
 * passed in or decoded from an Input, and save writes the current world back through the machine.
 */
package com.elvovex.lib.play.game.control.impl.turn.impl;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.disp.log.control.RecordAdapter;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.GameSingleControl;
import com.elvovex.lib.play.game.control.impl.turn.TurnControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameReport;
import com.elvovex.lib.play.game.model.turn.TurnCoder;
import com.elvovex.lib.play.game.model.turn.TurnMachine;
import com.elvovex.lib.play.game.model.turn.TurnStore;
import com.elvovex.lib.play.mode.control.impl.single.SingleManager;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Turn-based game control for a single player.
 * 
 *
 */
public class TurnSingleControl extends GameSingleControl implements TurnControl {

  // game state
  private GameReport report;
  /**
   * There is a single status for the only player. The store's per-account status methods ignore
   * the account and read or write this one value.
   */
  private BitGroup status;  
  private DateTime trigger;
  private Object world;  
  /**
   * Keyed by change number. The public constructor passes a TreeMap, so range scans visit keys in
   * ascending order.
   */
  private Map<Long,Object> changes;
  /**
   * Holds the pending entry for each account, written by putEntry and emptied by clearEntry or
   * clearEntries.
   */
  private Map<Account,Object> entries;

  // the "software" behind this object
  private TurnMachine machine;
  
  public TurnSingleControl(Object world, TurnMachine machine) throws GameException, IOException {
    // Starts with an empty sorted change map and an empty entry map. The implicit superclass
    // constructor has already created the game, so getGame() is non-null by the time create runs.
    this(world, new TreeMap<>(), new HashMap<>(), machine);
  }

  public TurnSingleControl(Input input, TurnMachine machine) throws GameException, IOException {
    // Only the world is rebuilt from the input; changes and entries start empty and are not
    // restored. create is still invoked on the decoded world.
    this(machine.decodeWorld(input), machine);
  }

  private TurnSingleControl(Object world, Map<Long,Object> changes, Map<Account,Object> entries, TurnMachine machine) throws GameException, IOException {
    this.world = world;
    this.changes = changes;
    this.entries = entries;
    // All fields must be assigned before create is called, because the store passed to it reads
    // them. create receives both that store and the world it already holds.
    this.machine = machine;

    // call create
    this.machine.create(getStore(getGame()), world);
  }
  
  @Override
  public void save(Output output) throws IOException {
    // Encodes the current world, which the machine may have replaced through putWorld since
    // construction.
    machine.encodeWorld(output, world);
  }
    
  @Override
  public TurnCoder getCoder() {
    // No coder is supplied, so callers receive null.
    return null;
  }

  public Object getWorld() {
    return world;
  }

  private TurnStore getStore(Game game) {
    // The game argument is ignored; the store always works on this control's own game.
    return new TurnStoreImpl(this);
  }

  @Override
  public Object getWorld(Logon logon, Game game) throws GameException, IOException {
    // Each operation forwards to the machine with a fresh store and the logon's account, so all
    // game rules live in the machine.
    return machine.getWorld(getStore(game), logon.getAccount());
  }

  @Override
  public Object getChange(Logon logon, Game game, long change) throws GameException, IOException {
    return machine.getChange(getStore(game), logon.getAccount(), change);
  }

  @Override
  public List<Object> getChanges(Logon logon, Game game, long index, long endIndex) throws GameException, IOException {
    return machine.getChanges(getStore(game), logon.getAccount(), index, endIndex);
  }
  
  @Override
  public void submit(Logon logon, Game game, Object entry) throws GameException, IOException {
    machine.submit(getStore(game), logon.getAccount(), entry);
  }

  @Override
  public void reset(Logon logon, Game game) throws GameException, IOException {
    machine.reset(getStore(game), logon.getAccount());
  }
  
  @Override
  public void command(Logon logon, Game game, Object command) throws GameException, IOException {
    machine.command(getStore(game), logon.getAccount(), command);
  }
  
  @Override
  public void start(Logon logon, Game game) throws GameException, IOException {
    machine.start(getStore(game), logon.getAccount());
  }

  @Override
  public void update(Logon logon, Game game) throws GameException, IOException {
    machine.update(getStore(game), logon.getAccount());
  }
  
  /**
   * Exposes the owning control's private fields to the machine. It holds no state of its own
   * besides the control reference.
   */
  static class TurnStoreImpl implements TurnStore {
  
    private TurnSingleControl control;

    public TurnStoreImpl(TurnSingleControl control) {
      this.control = control;
    }

    @Override
    public Game getGame() {
      return control.getGame();
    }
  
    @Override
    public Object getWorld() throws IOException {
      return control.world;
    }

    @Override
    public void putWorld(Object world) throws IOException {
      control.world = world;
    }

    @Override
    public Object getChange(long change) throws IOException {
      return control.changes.get(change);
    }

    @Override
    public void putChange(long change, Object item) throws IOException {
      control.changes.put(change, item);
    }
    
    /**
     * Half-open range: index included, endIndex not. The changes map is sorted by key, so results
     * are in index order.
     */
    @Override
    public List<Object> getChanges(long index, long endIndex) throws IOException {
      // For example, with change keys 3, 5 and 7, an index of 4 and an endIndex of 7 give only the
      // value at key 5.
      List<Object> changes = new ArrayList<>();
      Set<Map.Entry<Long, Object>> entries = control.changes.entrySet();
      for (Map.Entry<Long, Object> entry : entries) {
        long key = entry.getKey();
        if (key >= index && key < endIndex) {
          changes.add(entry.getValue());
        }
      }
      return changes;
    }

    @Override
    public void clearChange(long change) throws IOException {
      control.changes.remove(change);
    }

    @Override
    public void clearChanges(long index, long endIndex) throws IOException {
      // Removal goes through the iterator, because removing from the map while iterating its entry
      // set would throw ConcurrentModificationException. The range is half-open, as in getChanges.
      Iterator<Map.Entry<Long, Object>> iterator = control.changes.entrySet().iterator();
      while (iterator.hasNext()) {
        long key = iterator.next().getKey();
        if (key >= index && key < endIndex) {
          iterator.remove();
        }
      }
    }
    
    @Override
    public Object getEntry(Account account) throws IOException {
      return control.entries.get(account);
    }
    
    @Override
    public void putEntry(Account account, Object order) throws IOException {
      control.entries.put(account, order);
    }
    
    @Override
    public Map<Account,Object> getEntries() throws IOException {
      // Returns the live map, so any change the caller makes to it alters this control's entries.
      return control.entries;
    }

    @Override
    public void clearEntry(Account account) throws IOException {
      control.entries.remove(account);
    }
  
    @Override
    public void clearEntries() throws IOException {
      control.entries.clear();
    }

    @Override
    public void trigger(DateTime dateTime) throws IOException {
      // Only the latest trigger time is kept; each call overwrites the previous one.
      control.trigger = dateTime;
    }

    @Override
    public void updateGame(String password) throws IOException {
      Game game = control.getGame();
      // Only whether a password was given is kept; the password text itself is not stored.
      game.setPassword(password != null);
    }
    
    @Override
    public void updateGame(String scenario, String objective, String statement, String setting) throws IOException {
      Game game = control.getGame();
      game.setScenario(scenario);
      game.setObjective(objective);
      game.setStatement(statement);
      game.setSetting(setting);
    }
    
    @Override
    public void updateGame(String progress, BitGroup condition) throws IOException {
      Game game = control.getGame();
      game.setProgress(progress);
      game.setCondition(condition);
    }
    
    @Override
    public void updateGame(DateTime inactive) throws IOException {
      Game game = control.getGame();
      game.setInactive(inactive);
    }
    
    @Override
    public void reportGame(GameReport report) throws IOException {
      // Keeps the latest report, replacing any earlier one.
      control.report = report;
    }

    @Override
    public AccountList getPlayers(BitGroup statusSet, BitGroup statusMask) throws IOException {
      // return list depending on status
      AccountList accounts = new AccountList();      
      // Matches the single player's status against the filter. With both a mask and a set, the
      // masked bits must equal the set. With only a mask, any shared bit is enough. With only a
      // set, the whole status must equal it. No status, or neither filter, yields an empty list.
      // For example, status 0b0110 with mask 0b0100 and set 0b0100 gives 0b0100, which equals the
      // set, so the player is listed.
      if (control.status != null) {
        if (statusMask != null) {
          if (statusSet != null) {
            if ((control.status.getBits() & statusMask.getBits()) == statusSet.getBits()) {
              accounts.add(SingleManager.getPlayer());
            }
          } else {
            if ((control.status.getBits() & statusMask.getBits()) != 0) {
              accounts.add(SingleManager.getPlayer());
            }
          }
        } else {
          if (statusSet != null) {
            if (control.status.getBits() == statusSet.getBits()) {
              accounts.add(SingleManager.getPlayer());
            }
          }
        }
      }
      return accounts;
    }

    @Override
    public BitGroup getStatus(Account account) throws IOException {
      return control.status;
    }
  
    @Override
    public void updatePlayer(Account account, BitGroup status) throws IOException {
      control.status = status;
    }

    @Override
    public void appendMessage(Account account, String message) throws IOException {
      try {
        WallMessage wallMessage = new WallMessage();
        wallMessage.setAccount(account);
        wallMessage.setDateTime(new DateTime());
        wallMessage.setText(message);
        // Posts to the wall under the game's id, stamped with the current date and time. A
        // WallException is rethrown as an IOException that carries only its message.
        control.getWallAdapter().appendMessage(control.getGame().getId(), wallMessage);
      }
      catch (WallException e) {
        // translate exception
        throw new IOException(e.getMessage());
      }
    }
    
    @Override
    public NoteAdapter getNoteAdapter() throws IOException {
      return control.getNoteAdapter();
    }
    
    @Override
    public UserAdapter getUserAdapter() throws IOException {
      // No user, mail, product, value, event, score, honor, record or property adapters are
      // supplied in single-player mode, so these getters all return null to their callers.
      return null;
    }
    
    @Override
    public UserNotifier getUserNotifier() throws IOException {
      return null;
    }
    
    @Override
    public MailAdapter getMailAdapter() throws IOException {
      return null;
    }
    
    @Override
    public ProductAdapter getProductAdapter() throws IOException {
      return null;
    }
    
    @Override
    public ValueAdapter getValueAdapter(long id) throws IOException {
      return null;
    }
    
    @Override
    public EventAdapter getEventAdapter(long id) throws IOException {
      return null;
    }
    
    @Override
    public ScoreAdapter getScoreAdapter(long id) throws IOException {
      return null;
    }
    
    @Override
    public HonorAdapter getHonorAdapter(long id) throws IOException {
      return null;
    }
    
    @Override
    public RecordAdapter getRecordAdapter() throws IOException {
      return null;
    }

    @Override
    public PropertyAdapter getLocalAdapter() throws IOException {
      return null;
    }
    
    @Override
    public PropertyAdapter getGlobalAdapter() throws IOException {
      return null;
    }
  
  }

}
