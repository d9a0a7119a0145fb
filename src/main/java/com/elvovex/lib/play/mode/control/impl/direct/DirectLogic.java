/*
 * Runs each direct-play operation inside one transaction from TransactionManager. The DirectEngine
 * is called first, then the matching inherited ModeLogic step, so both take effect together or are
 * rolled back together. The engine never touches this logic directly. Each call hands it a fresh
 * DirectStoreImpl bound to the target game, and that store forwards adapter lookups back here. A
 * ModeException rolls back and reaches the caller unchanged; any other exception goes to
 * rollback(e). Reports raised by the base class are passed to the engine through a store in the
 * same way.
 */
package com.elvovex.lib.play.mode.control.impl.direct;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.honor.control.HonorAdapter;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.data.score.control.ScoreAdapter;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.play.game.control.GameHandler;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameReport;
import com.elvovex.lib.play.game.store.GameDao;
import com.elvovex.lib.play.game.store.PlayerDao;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.ModeLogic;
import com.elvovex.lib.play.mode.model.direct.DirectEngine;
import com.elvovex.lib.play.mode.model.direct.DirectStore;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.util.Map;

/**
 * The Direct back-end logic.
 * 
 */
public class DirectLogic extends ModeLogic {
	
	private DirectEngine engine;
	
	/**
	 * All adapters and DAOs go to ModeLogic; only the engine is kept in this class.
	 */
	public DirectLogic(GameHandler gameHandler, UserAdapter userAdapter, UserNotifier userNotifier, MailAdapter mailAdapter, 
						ProductAdapter productAdapter, Map<Long, ValueAdapter> valueAdapters, Map<Long, EventAdapter> eventAdapters, 
						Map<Long, ScoreAdapter> scoreAdapters, Map<Long, HonorAdapter> honorAdapters, RecordAdapter recordAdapter, 
						PropertyAdapter localAdapter, PropertyAdapter globalAdapter, GameDao gameDao, PlayerDao playerDao, DirectEngine engine) {
		super(gameHandler, userAdapter, userNotifier, mailAdapter, productAdapter, valueAdapters, eventAdapters, scoreAdapters,
				honorAdapters, recordAdapter, localAdapter, globalAdapter, gameDao, playerDao);
		this.engine = engine;
	}
	
	/**
	 * A new store is built on every call, so no store is shared between calls or outlives its
	 * game. createGame passes null because no Game exists yet at that point.
	 */
	private DirectStore getStore(Game game) {
		return new DirectStoreImpl(this, game);
	}
	
	public void createGame(String name, String password, Account host, Object world) throws ModeException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			// begin transaction!
			ut.begin();

			// The engine step comes first and both steps share the open transaction, so a failure
			// in either one rolls back the work of the other.
			engine.create(getStore(null), name, password, host, world);
			create(name, password, host, world);
			
			// commit!
			ut.commit();
			
		} catch (ModeException e) {
			// Rolled back before rethrowing, so the caller sees the original ModeException while
			// nothing from the engine or base step is kept.
			ut.rollback();
			throw e;
		} catch (Exception e) {
			// Other exceptions, including IOException and runtime errors, are handed to
			// rollback(e) instead of being rethrown here; what the caller then sees depends on
			// that method.
			ut.rollback(e);
		}
	}

	/**
	 * The account is the acting user. DirectUpdater passes null for it when it removes an inactive
	 * game.
	 */
	public void deleteGame(Game game, Account account) throws ModeException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			// begin transaction!
			ut.begin();

			engine.delete(getStore(game), account);
			delete(game, account);
			
			// commit!
			ut.commit();
			
		} catch (ModeException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	/**
	 * Main method to join a game.
	 */
	public void joinGame(Game game, String password, Account account, Object option) throws ModeException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			// begin transaction!
			ut.begin();

			// The password goes only to the base join step; the engine gets just the account and
			// the option.
			engine.join(getStore(game), account, option);
			join(game, password, account, option);
			
			// commit!
			ut.commit();
			
		} catch (ModeException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	/**
	 * Main method to leave a game.
	 */
	public void disjoinGame(Game game, Account account) throws ModeException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			// begin transaction!
			ut.begin();

			engine.disjoin(getStore(game), account);
			disjoin(game, account);
			
			// commit!
			ut.commit();
			
		} catch (ModeException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	@Override
	protected final void report(Game game, GameReport report) throws ModeException, IOException {
		// No transaction is opened here; the engine receives a store bound to the reported game.
		engine.report(getStore(game), report);
	}
	
	/**
	 * Simple data store abstraction to help engines to store all needed data,
	 * avoid messing with the internal direct logic. Methods are wrapped and
	 * delegated to the direct logic.
	 */
	static class DirectStoreImpl implements DirectStore {

		/**
		 * Back-reference through which every adapter getter is served; the store itself holds no
		 * adapters.
		 */
		private DirectLogic logic;
		/**
		 * Null when the store was made for createGame, so getGame returns null in that case.
		 */
		private Game game;
		
		public DirectStoreImpl(DirectLogic logic, Game game) {
			this.logic = logic;
			this.game = game;
		}

		@Override
		public Game getGame() {
			return game;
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

		/**
		 * The id is passed through unchanged; the event, score and honor getters below follow the
		 * same pattern.
		 */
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
