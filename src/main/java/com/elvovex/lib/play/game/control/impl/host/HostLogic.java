package com.elvovex.lib.play.game.control.impl.host;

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
import com.elvovex.lib.play.game.model.host.HostCoder;
import com.elvovex.lib.play.game.model.host.HostEngine;
import com.elvovex.lib.play.game.model.host.HostStore;
import com.elvovex.lib.play.game.store.GameDao;
import com.elvovex.lib.play.game.store.PlayerDao;
import com.elvovex.lib.play.game.store.WorldDao;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.util.Map;

/**
 * The logic to join and create user games where the data is hosted and provided
 * by the Host.
 */
public class HostLogic extends GameLogic {

	/** The custom host engine provided. */
	private HostEngine engine;
	
	/** To store the world data. */
	private WorldDao worldDao;
	
	/** To store the trigger timers. */
	private TriggerDao triggerDao;
	
	/**
	 * The engine, world store and trigger store are all required; create, delete and the store
	 * callbacks dereference them without null checks.
	 */
	public HostLogic(String name, Version version, UserAdapter userAdapter, UserNotifier userNotifier, MailAdapter mailAdapter, ProductAdapter productAdapter, Map<Long, ValueAdapter> valueAdapters, Map<Long, EventAdapter> eventAdapters, Map<Long, ScoreAdapter> scoreAdapters, Map<Long, HonorAdapter> honorAdapters, RecordAdapter recordAdapter, PropertyAdapter localAdapter, PropertyAdapter globalAdapter, GameDao gameDao, PlayerDao playerDao, WallAdapter wallAdapter, NoteAdapter noteAdapter, HostEngine engine, WorldDao worldDao, TriggerDao triggerDao) {
		super(name, version, userAdapter, userNotifier, mailAdapter, productAdapter, valueAdapters, eventAdapters, scoreAdapters, honorAdapters, recordAdapter, localAdapter, globalAdapter, gameDao, playerDao, wallAdapter, noteAdapter);
		this.engine = engine;
		this.worldDao = worldDao;
		this.triggerDao = triggerDao;
	}
		
	public HostCoder getCoder() {
		return this.engine;
	}
	
	/** Returns the HostStore for the given game. */
	private HostStore getStore(Game game) {
		// A new store wrapper is built on every call; it holds no state beyond the logic and game,
		// so instances are interchangeable.
		return new HostStoreImpl(this, game);
	}
	
	@Override
	protected final void create(Game game, Object world) throws GameException, IOException {
		// The world is stored before the engine runs so that the engine's store can read it back
		// during create.
		this.worldDao.put(game, world);
		Trigger trigger = new Trigger();
		trigger.setId(game.getId());
		// A null date is given to the new trigger; the engine may schedule a real update time
		// later through the store's trigger method.
		trigger.setDateTime(null);
		// One trigger row per game, keyed by the game id; trigger and delete both look it up by
		// that id and assume it exists.
		this.triggerDao.create(trigger);
		this.engine.create(getStore(game), world);
	}

	@Override
	protected final void join(Game game, Account account, Object option) throws GameException, IOException {
		this.engine.join(getStore(game), account, option);
	}

	@Override
	protected final void disjoin(Game game, Account account) throws GameException, IOException {
		this.engine.disjoin(getStore(game), account);
	}

	@Override
	protected final void delete(Game game, Account account) throws GameException, IOException {
		// The engine is told first so it can still read the world and trigger before they are
		// removed.
		this.engine.delete(getStore(game), account);
		// Assumes the trigger created in create still exists; the lookup result goes straight to
		// remove.
		this.triggerDao.remove(this.triggerDao.get(game.getId()));
		this.worldDao.remove(game);
	}
	
	/** Returns the data that represents the game or null. */
	private Object getWorld(Game game) throws IOException {
		return this.worldDao.get(game);
	}
	
	/**
	 * Updates the data for the game.
	 */
	private void putWorld(Game game, Object world) throws IOException {
		this.worldDao.put(game, world);
	}
	
