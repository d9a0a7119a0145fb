/*
 * Implements the game lifecycle shared by game modes. The final createGame, joinGame, disjoinGame
 * and deleteGame methods do the storage work through GameDao and PlayerDao. Each calls the
 * matching abstract create, join, disjoin or delete hook at a fixed point. The stored game or
 * player is removed again when a create or join hook throws GameException. Games read back from
 * storage get their host account and player count filled in. Subclasses reach the injected user,
 * mail, product, data, wall and note adapters through getters, and reportGame forwards outcomes to
 * the ModeHandler.
 */
package com.elvovex.lib.play.game.control;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.comm.wall.control.WallAdapter;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.data.note.control.NoteException;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.game.model.GamePlayer;
import com.elvovex.lib.play.game.model.GamePlayerList;
import com.elvovex.lib.play.game.model.GameReport;
import com.elvovex.lib.play.game.store.GameDao;
import com.elvovex.lib.play.game.store.PlayerDao;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.ModeHandler;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.util.Map;

/**
 * For a base for a game mode implementation.
 */
public abstract class GameLogic implements GameHandler {

	/**
	 * Null until setModeHandler is called; reportGame dereferences it, so it must be set before
	 * any report.
	 */
	private ModeHandler modeHandler;
	
	private String name;
	
	private Version version;
	
	// base elements:
	
	private UserAdapter userAdapter;
	private MailAdapter mailAdapter;
	private ProductAdapter productAdapter;
	
	// data:
	
	private Map<Long,ValueAdapter> valueAdapters;
	/**
	 * Like valueAdapters, these maps are only read by the id-based getters below, which return
	 * null for an id with no entry.
	 */
	private Map<Long,EventAdapter> eventAdapters;
	private Map<Long,ScoreAdapter> scoreAdapters;
	private Map<Long,HonorAdapter> honorAdapters;
	private RecordAdapter recordAdapter;
	private PropertyAdapter localAdapter;
	private PropertyAdapter globalAdapter;
	
	// communication:
	
	private WallAdapter wallAdapter;
	private NoteAdapter noteAdapter;
	private UserNotifier userNotifier;

	// storage:
	
	private GameDao gameDao;
	private PlayerDao playerDao;
	
	
	/**
	 * Stores every reference exactly as passed; the maps are kept, not copied, so later changes to
	 * them by the caller are seen here.
	 */
	protected GameLogic(String name, Version version, 
			UserAdapter userAdapter, UserNotifier userNotifier, MailAdapter mailAdapter, ProductAdapter productAdapter,
			Map<Long,ValueAdapter> valueAdapters, Map<Long,EventAdapter> eventAdapters, Map<Long,ScoreAdapter> scoreAdapters, Map<Long,HonorAdapter> honorAdapters,
			RecordAdapter recordAdapter, PropertyAdapter localAdapter, PropertyAdapter globalAdapter,
			GameDao gameDao, PlayerDao playerDao, WallAdapter wallAdapter, NoteAdapter noteAdapter) {
		
		// create
		this.name = name;
		this.version = version;
		
		// base
		this.userAdapter = userAdapter;
		this.mailAdapter = mailAdapter;
		this.productAdapter = productAdapter;
		
		// data
		this.valueAdapters = valueAdapters;
		this.eventAdapters = eventAdapters;
		this.scoreAdapters = scoreAdapters;
		this.honorAdapters = honorAdapters;
		this.recordAdapter = recordAdapter;
		this.localAdapter = localAdapter;
		this.globalAdapter = globalAdapter;
		
		// communication
		this.wallAdapter = wallAdapter;
		this.noteAdapter = noteAdapter;
		this.userNotifier = userNotifier;

		// store
		this.gameDao = gameDao;
		this.playerDao = playerDao;
	}
	
	/**
	 * Called after the game is stored and its password set; throwing GameException makes
	 * createGame remove the stored game before rethrowing.
	 */
	protected abstract void create(Game game, Object option) throws GameException, IOException;
	
	/**
	 * Called after the player record exists; a GameException here makes joinGame remove that
	 * record again.
	 */
	protected abstract void join(Game game, Account account, Object option) throws GameException, IOException;
	
	/**
	 * Called before the player record is removed, so if it throws, the player stays joined.
	 */
	protected abstract void disjoin(Game game, Account account) throws GameException, IOException;

	/**
	 * Called before anything is removed; if it throws, players, game, wall and notes are all left
	 * as they were.
	 */
	protected abstract void delete(Game game, Account account) throws GameException, IOException;	
	
	public long getTime() {
		return System.currentTimeMillis();
	}
	
	/**
	 * Returns null when no game has that id; otherwise host and player count are filled in.
	 */
	public Game getGame(long gameId) throws IOException {
		return complete(gameDao.get(gameId));
	}

