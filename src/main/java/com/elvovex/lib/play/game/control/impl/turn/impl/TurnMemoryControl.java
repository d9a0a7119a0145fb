/*
 * Holds one turn-based game entirely in memory and runs it through a TurnMachine. The control
 * keeps the world object, a map of numbered changes, one pending entry per account and a status
 * per account. The nested TurnStoreImpl exposes those fields to the machine, which reads and
 * rewrites them during each call. Every public turn method builds a fresh store and forwards the
 * logon's account to the machine, with no logon check of its own. Construction decodes or takes a
 * world, then lets the machine set it up through a store; save writes only the world back out.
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
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.GameMemoryControl;
import com.elvovex.lib.play.game.control.impl.turn.TurnControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameReport;
import com.elvovex.lib.play.game.model.turn.TurnCoder;
import com.elvovex.lib.play.game.model.turn.TurnMachine;
import com.elvovex.lib.play.game.model.turn.TurnStore;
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
 * Memory-based control.
 *
 */
public class TurnMemoryControl extends GameMemoryControl implements TurnControl {

    /**
     * Current world. The machine replaces it through TurnStoreImpl.putWorld, and it is the only
     * state that save encodes.
     */
    private Object world;
    /**
     * Changes keyed by index. The public constructors always supply a TreeMap, so iteration runs
     * in ascending index order and getChanges returns them sorted.
     */
    private Map<Long, Object> changes;
    /**
     * At most one entry per account, because a later putEntry for the same account replaces the
     * earlier one.
     */
    private Map<Account, Object> entries;
    /**
     * Per-account status bits, written by updatePlayer and filtered by getPlayers. The map always
     * starts empty and is never saved, so a control restored from input has no player statuses
     * until the machine sets them again.
     */
    private Map<Account, BitGroup> statuses;
    
    private TurnMachine machine;

    /**
     * Creates the memory manager from input stream data. 
     * @param input
     * @param machine
     * @throws GameException
     * @throws IOException
     */
    TurnMemoryControl(Input input, TurnMachine machine) throws GameException, IOException {
        // Only the world is read from the input; changes, entries and statuses start empty,
        // matching what save writes.
        this(machine.decodeWorld(input), machine);
    }
    
    /**
     * Creates a new memory manager for the given game world. 
     * @param world
     * @param machine
     * @throws GameException
     */
    TurnMemoryControl(Object world, TurnMachine machine) throws GameException, IOException {
        // A TreeMap keeps changes ordered by index, while entries need no order and use a HashMap.
        this(world, new TreeMap<Long, Object>(), new HashMap<Account, Object>(), machine);
    }
    
    /**
     * Creates a prefilled memory manager. 
     * @param world
     * @param changes
     * @param entries
     * @param machine
     * @throws GameException
     */
    private TurnMemoryControl(Object world, Map<Long, Object> changes, Map<Account, Object> entries, TurnMachine machine) throws GameException, IOException {
        // All fields, statuses included, are assigned before machine.create runs. This order
        // matters because the store handed to the machine reads and writes these fields directly,
        // and calling create earlier would expose null maps.
        this.world = world;
        this.changes = changes;
        this.entries = entries;
        this.statuses = new HashMap<Account, BitGroup>();
        this.machine = machine;
        
        // initialize the world
        this.machine.create(this.getStore(this.getGame()), world);
    }
    
    /**
     * Saves the state of the manager to the given output stream.
     * @param output
     * @throws IOException
     */
    @Override
    public void save(Output output) throws IOException {
        // Encodes the world only. Pending entries, stored changes and statuses are not written, so
        // the decoding constructor rebuilds a control with empty maps.
        machine.encodeWorld(output, world);
    }
    
    @Override
    public TurnCoder getCoder() {
        // The machine itself serves as the coder.
        return machine;
    }

    public Object getWorld() {
        return world;
    }
    
    /**
     * The game argument is ignored. Each call returns a new view over this control's fields that
     * holds nothing of its own, so stores created at different times see the same data.
     */
    private TurnStore getStore(Game game) {
        return new TurnStoreImpl(this);
    }

    /**
     * Unlike TurnLocalControl, no validator is consulted here or in the methods below; the logon
     * is used only for its account.
     */
    @Override
    public Object getWorld(Logon logon, Game game) throws GameException, IOException {
        return machine.getWorld(this.getStore(game), logon.getAccount());
    }
    
    @Override
    public Object getChange(Logon logon, Game game, long index) throws GameException, IOException {
        return machine.getChange(this.getStore(game), logon.getAccount(), index);
    }

    @Override
    public List<Object> getChanges(Logon logon, Game game, long index, long endIndex) throws GameException, IOException {
        return machine.getChanges(this.getStore(game), logon.getAccount(), index, endIndex);
    }
    
    @Override
    public void submit(Logon logon, Game game, Object entry) throws GameException, IOException {
        machine.submit(this.getStore(game), logon.getAccount(), entry);
    }