	/**
	 * Sets the date and time at which the game is next due for an update.
	 */
	private void trigger(Game game, DateTime dateTime) throws IOException {
		// The trigger is fetched and updated in place rather than recreated, keeping the id shared
		// with the game.
		Trigger moment = this.triggerDao.get(game.getId());
		moment.setDateTime(dateTime);
		this.triggerDao.update(moment);
	}


	/** Returns the info object for the game or null. */
	public Object getInfo(Game game) throws GameException, IOException {
		Object info;
		// Each public entry point wraps the engine call in one transaction so any store writes the
		// engine makes commit or roll back together.
		UberTransaction ta = TransactionManager.getUberTransaction();
		try {
			ta.begin();
			info = this.engine.getInfo(getStore(game));
			
			// commit changes to base
			ta.commit();
		} catch (GameException e) {
			// just rollback and throw exception
			ta.rollback();
			// Game exceptions are rethrown to the caller after rollback; any other failure is
			// rolled back and reported as an IOException.
			throw e;
		} catch (Exception e) {
			// rollback only
			ta.rollback(e);
			// rollback(e) always throws, so this is never reached.
			info = null;
		}
		
		return info;
	}
	
	/**
	 * Publishes the given data to the game.
	 */
	public void publish(Game game, Object data) throws GameException, IOException {
		UberTransaction ta = TransactionManager.getUberTransaction();
		try {
			ta.begin();
			
			// Non-game failures here are rolled back and reported to the caller as an IOException.
			this.engine.publish(getStore(game), data);
			
			// commit changes to base
			ta.commit();
		} catch (GameException e) {
			// just rollback and throw exception
			ta.rollback();
			throw e;
		} catch (Exception e) {
			// rollback and report the failure
			ta.rollback(e);
		}
	}
	
	/**
	 * Notifies the engine that the game has been started.
	 */
	public void started(Game game) throws GameException, IOException {
		UberTransaction ta = TransactionManager.getUberTransaction();
		try {
			ta.begin();
			
			// As with publish, non-game failures are rolled back and reported as an IOException.
			this.engine.started(getStore(game));
			
			// commit changes to base
			ta.commit();
		} catch (GameException e) {
			// just rollback and throw exception
			ta.rollback();
			throw e;
		} catch (Exception e) {
			// rollback only
			ta.rollback(e);
		}
	}
	
	/**
	 * Reports to the game host.
	 */
	public void report(Game game, Object data) throws GameException, IOException {
		UberTransaction ta = TransactionManager.getUberTransaction();
		try {
			ta.begin();
			
			this.engine.report(getStore(game), data);
			
			// commit changes to base
			ta.commit();
		} catch (GameException e) {
			// just rollback and throw exception
			ta.rollback();
			throw e;
		} catch (Exception e) {
			// rollback only
			ta.rollback(e);
		}
	}
	
	/** 
	 * Runs update for the game.
	 */
	public void update(Game game) throws GameException, IOException {
		UberTransaction ta = TransactionManager.getUberTransaction();
		try {
			ta.begin();
			
			// Called from the updater thread; rethrowing game exceptions lets the updater record
			// them separately from other errors.
			this.engine.update(getStore(game));
			
			// commit changes to base
			ta.commit();
		} catch (GameException e) {
			// just rollback and throw exception
			ta.rollback();
			throw e;
		} catch (Exception e) {
			// rollback only
			ta.rollback(e);
		}
	}
	
	/** Returns all games that are to be updated. */
	GameList getUpdateList() throws IOException {
		// Lists triggers due as of now, from offset 0 with no practical limit, so every due game
		// is updated in one pass.
		TriggerList filtered = this.triggerDao.list(new DateTime(), 0L, Integer.MAX_VALUE);
		LongList ids = new LongList();
		for (int i = 0; i < filtered.size(); i++) {
			ids.add(filtered.get(i).getId());
		}
		
		// gets full game list
		return getGameList(ids);
	}

	
	
	/**
	 * An internal implementation of the HostStore as hosts need that interface.
	 */
	static class HostStoreImpl implements HostStore {

		private HostLogic logic;
		
		private Game game;
		