	protected GameList getGameList(LongList gameIdList) throws IOException {
		return complete(gameDao.list(gameIdList));
	}

	/**
	 * The stored game's host carries only an id, so the full account is fetched by that id and the
	 * live player count is attached.
	 */
	private Game complete(Game game) throws IOException {
		if (game != null) {
			// complete game
			game.setHost(userAdapter.getAccount(game.getHost().getId()));
			
			// read number of players:
			game.setPlayers(playerDao.count(game));
			return game;
			
		} else {
			// not found
			return null;
		}
	}
	
	/**
	 * Fills hosts for a whole list with one batched account lookup instead of one per game, then
	 * attaches player counts.
	 */
	private GameList complete(GameList gameList) throws IOException {
		// fetch the account:
		LongList accountIdList = new LongList();
		// Shared index for the three loops; each runs over every game in list order.
		int i;
		for (i=0; i<gameList.size(); i++) {
			accountIdList.add(gameList.get(i).getHost().getId());
		}
		// The returned list is not assumed to follow the requested order, so accounts are matched
		// back by id below.
		AccountList accountList = userAdapter.getAccountList(accountIdList); 
		
		// set to game list:
		for (i=0; i<gameList.size(); i++) {
			// accountIdList was built in game order, so entry i is the host id of game i.
			long accountId = accountIdList.get(i);
			Account account = null;
			// Linear search with no early exit: the last account with a matching id wins, and a
			// host with no returned account is set to null. Example: hosts 7, 9, 7 and accounts
			// for 7 only give game hosts account7, null, account7.
			for (int k=0; k<accountList.size(); k++) {
				if (accountList.get(k).getId() == accountId) {
					account = accountList.get(k);
				}
			}
			gameList.get(i).setHost(account);
		}
		
		// read number of players:
		LongList countList = playerDao.counts(gameList);
		// Uses entry i as the count for game i, so counts must return one value per game, in list
		// order.
		for (i=0; i<gameList.size(); i++) {
			gameList.get(i).setPlayers(countList.get(i));
		}
		
		// done
		return gameList;
	}
	
	@Override
	public final void createGame(String name, String password, Account host, Object option) throws GameException, IOException {
		// Name must be non-null and at most 31 characters; a null password is allowed and skips
		// the length check.
		if (name.length() > 31) throw new GameException("error.NameTooLong[i18n]: The name is too long."); 
		if (password != null && password.length() > 63) throw new GameException("error.PasswordTooLong[i18n]: The password is too long."); 

		// check unique:
		if (gameDao.get(name) != null) throw new GameException("error.NameAlreadyTaken[i18n]: The name is already taken.");
		
		// create
		Game game = new Game();
		// Only name and host are set before storing; the id used below is read from the game after
		// gameDao.create.
		game.setName(name);
		game.setHost(host);
		// The game must exist in storage before the password change and the create hook, since
		// both use its id.
		gameDao.create(game);
		
		// change password (if any)
		gameDao.change(game.getId(), password);
		
		// create the game
		try {
			// Only GameException triggers the removal; an IOException from the hook passes
			// straight out.
			create(game, option);
		} catch (GameException ex) {
			// remove game again:
			gameDao.remove(game);
			
			// now throw exception
			throw ex;
		}
	}

	/**
	 * Joining twice is rejected; a new player starts with an empty status BitGroup.
	 */
	@Override
	public final void joinGame(Game game, Account account, Object option) throws GameException, IOException {
		// check if already joined:
		GamePlayer player = playerDao.get(game, account);
		if (player == null) {
			// join game
			GamePlayer newPlayer = new GamePlayer();
			newPlayer.setGame(game);
			newPlayer.setAccount(account);
			newPlayer.setStatus(new BitGroup());
			// The player is stored before the join hook, so the hook sees the account as already
			// joined.
			playerDao.create(newPlayer);
			try {
				// notify the mode
				join(game, account, option); 
			} catch (GameException ex) {
				// remove game player again:
				playerDao.remove(newPlayer);
				
				// now throw exception
				throw ex;
			}
		} else {
			// already joined
			throw new GameException("error.AccountAlreadyJoined[i18n]: The account already joined.");
		}
	}	

	/**
	 * The mode is told first and the player record is removed only if disjoin returns normally; an
	 * account that never joined gets GameException.
	 */
	@Override
	public final void disjoinGame(Game game, Account account) throws GameException, IOException {
		// notify the mode:
		GamePlayer player = playerDao.get(game, account);
		if (player != null) {
			disjoin(game, account);
			
			// only then remove the player again:
			playerDao.remove(player);
		} else {
			// was not joined
			throw new GameException("error.AccountNotJoined[i18n]: The account is not joined.");
		}
	}

