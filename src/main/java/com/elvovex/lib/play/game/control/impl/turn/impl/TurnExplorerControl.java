/*
 * Runs a TurnMachine against in-memory state for one game; the world, the changes by index, the
 * entries by account and the statuses by account are all fields of this control. Each turn call
 * builds a TurnStoreImpl over this control and passes it, with the caller's account, to the
 * machine, so whatever the machine stores lands directly in these fields. setup reloads the world
 * through the parent class and clears the maps. createGame seeds the world and lets the machine
 * build its start state, and save writes the current world back through the parent. The store
 * ignores triggers, reports and name updates, and returns null for every adapter except the note
 * adapter.
 */
package com.elvovex.lib.play.game.control.impl.turn.impl;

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
import com.elvovex.lib.play.game.control.impl.GameExplorerControl;
import com.elvovex.lib.play.game.control.impl.turn.TurnControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameReport;
import com.elvovex.lib.play.game.model.turn.TurnCoder;
import com.elvovex.lib.play.game.model.turn.TurnMachine;
import com.elvovex.lib.play.game.model.turn.TurnStore;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleUserSession;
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
 * Implementation of the GameControl for exploring the game.
 */
public class TurnExplorerControl extends GameExplorerControl implements TurnControl {

	/**
	 * Current world as read and written through the store; setup replaces it only if loading
	 * succeeds.
	 */
	private Object world;
	/**
	 * Created as a TreeMap, so iteration runs in ascending index order.
	 */
	private Map<Long, Object> changes;
	private Map<Account, Object> entries;
	/**
	 * Player statuses keyed by account; getPlayers looks only at the accounts in this map.
	 */
	private Map<Account, BitGroup> statuses;
	private TurnMachine machine;

	public TurnExplorerControl(String path, TurnMachine machine) {
		this(path, new TreeMap<Long, Object>(), new HashMap<Account, Object>(), machine);
	}
	
	/**
	 * statuses is not a parameter and is always a new HashMap, seeded with one account from
	 * SimpleUserSession.createPlayer that holds a new BitGroup.
	 */
	private TurnExplorerControl(String path, Map<Long, Object> changes, Map<Account, Object> entries, TurnMachine machine) {
		super(path);
		this.changes = changes;
		this.entries = entries;
		this.statuses = new HashMap<Account, BitGroup>();
		this.machine = machine;
		
		// add current user with player status, etc.
		statuses.put(SimpleUserSession.createPlayer(), new BitGroup());
	}

	@Override
	public void save(Game game) throws IOException {
		// Calls the parent's updateGame and then putWorld with the current in-memory world, in
		// that order.
		updateGame(game);
		putWorld(game, world);
	}

	@Override
	public TurnCoder getCoder() {
		return machine;
	}
	
	@Override
	public void setup(Game game) {
		super.setup(game);

		// read world
		try {
			// If reading fails, the exception is dropped and world keeps its earlier value, while
			// the maps below are still cleared.
			world = getWorld(game);
		} catch (Exception e) {
			// ignore
		}
		
		// clear changes, entries, and players
		changes.clear();
		entries.clear();
		// The seed account is removed here and added again just below, so after setup it is the
		// only account in statuses.
		statuses.clear();
		
		// add current user with player status, etc.
		statuses.put(SimpleUserSession.createPlayer(), new BitGroup());
	}

	/**
	 * A new store is made on every call, but it keeps no data of its own, only this control, so
	 * stores made for separate calls see the same state.
	 */
	private TurnStore getStore(Game game) {
		return new TurnStoreImpl(this);
	}

