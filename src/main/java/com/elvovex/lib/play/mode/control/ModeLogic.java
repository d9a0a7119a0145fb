package com.elvovex.lib.play.mode.control;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.GameHandler;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameFilter;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.game.model.GamePlayer;
import com.elvovex.lib.play.game.model.GamePlayerList;
import com.elvovex.lib.play.game.model.GameReport;
import com.elvovex.lib.play.game.store.GameDao;
import com.elvovex.lib.play.game.store.PlayerDao;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.util.Map;

/**
 * Implementation of the <tt>ModeHandler</tt> with all the database stores.
 *
 */
public abstract class ModeLogic implements ModeHandler {

	/** The individual handlers. */
	private GameHandler gameHandler;
	
	/** The game management. */
	private GameDao gameDao;
	private PlayerDao playerDao;

	/** The data adapters. */
	private UserAdapter userAdapter;
	private UserNotifier userNotifier;

	private MailAdapter mailAdapter;

	private ProductAdapter productAdapter;

	private Map<Long, ValueAdapter> valueAdapters;
	private Map<Long, EventAdapter> eventAdapters;
	private Map<Long, ScoreAdapter> scoreAdapters;
	private Map<Long, HonorAdapter> honorAdapters;
	
	private RecordAdapter recordAdapter;

	private PropertyAdapter localAdapter;
	private PropertyAdapter globalAdapter;
		
	/**
	 * Creates a new mode logic with all the required parameters and engines.
	 * 
	 * @param gameHandler
	 * @param userAdapter
	 * @param userNotifier
	 * @param mailAdapter
	 * @param productAdapter
	 * @param valueAdapters
	 * @param eventAdapters
	 * @param scoreAdapters
	 * @param honorAdapters
	 * @param recordAdapter
	 * @param localAdapter
	 * @param globalAdapter
	 * @param gameDao
	 * @param playerDao
	 */
	protected ModeLogic(GameHandler gameHandler, UserAdapter userAdapter, UserNotifier userNotifier, 
			MailAdapter mailAdapter, ProductAdapter productAdapter, Map<Long, ValueAdapter> valueAdapters, Map<Long, EventAdapter> eventAdapters,
			Map<Long, ScoreAdapter> scoreAdapters, Map<Long, HonorAdapter> honorAdapters, RecordAdapter recordAdapter, 
			PropertyAdapter localAdapter, PropertyAdapter globalAdapter, GameDao gameDao, PlayerDao playerDao) {

		// The handler is given this logic before the remaining fields are set, so it must not use
		// them while setModeHandler runs.
		this.gameHandler = gameHandler;
		this.gameHandler.setModeHandler(this);
		this.userAdapter = userAdapter;
		this.mailAdapter = mailAdapter;
		this.productAdapter = productAdapter;
		this.valueAdapters = valueAdapters;
		this.eventAdapters = eventAdapters;
		this.scoreAdapters = scoreAdapters;
		this.honorAdapters = honorAdapters;
		this.recordAdapter = recordAdapter;
		this.localAdapter = localAdapter;
		this.globalAdapter = globalAdapter;
		this.userNotifier = userNotifier;
		this.gameDao = gameDao;
		this.playerDao = playerDao;
	}

	/**
	 * Server wall clock time in milliseconds, for client synchronization.
	 */
	public long getTime() {
		return System.currentTimeMillis();
	}

	public Game getGame(long id) throws IOException {
		// Null is passed through when no game has that id.
		return complete(gameDao.get(id));
	}

	public Game getGame(String name) throws IOException {
		return complete(gameDao.get(name));
	}

