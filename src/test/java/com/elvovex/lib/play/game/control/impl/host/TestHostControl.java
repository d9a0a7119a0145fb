/*
 * Sets the Bitronix handler once for the class. The test then builds an H2 database, the host and
 * direct logic over it, and two DirectManagers that reach the host logic through a client, a local
 * IO client and a handler control. A HostEngine built as a dynamic proxy stores the strings the
 * test passes as the world, so each step can be read back through getInfo. The host creates the
 * game and the guest joins, each getting a HostManager. After publish, start and report, a
 * HostUpdater is started and polled until the engine's update has run.
 */
package com.elvovex.lib.play.game.control.impl.host;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.comm.LocalIOClient;
import com.elvovex.lib.exec.trigger.store.sql.TriggerSqlDao;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.host.impl.HostClientControl;
import com.elvovex.lib.play.game.control.impl.host.impl.HostHandlerControl;
import com.elvovex.lib.play.game.control.impl.host.impl.HostLocalControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.host.HostEngine;
import com.elvovex.lib.play.game.model.host.HostStore;
import com.elvovex.lib.play.game.store.sql.GameSqlDao;
import com.elvovex.lib.play.game.store.sql.PlayerSqlDao;
import com.elvovex.lib.play.game.store.sql.WorldSqlDao;
import com.elvovex.lib.play.mode.control.impl.direct.DirectLogic;
import com.elvovex.lib.play.mode.control.impl.direct.DirectManager;
import com.elvovex.lib.play.mode.control.impl.direct.impl.DirectLocalControl;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleNoteAdapter;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleWallAdapter;
import com.elvovex.lib.play.mode.model.direct.DirectEngineAdapter;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.control.impl.UserLocalAdapter;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;

import java.lang.reflect.Proxy;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A hosted game of a direct realm on H2, through the host manager and the wire: the host
 * publishes, reports and starts it, a guest reads its info but may not publish, and the updater
 * runs the game once its trigger is due.
 */
public class TestHostControl {

	@BeforeClass
	public static void startTransactions() throws Exception {
		TransactionManager.setHandler(new BitronixTransactionHandler(null, "target/"));
	}

	@AfterClass
	public static void stopTransactions() {
		TransactionManager.close();
	}

	/** The info of a game is its world, a text the host replaces; an update is due at once. */
	private static HostEngine engine() {
		// Every call is dispatched by method name, so any HostEngine method not matched below
		// returns null.
		return (HostEngine) Proxy.newProxyInstance(HostEngine.class.getClassLoader(), new Class<?>[] {HostEngine.class}, (proxy, method, args) -> {
			String name = method.getName();
			// Values are written and read as plain strings, so every value the test passes must be
			// a String.
			if (name.startsWith("encode")) {
				((Output) args[0]).writeString((String) args[1]);
			} else if (name.startsWith("decode")) {
				return ((Input) args[0]).readString();
			} else if (name.equals("create")) {
				((HostStore) args[0]).trigger(new DateTime(0));
			} else if (name.equals("getInfo")) {
				// getInfo answers with the stored world, so a guest reads whatever was last
				// stored.
				return ((HostStore) args[0]).getWorld();
			} else if (name.equals("publish") || name.equals("report")) {
				((HostStore) args[0]).putWorld(args[1]);
			} else if (name.equals("update")) {
				((HostStore) args[0]).putWorld("updated");
				((HostStore) args[0]).trigger(null);
			}
			return null;
		});
	}

	/**
	 * The account is created in the DAO before the logon is used, so the validator and the logic
	 * see a stored account.
	 */
	private static Logon logon(AccountSqlDao accountDao, String name) throws Exception {
		Logon logon = new Logon();
		logon.setAccount(new Account(0, name));
		accountDao.create(logon.getAccount());
		return logon;
	}