	/**
	 * Steps run in order and stop at the first failure: hook, players, game, wall, notes. For
	 * example, a wall failure leaves notes uncleared after the game is already gone.
	 */
	@Override
	public final void deleteGame(Game game, Account account)
			throws GameException, IOException {
		// notify the mode
		delete(game, account);
		
		// remove players
		playerDao.clear(game);
		
		// delete game
		gameDao.remove(game);
		
		// clear the wall (if any)
		try {
			// Wall and note failures are wrapped whole as GameException, keeping the original
			// exception.
			wallAdapter.clearMessages(game.getId());
		} catch (WallException e) {
			// convert
			throw new GameException(e);
		}
		
		// clear notes (if any)
		try {
			noteAdapter.clear(game.getId());
		} catch (NoteException e) {
			// convert
			throw new GameException(e);
		}
	}

	/**
	 * Stores the given value as the game's password unchanged; no hashing happens here.
	 */
	protected final void changeGame(Game game, String passwordHash) throws IOException {
		// change password
		gameDao.change(game.getId(), passwordHash);
	}
	
	protected final void updateGame(Game game) throws IOException {
		gameDao.update(game);
	}
	
	/**
	 * Reports the outcome of the game.
	 */
	protected final void reportGame(Game game, GameReport gameReport) throws GameException, IOException {
		try {
			modeHandler.reportGame(game, gameReport);
		} catch (ModeException e) {
			throw new GameException(e.getMessage());
		}
	}
	
	/**
	 * Paging and the status filter (set and mask) are applied by the DAO on players; the result is
	 * whatever accounts the user adapter returns for those player ids.
	 */
	public AccountList getPlayerList(Game game, BitGroup set, BitGroup mask, long offset, long limit) throws IOException {
		// find players:
		GamePlayerList playerList = playerDao.list(game, set, mask, offset, limit);
		
		// get account list:
		LongList accountIdList = new LongList();
		for (int i=0; i<playerList.size(); i++) {
			accountIdList.add(playerList.get(i).getAccount().getId());
		}
		return userAdapter.getAccountList(accountIdList);  
	}

	/**
	 * Counts with the same filter as getPlayerList, for computing pages.
	 */
	public long getPlayerSize(Game game, BitGroup set, BitGroup mask) throws IOException {
		return playerDao.size(game, set, mask);
	}

	/**
	 * Same as the filtered getPlayerList but over all players of the game.
	 */
	public AccountList getPlayerList(Game game, long offset, long limit) throws IOException {
		// find players:
		GamePlayerList playerList = playerDao.list(game, offset, limit);
		
		// get account list:
		LongList accountIdList = new LongList();
		for (int i=0; i<playerList.size(); i++) {
			accountIdList.add(playerList.get(i).getAccount().getId());
		}
		return userAdapter.getAccountList(accountIdList);  
	}

	public long getPlayerSize(Game game) throws IOException {
		return playerDao.size(game);
	}
	
	/**
	 * An account that has not joined gets an empty BitGroup, which looks the same as a joined
	 * player with no status bits set.
	 */
	public BitGroup getStatus(Game game, Account account) throws IOException {
		GamePlayer player = playerDao.get(game, account);
		if (player != null) {
			return player.getStatus();
		} else {
			return new BitGroup();
		}
	}

	protected final void updatePlayer(Game game, Account account, BitGroup status) throws IOException {
		playerDao.update(game, account, status);
	}
	
	/**
	 * The message is stamped with the current date and time and attributed to the given account.
	 */
	protected final void appendMessage(Game game, Account account, String text) throws IOException {
		WallMessage message = new WallMessage();
		message.setAccount(account);
		message.setDateTime(new DateTime());
		message.setText(text);
		try {
			wallAdapter.appendMessage(game.getId(), message);
		} catch (WallException e) {
			// WallException becomes the cause of an IOException; the cast is needed because
			// initCause returns Throwable.
			throw (IOException)new IOException().initCause(e);
		}
	}
	
	protected final NoteAdapter getNoteAdapter() throws IOException {
		return noteAdapter;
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

	/**
	 * These id lookups return null when no adapter was registered under that id.
	 */
	public ValueAdapter getValueAdapter(long id) throws IOException {
		return valueAdapters.get(id);
	}

	public EventAdapter getEventAdapter(long id) throws IOException {
		return eventAdapters.get(id);
	}

	public ScoreAdapter getScoreAdapter(long id) throws IOException {
		return scoreAdapters.get(id);
	}
	
	public HonorAdapter getHonorAdapter(long id) throws IOException {
		return honorAdapters.get(id);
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
	
	@Override
	public ModeHandler getModeHandler() {
		return modeHandler;
	}

	@Override
	public void setModeHandler(ModeHandler modeHandler) {
		this.modeHandler = modeHandler;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Version getVersion() {
		return version;
	}

}