		public HostStoreImpl(HostLogic logic, Game game) {
			this.logic = logic;
			this.game = game;
		}
		
		@Override
		public Game getGame() {
			return this.game;
		}
		
		@Override
		public Object getWorld() throws IOException {
			return this.logic.getWorld(this.game);
		}
		
		@Override
		public void putWorld(Object data) throws IOException {
			this.logic.putWorld(this.game, data);
		}
		
		@Override
		public void trigger(DateTime dateTime) throws IOException {
			this.logic.trigger(this.game, dateTime);
		}
	
		@Override
		public void updateGame(String password) throws IOException {
			// Only the password change goes through changeGame; the other updateGame variants
			// modify the held game object and persist it.
			this.logic.changeGame(this.game, password);
		}
		
		@Override
		public void updateGame(String scenario, String objective, String statement, String setting) throws IOException {
			// These setters mutate the game instance this store was created with, so the caller's
			// game object changes too.
			this.game.setScenario(scenario);
			this.game.setObjective(objective);
			this.game.setStatement(statement);
			this.game.setSetting(setting);
			this.logic.updateGame(this.game);
		}
		@Override
		public void updateGame(String progress, BitGroup condition) throws IOException {
			this.game.setProgress(progress);
			this.game.setCondition(condition);
			this.logic.updateGame(this.game);
		}
		
		@Override
		public void updateGame(DateTime inactive) throws IOException {
			this.game.setInactive(inactive);
			this.logic.updateGame(this.game);
		}
		
		@Override
		public void reportGame(GameReport report) throws IOException {
			try {
				this.logic.reportGame(this.game, report);
			} catch (GameException e) {
				// The store interface only declares IOException, so game exceptions are converted
				// and keep only their message.
				throw new IOException(e.getMessage());
			}
		}
		
		@Override
		public AccountList getPlayers(BitGroup condition, BitGroup mask) throws IOException {
			// Offset 0 and Long.MAX_VALUE as the limit return all matching players.
			return this.logic.getPlayerList(this.game, condition, mask, 0L, Long.MAX_VALUE);
		}
		
		@Override
		public BitGroup getStatus(Account player) throws IOException {
			return this.logic.getStatus(this.game, player);
		}
		
		@Override
		public void updatePlayer(Account player, BitGroup status) throws IOException {
			this.logic.updatePlayer(this.game, player, status);
		}
		
		@Override
		public void appendMessage(Account player, String message) throws IOException {
			this.logic.appendMessage(this.game, player, message);
		}
		
		@Override
		public NoteAdapter getNoteAdapter() throws IOException {
			return this.logic.getNoteAdapter();
		}

		@Override
		public UserAdapter getUserAdapter() throws IOException {
			return this.logic.getUserAdapter();
		}

		@Override
		public UserNotifier getUserNotifier() throws IOException {
			return this.logic.getUserNotifier();
		}

		@Override
		public MailAdapter getMailAdapter() throws IOException {
			return this.logic.getMailAdapter();
		}
		
		@Override
		public ProductAdapter getProductAdapter() throws IOException {
			return this.logic.getProductAdapter();
		}

		@Override
		public ValueAdapter getValueAdapter(long id) throws IOException {
			return this.logic.getValueAdapter(id);
		}
		
		@Override
		public EventAdapter getEventAdapter(long id) throws IOException {
			return this.logic.getEventAdapter(id);
		}
		
		@Override
		public ScoreAdapter getScoreAdapter(long id) throws IOException {
			return this.logic.getScoreAdapter(id);
		}

		@Override
		public HonorAdapter getHonorAdapter(long id) throws IOException {
			return this.logic.getHonorAdapter(id);
		}
		
		@Override
		public RecordAdapter getRecordAdapter() throws IOException {
			return this.logic.getRecordAdapter();
		}
		
		@Override
		public PropertyAdapter getLocalAdapter() throws IOException {
			return this.logic.getLocalAdapter();
		}
		
		@Override
		public PropertyAdapter getGlobalAdapter() throws IOException {
			return this.logic.getGlobalAdapter();
		}
	}
	
}