	@Test
	public void testHostedGame() throws Exception {
		// The handler key and the H2 database name differ; the DAOs are given the key.
		String database = "hostdb";
		String url = "jdbc:h2:mem:hosttest";
		DatabaseManager.putHandler(database, new ProxoolDatabaseHandler("host", "org.h2.Driver", url, url, "sa", ""));
		// Null until the updater is built, so the finally block closes only an updater that
		// exists.
		HostUpdater updater = null;
		try {
			HostEngine engine = engine();
			AccountSqlDao accountDao = new AccountSqlDao(database);
			accountDao.setup();
			GameSqlDao gameDao = new GameSqlDao(database);
			PlayerSqlDao playerDao = new PlayerSqlDao(database);
			WorldSqlDao worldDao = new WorldSqlDao(database, engine);
			TriggerSqlDao triggerDao = new TriggerSqlDao(database);
			gameDao.setup();
			playerDao.setup();
			worldDao.setup();
			triggerDao.setup();
			// HostLogic gets only the accounts, games, players, walls, notes, engine, worlds and
			// triggers; its other collaborators are null.
			HostLogic hostLogic = new HostLogic("realm", new Version("1.0.0"), new UserLocalAdapter(accountDao, null, null, null, null, null, null, null), null, null, null, null, null, null, null, null, null, null,
					gameDao, playerDao, new SimpleWallAdapter(), new SimpleNoteAdapter(), engine, worldDao, triggerDao);
			DirectLogic logic = new DirectLogic(hostLogic, null, null, null, null, null, null, null, null, null, null, null,
					gameDao, playerDao, new DirectEngineAdapter() { });
			// Both checks accept any non-null logon, so the refusal of the guest's publish below
			// comes from the host logic, not from permissions.
			UserValidator validator = new UserValidator() {
				public boolean valid(Logon logon) {
					return logon != null;
				}
				public boolean valid(Logon logon, BitGroup restrictions) {
					return logon != null;
				}
			};
			// The host client control is given the same engine as the world DAO.
			HostClientControl hostControl = new HostClientControl(new LocalIOClient(new HostHandlerControl(new HostLocalControl(validator, hostLogic))), engine);
			DirectLocalControl control = new DirectLocalControl(validator, null, logic, hostControl);
			Logon hostLogon = logon(accountDao, "host");
			Logon guestLogon = logon(accountDao, "guest");
			DirectManager host = new DirectManager(control, () -> hostLogon, null, null);
			DirectManager guest = new DirectManager(control, () -> guestLogon, null, null);

			// The setting string becomes the game's first info, as the guest's getInfo shows.
			host.createGame("Lan party", "setting");
			Game game = gameDao.get("Lan party");
			guest.joinGame(game, null, "option");
			// Each manager reaches the same game under its own logon.
			HostManager hostGame = (HostManager) host.getGameManager(game);
			HostManager guestGame = (HostManager) guest.getGameManager(game);
			Assert.assertEquals("setting", guestGame.getInfo());
			hostGame.publish("192.0.2.7:4000");
			Assert.assertEquals("192.0.2.7:4000", guestGame.getInfo());
			try {
				// The guest has joined, yet publishing still belongs to the creator.
				guestGame.publish("elsewhere");
				Assert.fail("Only the host publishes.");
			} catch (GameException e) {
				Assert.assertTrue(e.getMessage().startsWith("error.OnlyHostCanPublishGame"));
			}
			hostGame.started();
			hostGame.report("host won");
			Assert.assertEquals("host won", guestGame.getInfo());

			// The trigger set by create is already due, so the updater should run update soon
			// after it starts.
			updater = new HostUpdater(hostLogic);
			// Polls up to 100 times at 50 ms, about 5 s, and stops as soon as the info reads
			// "updated".
			for (int i = 0; i < 100 && !"updated".equals(guestGame.getInfo()); i++) {
				Thread.sleep(50);
			}
			Assert.assertEquals("updated", guestGame.getInfo());
		} finally {
			if (updater != null) {
				updater.close();
			}
			// Closed here in finally because the class has no @After.
			DatabaseManager.close();
		}
	}

}