    @Override
    public void reset(Logon logon, Game game) throws GameException, IOException {
        machine.reset(this.getStore(game), logon.getAccount());
    }
    
    @Override
    public void command(Logon logon, Game game, Object command) throws GameException, IOException {
        machine.command(this.getStore(game), logon.getAccount(), command);
    }

    @Override
    public void start(Logon logon, Game game) throws GameException, IOException {
        machine.start(this.getStore(game), logon.getAccount());
    }
    
    @Override
    public void update(Logon logon, Game game) throws GameException, IOException {
        machine.update(this.getStore(game), logon.getAccount());
    }

    
    /**
     * Lets the machine act on a TurnMemoryControl. It holds nothing but the control reference, so
     * every read and write goes straight to the control's fields.
     */
    static class TurnStoreImpl implements TurnStore {
        
        private TurnMemoryControl control;
        
        public TurnStoreImpl(TurnMemoryControl control) {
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
        public Object getChange(long index) throws IOException {
            return control.changes.get(index);
        }

        @Override
        public void putChange(long index, Object change) throws IOException {
            control.changes.put(index, change);
        }

        @Override
        public List<Object> getChanges(long index, long endIndex) throws IOException {
            // Scans every stored change and collects the values whose index lies in the half-open
            // range [index, endIndex). For example, keys 3, 4 and 5 with index 4 and endIndex 6
            // give the changes at 4 and 5. An endIndex not above index gives an empty list, and
            // gaps in the keys are simply skipped.
            List<Object> changes = new ArrayList<Object>();
            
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
        public void clearChange(long index) throws IOException {
            control.changes.remove(index);
        }

        @Override
        public void clearChanges(long index, long endIndex) throws IOException {
            // Removes through the iterator, since removing from the map itself mid-loop would
            // throw ConcurrentModificationException. The range is half-open, as in getChanges.
            Set<Map.Entry<Long, Object>> entries = control.changes.entrySet();
            Iterator<Map.Entry<Long, Object>> iterator = entries.iterator();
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

        /**
         * Returns the live map, so anything the caller adds or removes changes this control's
         * entries.
         */
        @Override
        public Map<Account, Object> getEntries() throws IOException {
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
            // n/a
        }
        
        /**
         * Records only whether a password is present; the password text itself is not kept.
         */
        @Override
        public void updateGame(String password) throws IOException {
            Game game = control.getGame();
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
        public void reportGame(GameReport report) throws IOException {
            // n/a
        }

        @Override
        public void updateGame(DateTime inactive) throws IOException {
            Game game = control.getGame();
            game.setInactive(inactive);
        }
        
        /**
         * Selects accounts by status bits, and accounts with a null status are never returned.
         * With a mask, a status matches when its masked bits equal statusSet, or, if statusSet is
         * null, when any masked bit is set. Without a mask, only an exact match with statusSet
         * counts, and with both null no account is returned. For example, status 0b0110 masked
         * with 0b0011 gives 0b0010, which matches statusSet 0b0010 but not 0b0011.
         */
        @Override
        public AccountList getPlayers(BitGroup statusSet, BitGroup statusMask) throws IOException {
            AccountList accounts = new AccountList();
            for (Map.Entry<Account, BitGroup> entry : control.statuses.entrySet()) {
                Account account = entry.getKey();
                BitGroup status = entry.getValue();
                if (status != null) {
                    if (statusMask != null) {
                        if (statusSet != null) {
                            if ((status.getBits() & statusMask.getBits()) == statusSet.getBits()) accounts.add(account);
                        } else {
                            if ((status.getBits() & statusMask.getBits()) != 0) accounts.add(account);
                        }
                    } else {
                        if ((statusSet != null) && (status.getBits() == statusSet.getBits())) accounts.add(account);
                    }
                }
            }

            return accounts;
        }
        
        @Override
        public BitGroup getStatus(Account account) throws IOException {
            return control.statuses.get(account);
        }
        
        @Override
        public void updatePlayer(Account account, BitGroup status) throws IOException {
            control.statuses.put(account, status);
        }
        
        /**
         * Posts the text to the game's wall under the game id, stamped with the current time. A
         * WallException is rethrown as an IOException carrying only its message, so callers see
         * the store's usual IOException.
         */
        @Override
        public void appendMessage(Account account, String message) throws IOException {
            try {
                WallMessage wallMessage = new WallMessage();
                wallMessage.setAccount(account);
                wallMessage.setDateTime(new DateTime());
                wallMessage.setText(message);
                this.control.getWallAdapter().appendMessage(this.control.getGame().getId(), wallMessage);
            } catch (WallException e) {
                throw new IOException(e.getMessage());
            }
        }

        @Override
        public NoteAdapter getNoteAdapter() throws IOException {
            return control.getNoteAdapter();
        }

        /**
         * This and every adapter getter below always return null. A machine running on the memory
         * store therefore gets no user, notifier, mail, product, value, event, score, honor,
         * record or property adapter.
         */
        @Override
        public UserAdapter getUserAdapter() throws IOException {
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
