/*
 * Drives one game on the running server through two DirectManagers built by realm, one for each
 * logged-in player. The first player turns on e-mail start notices and creates the game from a
 * loaded map with a one-day turn limit and early update. Both players join different empires
 * before the game starts. submitAndWait has the first player change the tax rate and the second
 * submit nothing, then polls until the server's updater moves the turn. Each time, current
 * rebuilds the visible world by applying the turn's change to the stored world.
 */
package com.elvovex.lib.play.game.control.impl.turn;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.comm.wall.control.impl.WallClientControl;
import com.elvovex.lib.data.note.control.impl.NoteClientControl;
import com.elvovex.lib.play.game.control.impl.turn.impl.TurnClientControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.impl.direct.DirectManager;
import com.elvovex.lib.play.mode.control.impl.direct.impl.DirectClientControl;
import com.elvovex.lib.role.user.control.UserManager;
import com.elvovex.lib.role.user.model.Setting;
import com.fentador.core.control.GameUtil;
import com.fentador.core.control.UserUtil;
import com.fentador.core.control.WorldCoder;
import com.fentador.core.model.World;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.action.AdjustAction;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.setup.TurnConstraint;
import com.fentador.core.store.MapLoader;
import com.fentador.server.ServerClients;

import java.io.FileInputStream;

import javax.mail.Message;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * An online game on the game server's casual realm, as the app plays it: created from the map,
 * joined on two empires, started, and two turns submitted (with early update) and taken by the
 * server's updater, whose changes the players read.
 */
public class TestTurnServer {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	private static DirectManager realm(UserManager user) {
		// Each control gets its own named client; the turn control also gets a WorldCoder.
		return new DirectManager(new DirectClientControl(clients.client("realm2m"), new TurnClientControl(clients.client("realm2g"), new WorldCoder())),
				user, new WallClientControl(clients.client("realm2w")), new NoteClientControl(clients.client("realm2n")));
	}

	/**
	 * The world as a player sees it: the stored world with the change of its turn.
	 */
	private static World current(TurnManager game) throws Exception {
		// The stored world lacks the events of its current turn; executing that change on it
		// yields what the player sees.
		World world = (World) game.getWorld();
		((EventList) game.getChange(world.getTurn())).execute(world);
		return world;
	}

	private static World submitAndWait(TurnManager alice, TurnManager bob, int taxRate) throws Exception {
		World world = current(alice);
		Entity empire = world.getEntityList().getEntity(alice.getAccount());
		ActionList actions = new ActionList();
		// Only the tax rate changes; spending on economy and on military is passed back unchanged.
		actions.add(AdjustAction.create(world, empire, 1, taxRate, empire.getSpendingEconomy(), empire.getSpendingMilitary()));
		alice.submit(actions);
		// An empty action list still counts as a submission, which with early update lets the turn
		// run long before the day is over.
		bob.submit(new ActionList());
		alice.refresh();
		// the updater takes the turn once both have submitted
		for (int i = 0; i < 100 && GameUtil.getTurn(alice.getGame()) == world.getTurn(); i++) {
			// Up to 100 polls at 200 ms, about 20 s; refresh reloads the game so that getTurn sees
			// the new turn.
			Thread.sleep(200);
			alice.refresh();
		}
		// The world is read through the second player to check that the change is visible to
		// others.
		return current(bob);
	}

	@Test
	public void testCreateJoinStartAndTwoTurns() throws Exception {
		UserManager aliceUser = clients.login("alice");
		Setting setting = aliceUser.getSetting(aliceUser.getAccount());
		// With these two bits on, the start of the game sends this player an e-mail.
		setting.getNotifications().setOn(UserUtil.NOTIFICATION_BIT_TARGET_EMAIL, true);
		setting.getNotifications().setOn(UserUtil.NOTIFICATION_BIT_GAME_START, true);
		aliceUser.updateSetting(setting);
		DirectManager alice = realm(aliceUser);
		DirectManager bob = realm(clients.login("bob"));

		// The path is relative, so the test must run from the project root.
		Map map = MapLoader.load(new FileInputStream("src/main/assets/map.dat"));
		World world = map.createWorld(1, map.getScenarioList().get(1));
		world.setName("Spring");
		world.getSetup().setDescription("Two players and the AI.");
		TurnConstraint day = new TurnConstraint();
		// 24 * 60 * 60 = 86400, far longer than the test waits, so turns advance only by early
		// update.
		day.setDuration(24 * 60 * 60);
		world.getSetup().setTurnConstraint(day);
		world.getSetup().setUpdateEarly(true);
		String password = null;
		alice.createGame("Spring", password, world);
		Game game = bob.getGame("Spring");
		// Before start the game is at turn 0.
		Assert.assertEquals(0, GameUtil.getTurn(game));

		// each player on an empire of his choice
		alice.joinGame(game, null, 0);
		try {
			// Empire 0 is already taken by the first player.
			bob.joinGame(game, null, 0);
			Assert.fail("Two players joined one empire.");
		} catch (ModeException e) {
			// taken
		}
		bob.joinGame(game, null, 1);
		// Counts the games of this account with empty filters, which gives one.
		Assert.assertEquals(1, bob.getGameSize(bob.getAccount(), new BitGroup(), new BitGroup()));
		TurnManager aliceGame = (TurnManager) alice.getGameManager(game);
		TurnManager bobGame = (TurnManager) bob.getGameManager(game);
		aliceGame.start();
		world = current(bobGame);
		// Start moves the game to turn 1 and gives entities 0 and 1 the joined accounts.
		Assert.assertEquals(1, world.getTurn());
		Assert.assertEquals("alice", world.getEntityList().get(0).getAccount().getUsername());
		Assert.assertEquals("bob", world.getEntityList().get(1).getAccount().getUsername());
		// Waits up to 5000 ms for three messages, then scans them for the start notice.
		Assert.assertTrue(clients.server.getMail().waitForIncomingEmail(5000, 3));
		boolean started = false;
		for (Message mail : clients.server.getMail().getReceivedMessages()) {
			started |= mail.getSubject().equals("Notification: Start of Spring");
		}
		Assert.assertTrue(started);

		// two turns: alice's taxes change, and the empires nobody joined stay open
		world = submitAndWait(aliceGame, bobGame, 30);
		Assert.assertEquals(2, world.getTurn());
		Assert.assertEquals(30, world.getEntityList().get(0).getTaxRate());
		// Entity 2 was never joined, so it still has no account after a turn.
		Assert.assertNull(world.getEntityList().get(2).getAccount());
		world = submitAndWait(aliceGame, bobGame, 40);
		Assert.assertEquals(3, world.getTurn());
		// The second turn leaves the first player's empire at 40.
		Assert.assertEquals(40, world.getEntityList().get(0).getTaxRate());
	}

}