	public GameList getGameList(Account account, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException {
		// Paging is done on player records; each one gives a game id in the same order.
		GamePlayerList players = playerDao.list(account, statusSet, statusMask, start, limit);
		LongList ids = new LongList();
		for (int i = 0; i < players.size(); i++) {
			ids.add(players.get(i).getGame().getId());
		}
		return complete(gameDao.list(ids));
	}
	
	public long getGameSize(Account account, BitGroup statusSet, BitGroup statusMask) throws IOException {
		return playerDao.size(account, statusSet, statusMask);
	}
	
	public GameList getGameList(GameFilter filter, long start, long limit) throws IOException {
		// The exclusion filter is applied here, after the store query.
		GameList list = gameDao.list(filter, start, limit);
		if (filter != null && filter.getExclusion() != null) {
			// need to apply the filter so we return consistent list lengths
			GamePlayerList exclusionPlayers = playerDao.list(filter.getExclusion(), 0, Integer.MAX_VALUE);
			// Each game is matched against at most one exclusion record, and that record is used
			// up when it matches.
			for (int i = 0; i < list.size(); i++) {
				Game game = list.get(i);
				for (int k = 0; k < exclusionPlayers.size(); k++) {
					if (game.getId() == exclusionPlayers.get(k).getGame().getId()) {
						// The removal shifts later games down; i is decremented so the next game
						// is not skipped.
						list.remove(i);
						exclusionPlayers.remove(k);
						i--;
						// Setting k to the size ends the inner search once a match is found.
						k = exclusionPlayers.size();
					}
				}
			}
		}
		return complete(list);
	}

	public long getGameSize(GameFilter filter) throws IOException {
		// The exclusion player count is subtracted from the filtered total.
		long size = gameDao.size(filter);
		if (filter != null && filter.getExclusion() != null) {
			// need to adjust size for exclusion list
			size = size - playerDao.size(filter.getExclusion());
		}
		return size;
	}

	public AccountList getPlayerList(Game game, long start, long limit) throws IOException {
		GamePlayerList players = playerDao.list(game, start, limit);
		LongList ids = new LongList();
		for (int i = 0; i < players.size(); i++) {
			ids.add(players.get(i).getAccount().getId());
		}
		// Accounts are fetched in a single call from the collected ids.
		return userAdapter.getAccountList(ids);
	}

	public long getPlayerSize(Game game) throws IOException {
		return playerDao.size(game);
	}

	public AccountList getPlayerList(Game game, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException {
		GamePlayerList players = playerDao.list(game, statusSet, statusMask, start, limit);
		LongList ids = new LongList();
		for (int i = 0; i < players.size(); i++) {
			ids.add(players.get(i).getAccount().getId());
		}
		return userAdapter.getAccountList(ids);
	}
	
	public long getPlayerSize(Game game, BitGroup statusSet, BitGroup statusMask) throws IOException {
		return playerDao.size(game, statusSet, statusMask);
	}

	public BitGroup getStatus(Game game, Account account) throws IOException {
		GamePlayer player = playerDao.get(game, account);
		// Null when the account has no player record in the game.
		return player != null ? player.getStatus() : null;
	}

	/**
	 * Creates a new game.
	 * 
	 * @param name
	 * @param password
	 * @param host
	 * @param option
	 */
	protected final void create(String name, String password, Account host, Object option) throws ModeException, IOException {
		// A GameException is rethrown as a ModeException; only its message is carried over.
		try {
			gameHandler.createGame(name, password, host, option);
		} catch (GameException e) {
			throw new ModeException(e.getMessage());
		}
	}
	
	/**
	 * Deletes the game.
	 * 
	 * @param game
	 * @param account
	 * @throws ModeException
	 * @throws IOException
	 */
	protected final void delete(Game game, Account account) throws ModeException, IOException {
		try {
			gameHandler.deleteGame(game, account);
		} catch (GameException e) {
			throw new ModeException(e.getMessage());
		}
	}

	/**
	 * Joins a game providing the password and player information.
	 * 
	 * @param game
	 * @param password
	 * @param account
	 * @param option
	 * @throws ModeException
	 * @throws IOException
	 */
	protected final void join(Game game, String password, Account account, Object option) throws ModeException, IOException {
		// The password is checked against the store before any join is attempted.
		if (!gameDao.valid(game.getId(), password)) {
			// The message starts with an i18n key followed by readable text.
			throw new ModeException("error.PasswordDoesNotMatch[i18n]: The password does not match.");
		}
		
		// do the actual join
		try {
			gameHandler.joinGame(game, account, option);
		} catch (GameException e) {
			throw new ModeException(e.getMessage());
		}
	}
	
	/**
	 * Disjoins from the game.
	 * 
	 * @param game
	 * @param account
	 * @throws ModeException
	 * @throws IOException
	 */
	protected final void disjoin(Game game, Account account) throws ModeException, IOException {
		try {
			gameHandler.disjoinGame(game, account);
		} catch (GameException e) {
			throw new ModeException(e.getMessage());
		}
	}

	@Override
	public final void reportGame(Game game, GameReport report) throws ModeException, IOException {
		// The final method hands off to the subclass report hook.
		report(game, report);
	}
	
	/**
	 * Returns the list of inactive games.
	 * 
	 * @return inactive
	 * @throws IOException
	 */
	public GameList getInactiveList() throws IOException {
		// Uses the current time as the cutoff, from offset 0 with no practical limit.
		return gameDao.list(new DateTime(), 0, Integer.MAX_VALUE);
	}

	/**
	 * Helper method to fully complete the game data from account information and
	 * return the completed game object.
	 * 
	 * @param game
	 * @return completed game
	 * @throws IOException
	 */
	protected Game complete(Game game) throws IOException {
		// Null passes through unchanged.
		if (game != null) {
			// additional user info for account
			game.setHost( userAdapter.getAccount(game.getHost().getId()) );
			// The player count comes from the player store.
			game.setPlayers(playerDao.count(game));
			
			// return completed
			return game;
		} else {
			return null;
		}
	}
	
	/**
	 * Helper method to fully complete each game data item from account information and
	 * return the completed game list.
	 * 
	 * @param games
	 * @return completed games
	 * @throws IOException
	 */
	protected GameList complete(GameList games) throws IOException {
		// ids stays index-aligned with games, so ids.get(i) is the host of game i.
		LongList ids = new LongList();
		for (int i = 0; i < games.size(); i++) {
			ids.add( games.get(i).getHost().getId() );
		}
		// One batch lookup instead of one lookup per game.
		AccountList accounts = userAdapter.getAccountList(ids);
		for (int i = 0; i < games.size(); i++) {
			long id = ids.get(i);
			
			// find account
			Account account = null;
			// Linear search; the host stays null when no account matches.
			for (int k = 0; k < accounts.size(); k++) {
				if (accounts.get(k).getId() == id) account = accounts.get(k);
			}
			
			// set
			games.get(i).setHost(account);
		}
		
		// also get counts
		LongList counts = playerDao.counts(games);
		for (int i=0; i<games.size(); i++) {
			games.get(i).setPlayers( counts.get(i) );
		}
		
		// return completed
		return games;
	}
	
	public UserAdapter getUserAdapter() throws IOException {
		return userAdapter;
	}

	public UserNotifier getUserNotifier() throws IOException {
		return userNotifier;
	}

	public MailAdapter getMailAdapter() throws IOException {
		return mailAdapter;
	}
	
	public ProductAdapter getProductAdapter() throws IOException {
		return productAdapter;
	}

	public ValueAdapter getValueAdapter(long resource) throws IOException {
		// Adapter maps are keyed by resource id; an unknown id returns null.
		return valueAdapters.get(resource);
	}

	public EventAdapter getEventAdapter(long resource) throws IOException {
		return eventAdapters.get(resource);
	}

	public ScoreAdapter getScoreAdapter(long resource) throws IOException {
		return scoreAdapters.get(resource);
	}

	public HonorAdapter getHonorAdapter(long resource) throws IOException {
		return honorAdapters.get(resource);
	}

	public RecordAdapter getRecordAdapter() throws IOException {
		return recordAdapter;
	}

	public PropertyAdapter getLocalAdapter() throws IOException {
		return localAdapter;
	}

	public PropertyAdapter getGlobalAdapter() throws IOException {
		return globalAdapter;
	}
	
	/**
	 * Returns the name of the game engine.
	 * 
	 * @return name
	 */
	public String getName() {
		// Name and version come from the game handler.
		return gameHandler.getName();
	}
	
	/**
	 * Returns the version of the game engine.
	 * 
	 * @return version
	 */
	public Version getVersion() {
		return gameHandler.getVersion();
	}

	/*
	 * Mode report handler.
	 */
	
	/**
	 * Custom report handler for the game.
	 * 
	 * @param game
	 * @param report
	 * @throws ModeException
	 * @throws IOException
	 */
	protected abstract void report(Game game, GameReport report) throws ModeException, IOException;
	
}
