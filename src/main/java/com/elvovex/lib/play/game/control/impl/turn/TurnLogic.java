/*
 * Connects a turn-based game engine to storage, triggers and transactions. The GameLogic lifecycle
 * hooks (create, join, disjoin, delete) forward to the engine, and the public methods run one
 * engine call each inside an UberTransaction. The engine never holds a DAO: every call gets a
 * fresh TurnStoreImpl bound to one game, which sends world, change, entry, trigger and game-record
 * access back to this class's private helpers. A per-game Trigger row, keyed by the game id,
 * carries the time the engine asks for, and getUpdateList turns the triggers listed for the
 * current time into games for TurnUpdater to update.
 */
package com.elvovex.lib.play.game.control.impl.turn;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.comm.wall.control.WallAdapter;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.exec.trigger.model.Trigger;
import com.elvovex.lib.exec.trigger.model.TriggerList;
import com.elvovex.lib.exec.trigger.store.TriggerDao;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.GameLogic;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.game.model.GameReport;
import com.elvovex.lib.play.game.model.turn.TurnCoder;
import com.elvovex.lib.play.game.model.turn.TurnEngine;
import com.elvovex.lib.play.game.model.turn.TurnStore;
import com.elvovex.lib.play.game.store.ChangeDao;
import com.elvovex.lib.play.game.store.EntryDao;
import com.elvovex.lib.play.game.store.GameDao;
import com.elvovex.lib.play.game.store.PlayerDao;
import com.elvovex.lib.play.game.store.WorldDao;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TurnLogic extends GameLogic {

	/**
	 * Holds the turn rules and is also handed out as the TurnCoder by getCoder, so one object both
	 * runs turns and encodes their data.
	 */
	private TurnEngine engine;
	
	private WorldDao worldDao;
	private ChangeDao changeDao;
	private EntryDao entryDao;
	private TriggerDao triggerDao;

	public TurnLogic(String name, Version version, 
			UserAdapter userAdapter, UserNotifier userNotifier, MailAdapter mailAdapter, ProductAdapter productAdapter,
			Map<Long,ValueAdapter> valueAdapters, Map<Long,EventAdapter> eventAdapters,
			Map<Long,ScoreAdapter> scoreAdapters, Map<Long,HonorAdapter> honorAdapters, 
			RecordAdapter recordAdapter, PropertyAdapter localAdapter, PropertyAdapter globalAdapter,
			GameDao gameDao, PlayerDao playerDao, WallAdapter wallAdapter, NoteAdapter noteAdapter, 
			TurnEngine engine, 
			WorldDao worldDao, ChangeDao changeDao, EntryDao entryDao, TriggerDao triggerDao) {
		super(name, version, userAdapter, userNotifier, mailAdapter, productAdapter, valueAdapters, eventAdapters, scoreAdapters, honorAdapters, recordAdapter, localAdapter, globalAdapter, gameDao, playerDao, wallAdapter, noteAdapter);
		this.engine = engine;
		this.worldDao = worldDao;
		this.changeDao = changeDao;
		this.entryDao = entryDao;
		this.triggerDao = triggerDao;
	}

	public TurnCoder getCoder() {
		return engine;
	}

	/**
	 * A new store per call means its world and change caches last only for that one engine call;
	 * two calls on the same game never share cached data.
	 */
	private TurnStore getStore(Game game) {
		return new TurnStoreImpl(this, game);
	}

	@Override
	protected final void create(Game game, Object world) throws GameException, IOException {
		// The world is stored before the engine runs, so a store.getWorld() inside engine.create
		// already finds it.
		worldDao.put(game, world);
		
		// create the initial trigger time
		Trigger trigger = new Trigger();
		// The trigger shares the game id so trigger() and delete() can find it again with
		// triggerDao.get(game.getId()); it starts with no time set.
		trigger.setId(game.getId());
		trigger.setDateTime(null);
		triggerDao.create(trigger);

		engine.create(getStore(game), world);
	}

	@Override
	protected final void join(Game game, Account account, Object option) throws GameException, IOException {
		engine.join(getStore(game), account, option);
	}

	@Override
	protected final void disjoin(Game game, Account account) throws GameException, IOException {
		engine.disjoin(getStore(game), account);
	}

	@Override
	protected final void delete(Game game, Account account) throws GameException, IOException {
		// The engine runs first, while world, changes and entries still exist, and only then are
		// the trigger and the per-game data removed.
		engine.delete(getStore(game), account);

		// trigger
		triggerDao.remove(triggerDao.get(game.getId()));
		
		// clean up
		changeDao.remove(game);
		entryDao.remove(game);
		worldDao.remove(game);
	}

	private Object getWorld(Game game) throws IOException {
		return worldDao.get(game);
	}

	private void putWorld(Game game, Object world) throws IOException {
		worldDao.put(game, world);
	}

	private Object getChange(Game game, long index) throws IOException {
		return changeDao.get(game, index);
	}

	private void putChange(Game game, long index, Object change) throws IOException {
		changeDao.put(game, index, change);
	}
	
	private List<Object> getChanges(Game game, long index, long endIndex) throws IOException {
		return changeDao.list(game, index, endIndex);
	}
	
	private void clearChange(Game game, long index) throws IOException {
		changeDao.remove(game, index);
	}

	private void clearChanges(Game game, long index, long endIndex) throws IOException {
		changeDao.remove(game, index, endIndex);
	}
	
	private Object getEntry(Game game, Account account) throws IOException {
		return entryDao.get(game, account);
	}

	private void putEntry(Game game, Account account, Object entry) throws IOException {
		entryDao.put(game, account, entry);
	}

	private Map<Account,Object> getEntries(Game game) throws IOException {
		// Entries are looked up only for accounts in the game's player list, read in one page from
		// 0 to Integer.MAX_VALUE.
		AccountList accounts = getPlayerList(game, 0, Integer.MAX_VALUE);
		return entryDao.list(game, accounts);
	}

	private void clearEntry(Game game, Account account) throws IOException {
		entryDao.remove(game, account);
	}

	private void clearEntries(Game game) throws IOException {
		entryDao.remove(game);
	}

	/**
	 * Only moves an existing trigger row and never creates one, so it does nothing for a null game
	 * or for a game whose trigger is already gone.
	 */
	private void trigger(Game game, DateTime dateTime) throws IOException {
		if (game != null) {
			Trigger moment = triggerDao.get(game.getId());
			if (moment != null) {
				moment.setDateTime(dateTime);
				triggerDao.update(moment);
			}
		}
	}

	/**
	 * Each public call below runs the engine in one transaction: a GameException rolls back and is
	 * rethrown, while any other failure rolls back and is reported as an IOException.
	 */
	public Object getWorld(Game game, Account account) throws GameException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		Object info;
		try {
			ut.begin();
			info = engine.getWorld(getStore(game), account);
			ut.commit();
		} catch (GameException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
			// Needed for definite assignment; if rollback(e) returns instead of throwing, the
			// caller gets null.
			info = null;
		} 
		
		return info;
	}

	public Object getChange(Game game, Account account, long index) throws GameException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		Object change;
		try {
			ut.begin();
			change = engine.getChange(getStore(game), account, index);
			ut.commit();
		} catch (GameException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
			change = null;
		} 
		
		return change;
	}

	public List<Object> getChanges(Game game, Account account, long index, long endIndex) throws GameException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		List<Object> list;
		try {
			ut.begin();
			List<Object> changes = engine.getChanges(getStore(game), account, index, endIndex);
			ut.commit();
			// The result is taken only after commit succeeds, so a failed commit never hands out a
			// list read inside the rolled-back transaction.
			list = changes;
		} catch (GameException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
			list = null;
		} 
		
		return list;
	}

	public void submit(Game game, Account account, Object order) throws GameException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			engine.submit(getStore(game), account, order);
			ut.commit();
		} catch (GameException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		} 
	}

	public void reset(Game game, Account account) throws GameException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			engine.reset(getStore(game), account);
			ut.commit();
		} catch (GameException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		} 
	}

	public void command(Game game, Account account, Object command) throws GameException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			engine.command(getStore(game), account, command);
			ut.commit();
		} catch (GameException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		} 
	}

	public void start(Game game, Account account) throws GameException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			engine.start(getStore(game), account);
			ut.commit();
		} catch (GameException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		} 
	}

	public void update(Game game, Account account) throws GameException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// The account may be null here when the call comes from update(Game).
			engine.update(getStore(game), account);
			ut.commit();
		} catch (GameException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		} 
	}

	/**
	 * Package-private entry for TurnUpdater, which updates a game with no acting account.
	 */
	final void update(Game game) throws GameException, IOException {
		update(game, null);
	}

	/**
	 * Example: triggers with ids 4, 9 and 12 give the id list [4, 9, 12], which getGameList
	 * resolves into games; this works because create gives each trigger its game's id.
	 */
	GameList getUpdateList() throws IOException {
		// obtain the trigger list
		TriggerList triggers = triggerDao.list(new DateTime(), 0, Integer.MAX_VALUE);
		
		// get all the game ids
		LongList ids = new LongList();
		for (int i = 0; i < triggers.size(); i++) {
			ids.add(triggers.get(i).getId());
		}

		// get the actual game list
		return getGameList(ids);
	}

	/**
	 * Bound to one game and one engine call; world and change reads are cached here, while
	 * entries, players and game records always go straight to TurnLogic.
	 */
	static class TurnStoreImpl implements TurnStore {

		private Object worldCache;
		/**
		 * A separate flag lets a null world be cached too, so a missing world is read from the DAO
		 * only once.
		 */
		private boolean worldCacheValid = false;
		private Map<Long,Object> changesCache = new HashMap<Long,Object>();
		/**
		 * Marks indexes that are loaded, written or cleared in the cache, so a stored null can be
		 * told apart from an index never read.
		 */
		private Set<Long> changesCacheValid = new HashSet<Long>();
		private TurnLogic logic;
		private Game game;

		public TurnStoreImpl(TurnLogic logic, Game game) {
			this.logic = logic;
			this.game = game;
		}

		@Override
		public Game getGame() {
			return game;
		}

		@Override
		public Object getWorld() throws IOException {
			if (!worldCacheValid) {
				worldCache = logic.getWorld(game);
				worldCacheValid = true;
			}
			return worldCache;
		}

		@Override
		public void putWorld(Object world) throws IOException {
			// Write-through: the cache is updated first and the DAO write follows, so a later
			// getWorld in this call never reads back from storage.
			worldCache = world;
			worldCacheValid = true;
			logic.putWorld(game, world);
		}

		@Override
		public Object getChange(long index) throws IOException {
			// Example: getChange(3) called twice hits changeDao once; the second call answers from
			// changesCache.
			if (!changesCacheValid.contains(index)) {
				changesCache.put(index, logic.getChange(game, index));
				changesCacheValid.add(index);
			}
			return changesCache.get(index);
		}

		@Override
		public void putChange(long index, Object change) throws IOException {
			changesCache.put(index, change);
			changesCacheValid.add(index);
			logic.putChange(game, index, change);
		}

		@Override
		public List<Object> getChanges(long index, long endIndex) throws IOException {
			// Once any index has been read or written through getChange or putChange, a bulk read
			// from the DAO could disagree with cached values, so the call is refused.
			if (changesCacheValid.size() > 0) {
				throw new IOException("Cannot use this function in combination with caches.");
			}
			return logic.getChanges(game, index, endIndex);
		}

		@Override
		public void clearChange(long index) throws IOException {
			// The index stays in changesCacheValid, so a later getChange(index) returns null from
			// the cache without a DAO read.
			changesCache.remove(index);
			logic.clearChange(game, index);
		}

		@Override
		public void clearChanges(long index, long endIndex) throws IOException {
			// clear cache for these indexes
			Set<Map.Entry<Long, Object>> entries = changesCache.entrySet();
			Iterator<Map.Entry<Long, Object>> iterator = entries.iterator();
			while (iterator.hasNext()) {
				long key = iterator.next().getKey();
				// The range is half-open: clearChanges(2, 5) drops cached indexes 2, 3 and 4 and
				// keeps 5; the dropped indexes stay marked valid, so getChange on them returns
				// null.
				if (key >= index && key < endIndex) {
					iterator.remove();
				}
			}
			
			// do the actual delete...
			logic.clearChanges(game, index, endIndex);
		}

		@Override
		public Object getEntry(Account account) throws IOException {
			return logic.getEntry(game, account);
		}

		@Override
		public void putEntry(Account account, Object entry) throws IOException {
			logic.putEntry(game, account, entry);
		}

		@Override
		public Map<Account,Object> getEntries() throws IOException {
			return logic.getEntries(game);
		}

		@Override
		public void clearEntry(Account account) throws IOException {
			logic.clearEntry(game, account);
		}

		@Override
		public void clearEntries() throws IOException {
			logic.clearEntries(game);
		}

		@Override
		public void trigger(DateTime dateTime) throws IOException {
			logic.trigger(game, dateTime);
		}

		@Override
		public void updateGame(String password) throws IOException {
			logic.changeGame(game, password);
		}

		@Override
		public void updateGame(String scenario, String objective, String statement, String setting) throws IOException {
			// These updateGame variants change the shared Game object in place before saving it,
			// so the caller's Game instance shows the new values as well.
			game.setScenario(scenario);
			game.setObjective(objective);
			game.setStatement(statement);
			game.setSetting(setting);
			logic.updateGame(game);
		}

		@Override
		public void updateGame(String progress, BitGroup condition) throws IOException {
			game.setProgress(progress);
			game.setCondition(condition);
			logic.updateGame(game);
		}

		@Override
		public void updateGame(DateTime inactive) throws IOException {
			game.setInactive(inactive);
			logic.updateGame(game);
		}

		@Override
		public void reportGame(GameReport report) throws IOException {
			try {
				logic.reportGame(game, report);
			} catch (GameException e) {
				// Only the message is carried over; the original GameException is not attached as
				// the cause.
				throw new IOException(e.getMessage());
			}
		}

		@Override
		public AccountList getPlayers(BitGroup statusSet, BitGroup statusMask) throws IOException {
			// Reads the whole matching player list in one page from 0 to Long.MAX_VALUE.
			return logic.getPlayerList(game, statusSet, statusMask, 0, Long.MAX_VALUE);
		}

		@Override
		public BitGroup getStatus(Account account) throws IOException {
			return logic.getStatus(game, account);
		}

		@Override
		public void updatePlayer(Account account, BitGroup status) throws IOException {
			logic.updatePlayer(game, account, status);
		}

		@Override
		public void appendMessage(Account receiver, String message) throws IOException {
			logic.appendMessage(game, receiver, message);
		}

		@Override
		public NoteAdapter getNoteAdapter() throws IOException {
			return logic.getNoteAdapter();
		}

		@Override
		public UserAdapter getUserAdapter() throws IOException {
			return logic.getUserAdapter();
		}

		@Override
		public UserNotifier getUserNotifier() throws IOException {
			return logic.getUserNotifier();
		}

		@Override
		public MailAdapter getMailAdapter() throws IOException {
			return logic.getMailAdapter();
		}

		@Override
		public ProductAdapter getProductAdapter() throws IOException {
			return logic.getProductAdapter();
		}

		@Override
		public ValueAdapter getValueAdapter(long id) throws IOException {
			return logic.getValueAdapter(id);
		}

		@Override
		public EventAdapter getEventAdapter(long id) throws IOException {
			return logic.getEventAdapter(id);
		}

		@Override
		public ScoreAdapter getScoreAdapter(long id) throws IOException {
			return logic.getScoreAdapter(id);
		}

		@Override
		public HonorAdapter getHonorAdapter(long id) throws IOException {
			return logic.getHonorAdapter(id);
		}

		@Override
		public RecordAdapter getRecordAdapter() throws IOException {
			return logic.getRecordAdapter();
		}

		@Override
		public PropertyAdapter getLocalAdapter() throws IOException {
			return logic.getLocalAdapter();
		}

		@Override
		public PropertyAdapter getGlobalAdapter() throws IOException {
			return logic.getGlobalAdapter();
		}
	}

}