	@Override
	public Game createGame(String scenario, Object world) throws IOException {
		Game game = super.createGame(scenario, world);
		// world is set before machine.create, so the store hands this world to the machine while
		// it creates.
		this.world = world;
		try {
			machine.create(getStore(game), world);
			return game;
		} catch (GameException e) {
			// The GameException is turned into an IOException that carries only its message.
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public Object getWorld(Logon user, Game game) throws GameException, IOException {
		// Each turn call passes the logon's account, not the whole logon, to the machine.
		return machine.getWorld(getStore(game), user.getAccount());
	}

	@Override
	public Object getChange(Logon user, Game game, long index) throws GameException, IOException {
		return machine.getChange(getStore(game), user.getAccount(), index);
	}

	@Override
	public List<Object> getChanges(Logon user, Game game, long index, long endIndex) throws GameException, IOException {
		return machine.getChanges(getStore(game), user.getAccount(), index, endIndex);
	}

	@Override
	public void submit(Logon user, Game game, Object entry) throws GameException, IOException {
		machine.submit(getStore(game), user.getAccount(), entry);
	}

	@Override
	public void reset(Logon user, Game game) throws GameException, IOException {
		machine.reset(getStore(game), user.getAccount());
	}

	@Override
	public void command(Logon user, Game game, Object command) throws GameException, IOException {
		machine.command(getStore(game), user.getAccount(), command);
	}

	@Override
	public void start(Logon user, Game game) throws GameException, IOException {
		machine.start(getStore(game), user.getAccount());
	}

	@Override
	public void update(Logon user, Game game) throws GameException, IOException {
		machine.update(getStore(game), user.getAccount());
	}
	
	/**
	 * Store view whose every read and write goes straight to the control's fields; it keeps no
	 * copy.
	 */
	static class TurnStoreImpl implements TurnStore {
		
		private TurnExplorerControl control;
		
		public TurnStoreImpl(TurnExplorerControl control) {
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
			// Every key is scanned; with keys 1, 2 and 5 and the range 2 to 5, only the change at
			// 2 is returned.
			List<Object> changes = new ArrayList<Object>();
			Set<Map.Entry<Long, Object>> entries = control.changes.entrySet();
			// The range is half-open, [index, endIndex). The changes map is sorted by key, so
			// the returned changes are in index order.
			for (Map.Entry<Long, Object> entry : entries) {
				long key = entry.getKey();
				if ((key >= index) && (key < endIndex)) {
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
			// Removing through the iterator drops entries during the walk without a
			// ConcurrentModificationException; with keys 1, 2 and 5 and the range 1 to 3, keys 1
			// and 2 are removed.
			Iterator<Map.Entry<Long, Object>> iterator = control.changes.entrySet().iterator();
			while (iterator.hasNext()) {
				long key = iterator.next().getKey();
				if ((key >= index) && (key < endIndex)) {
					iterator.remove();
				}
			}
		}

		@Override
		public Object getEntry(Account user) throws IOException {
			return control.entries.get(user);
		}

		@Override
		public void putEntry(Account user, Object order) throws IOException {
			control.entries.put(user, order);
		}

		@Override
		public Map<Account, Object> getEntries() throws IOException {
			// Returns the live map, so changes made by the caller alter the control's entries.
			return control.entries;
		}

		@Override
		public void clearEntry(Account user) throws IOException {
			control.entries.remove(user);
		}

		@Override
		public void clearEntries() throws IOException {
			control.entries.clear();
		}

		/**
		 * Triggers, plain name updates and reports are accepted and ignored here.
		 */
		@Override
		public void trigger(DateTime dateTime) throws IOException {
			// nope
		}

		@Override
		public void updateGame(String name) throws IOException {
			// nope
		}
		
		@Override
		public void updateGame(String scenario, String objective, String statement, String setting) throws IOException {
			// The game held by the control is changed in place.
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
			// nope
		}
		
		@Override
		public AccountList getPlayers(BitGroup statusSet, BitGroup statusMask) throws IOException {
			// An account is kept by one of three tests. With a mask and a set, the masked bits
			// must equal the set: status 101, mask 001 and set 001 give 001, so it is kept. With
			// only a mask, any shared bit keeps it. With only a set, the bits must match exactly.
			// With neither, or with a null status, no account is added.
			AccountList accounts = new AccountList();
			for (Map.Entry<Account, BitGroup> entry : control.statuses.entrySet()) {
				Account account = entry.getKey();
				BitGroup status = entry.getValue();
				if (status != null) {
					if (statusMask != null) {
						if (statusSet != null) {
							if ((status.getBits() & statusMask.getBits()) == statusSet.getBits()) {
								accounts.add(account);
							}
						} else {
							if ((status.getBits() & statusMask.getBits()) != 0) {
								accounts.add(account);
							}
						}
					} else if (statusSet != null) {
						if (status.getBits() == statusSet.getBits()) {
							accounts.add(account);
						}
					}
				}
			}
			return accounts;
		}
		
		@Override
		public BitGroup getStatus(Account user) throws IOException {
			return control.statuses.get(user);
		}
		
		@Override
		public void updatePlayer(Account user, BitGroup status) throws IOException {
			// Adds or replaces the status; a null status is stored but then skipped by getPlayers.
			control.statuses.put(user, status);
		}

		@Override
		public void appendMessage(Account user, String message) throws IOException {
			try {
				// The message is posted under the current game's id, and any WallException is
				// rethrown as an IOException with its message.
				WallMessage wallMessage = new WallMessage();
				wallMessage.setAccount(user);
				wallMessage.setDateTime(new DateTime());
				wallMessage.setText(message);
				this.control.getWallAdapter().appendMessage(getGame().getId(), wallMessage);
			} catch (WallException e) {
				throw new IOException(e.getMessage());
			}
		}

		@Override
		public NoteAdapter getNoteAdapter() throws IOException {
			return control.getNoteAdapter();
		}

		@Override
		public UserAdapter getUserAdapter() throws IOException {
			// This getter and the adapter getters below return null here; only the note adapter is
			// delegated to the control.
			return null;
		}

		@Override
		public UserNotifier getUserNotifier() throws IOException {
			// nope
			return null;
		}

		@Override
		public MailAdapter getMailAdapter() throws IOException {
			// nope
			return null;
		}

		@Override
		public ProductAdapter getProductAdapter() throws IOException {
			// nope
			return null;
		}

		@Override
		public ValueAdapter getValueAdapter(long user) throws IOException {
			// nope
			return null;
		}

		@Override
		public EventAdapter getEventAdapter(long user) throws IOException {
			// nope
			return null;
		}

		@Override
		public ScoreAdapter getScoreAdapter(long user) throws IOException {
			// nope
			return null;
		}

		@Override
		public HonorAdapter getHonorAdapter(long user) throws IOException {
			// nope
			return null;
		}

		@Override
		public RecordAdapter getRecordAdapter() throws IOException {
			// nope
			return null;
		}

		@Override
		public PropertyAdapter getLocalAdapter() throws IOException {
			// nope
			return null;
		}

		@Override
		public PropertyAdapter getGlobalAdapter() throws IOException {
			// nope
			return null;
		}		
	}

}
