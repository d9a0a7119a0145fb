/*
 * Builds the whole direct-mode stack over an in-memory H2 database: SQL DAOs with their tables, a
 * TurnLogic, a DirectLogic, a local control and a DirectManager bound to one user session. The
 * test then tries joins that must be refused (a foreign account, a wrong password, a second join)
 * and a leave that works only once. The player count and the account's status show whether
 * anything was stored. One Bitronix transaction handler is set for the whole class and closed
 * after it.
 */
package com.elvovex.lib.play.mode.control.impl.direct;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.exec.trigger.store.sql.TriggerSqlDao;
import com.elvovex.lib.play.game.control.impl.turn.TurnLogic;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.turn.TurnEngine;
import com.elvovex.lib.play.game.store.GameDao;
import com.elvovex.lib.play.game.store.PlayerDao;
import com.elvovex.lib.play.game.store.sql.ChangeSqlDao;
import com.elvovex.lib.play.game.store.sql.EntrySqlDao;
import com.elvovex.lib.play.game.store.sql.GameSqlDao;
import com.elvovex.lib.play.game.store.sql.PlayerSqlDao;
import com.elvovex.lib.play.game.store.sql.WorldSqlDao;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.impl.direct.impl.DirectLocalControl;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleNoteAdapter;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleUserSession;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleWallAdapter;
import com.elvovex.lib.play.mode.model.direct.DirectEngineAdapter;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.lang.reflect.Proxy;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Joining and leaving a game of a direct realm, from the manager down to the SQL tables.
 */
public class TestDirectLogic {

	@BeforeClass
	public static void startTransactions() throws Exception {
		TransactionManager.setHandler(new BitronixTransactionHandler(null, "target/"));
	}

	@AfterClass
	public static void stopTransactions() {
		TransactionManager.close();
	}

	@Test
	public void testJoinAndLeave() throws Exception {
		String database = "directdb";
		// With an H2 mem: URL, the database lives only while a connection to it is open in this
		// JVM. The same URL is given for both URL arguments of the handler.
		String url = "jdbc:h2:mem:~/directtest";
		DatabaseManager.putHandler(database, new ProxoolDatabaseHandler("direct", "org.h2.Driver", url, url, "sa", ""));
		try {
			// a game engine that accepts everything
			TurnEngine engine = (TurnEngine) Proxy.newProxyInstance(TurnEngine.class.getClassLoader(), new Class<?>[] {TurnEngine.class}, (proxy, method, args) -> null);
			GameDao gameDao = new GameSqlDao(database);
			PlayerDao playerDao = new PlayerSqlDao(database);
			WorldSqlDao worldDao = new WorldSqlDao(database, engine);
			ChangeSqlDao changeDao = new ChangeSqlDao(database, engine);
			EntrySqlDao entryDao = new EntrySqlDao(database, engine);
			TriggerSqlDao triggerDao = new TriggerSqlDao(database);
			// Each setup creates that DAO's tables in the fresh database; the later queries would
			// fail without them.
			gameDao.setup();
			playerDao.setup();
			worldDao.setup();
			changeDao.setup();
			entryDao.setup();
			triggerDao.setup();
			// The same DAO instances go to TurnLogic and DirectLogic, so both read and write the
			// same tables.
			TurnLogic turnLogic = new TurnLogic("realm", new Version("1.0.0"), null, null, null, null, null, null, null, null, null, null, null,
					gameDao, playerDao, new SimpleWallAdapter(), new SimpleNoteAdapter(), engine, worldDao, changeDao, entryDao, triggerDao);
			DirectLogic logic = new DirectLogic(turnLogic, null, null, null, null, null, null, null, null, null, null, null,
					gameDao, playerDao, new DirectEngineAdapter() { });
			// This validator only checks for a non-null logon, so the refusal of a foreign account
			// below cannot come from it.
			UserValidator validator = new UserValidator() {
				public boolean valid(Logon logon) {
					return logon != null;
				}
				public boolean valid(Logon logon, BitGroup restrictions) {
					return logon != null;
				}
			};
			// The session's logon and account are the ones the manager acts for in joinGame and
			// disjoinGame.
			SimpleUserSession session = new SimpleUserSession();
			Account account = session.getLogon().getAccount();
			DirectLocalControl control = new DirectLocalControl(validator, null, logic, null);
			DirectManager manager = new DirectManager(control, session, null, null);

			// createGame's result is not kept, so the game is read back by name from the DAO.
			manager.createGame("Duel", "secret", "world");
			Game game = gameDao.get("Duel");
			try {
				// The control is called directly with an account id one above the session's. The
				// player count staying at 0 shows that nothing was written for either account.
				control.joinGame(session.getLogon(), game, "secret", new Account(account.getId() + 1, "other"), null);
				Assert.fail("A logon joined another account.");
			} catch (ModeException e) {
				Assert.assertEquals(0, manager.getPlayerSize(game, null, null));
			}
			try {
				manager.joinGame(game, "wrong", null);
				Assert.fail("A wrong password does not join.");
			} catch (ModeException e) {
				Assert.assertNull(manager.getStatus(game, account));
			}
			manager.joinGame(game, "secret", null);
			Assert.assertNotNull(manager.getStatus(game, account));
			Assert.assertEquals(1, manager.getPlayerSize(game, null, null));
			try {
				// A second join by the same account must fail and leave the count at 1, so a
				// duplicate is rejected rather than stored twice.
				manager.joinGame(game, "secret", null);
				Assert.fail("An account joins once.");
			} catch (ModeException e) {
				Assert.assertEquals(1, manager.getPlayerSize(game, null, null));
			}

			// Leaving clears the status. A second leave fails because the account is no longer a
			// player, and the count stays 0.
			manager.disjoinGame(game);
			Assert.assertNull(manager.getStatus(game, account));
			try {
				manager.disjoinGame(game);
				Assert.fail("Only a player leaves.");
			} catch (ModeException e) {
				Assert.assertEquals(0, manager.getPlayerSize(game, null, null));
			}
		} finally {
			// Closing in finally releases the database handler even when an assertion fails.
			DatabaseManager.close();
		}
	}

}
