/*
 * Drives the online lobby, MultiViewActivity, under Robolectric and checks which buttons each role
 * sees and what each click changes in the game that the DirectManager of the MOBILE realm reports.
 * The host's test goes through these steps: start the game, submit an empty ActionList through the
 * TurnManager as the game screen would, reopen the lobby, reset the orders after confirming, then
 * play. Playing hands the game to GameActivity through its static manager field. The second test
 * joins a game hosted by another account and leaves it, then hosts a game of its own and deletes
 * it.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.fentador.core.control.Coordinator;
import com.fentador.core.control.GameUtil;
import com.fentador.core.control.Realm;
import com.fentador.core.model.World;
import com.fentador.core.model.action.ActionList;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.impl.direct.DirectManager;

import org.junit.Test;

/**
 * A game's lobby against the game server stand-in: the host starts or deletes the game, a player
 * leaves it, resets the orders of a turn and opens the game.
 */
public class TestMultiViewActivity extends OnlineScreens {

	/**
	 * True only for View.VISIBLE, so INVISIBLE and GONE both count as hidden and these checks
	 * cannot tell them apart.
	 */
	private static boolean visible(MultiViewActivity lobby, int id) {
		return lobby.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Opens a lobby for the game and returns only once its content view is visible, so callers can
	 * read or click the buttons straight away.
	 */
	private MultiViewActivity lobby(Game game) throws Exception {
		MultiViewActivity lobby = start(MultiViewActivity.class, game(MultiViewActivity.class, game));
		waitFor(() -> visible(lobby, R.id.content));
		return lobby;
	}

	@Test
	public void testStartResetAndPlay() throws Exception {
		// The subscription is set only after login, and adding 86400000 ms makes it run out one
		// day from now, long after the test ends.
		login("lena");
		// past the subscription gate: this test sets the subscription itself (the stand-in grants none)
		app().setSubscription(new DateTime(System.currentTimeMillis() + 86400000L));
		// This manager is how the test reads the game's turn and the account's player status back
		// after clicking in the lobby.
		DirectManager manager = (DirectManager) app().getCoordinator().getModeManager(Realm.MOBILE.getId());
		Game game = host(app().getCoordinator(), "Lena's Lobby", false);
		MultiViewActivity lobby = lobby(game);
		assertTrue(text(lobby, R.id.activity_title).endsWith(": Lena's Lobby"));
		// A game that has not started yet: its host sees start and delete, while leave and play
		// stay hidden.
		assertTrue(visible(lobby, R.id.button_start) && visible(lobby, R.id.button_delete));
		assertFalse(visible(lobby, R.id.button_disjoin) || visible(lobby, R.id.button_play));

		lobby.findViewById(R.id.button_start).performClick();
		// Play showing up is the sign that the start went through. The turn is then read from the
		// game the manager fetches by id, not from the object returned by host before the start.
		waitFor(() -> visible(lobby, R.id.button_play));
		assertEquals(1, GameUtil.getTurn(manager.getGame(game.getId())));

		// orders sent (as the game screen sends them) can be reset in the lobby
		((TurnManager) manager.getGameManager(game)).submit(new ActionList());
		// A second lobby is opened after the orders were submitted, and this is the one expected
		// to show the reset button. The first lobby is not reused.
		MultiViewActivity again = lobby(game);
		assertTrue(visible(again, R.id.button_reset));
		again.findViewById(R.id.button_reset).performClick();
		// Reset first opens a confirmation alert, and only its positive button leads on to the
		// state that the next checks expect.
		waitForAlert(R.string.confirm_reset_orders_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> visible(again, R.id.button_play));
		// After the reset, play shows again and the account's playing bit is set, so orders can be
		// entered once more.
		assertTrue(manager.getStatus(game, manager.getAccount()).isOn(GameUtil.PLAYER_STATUS_BIT_PLAYING));

		again.findViewById(R.id.button_play).performClick();
		assertTrue(again.isFinishing());
		// Play finishes the lobby and starts GameActivity. Robolectric only records the started
		// intent, so the test reads it from the shadow.
		assertEquals(GameActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(game.getId(), GameActivity.manager.getGame().getId());
		// Static state outlives the test, so it is cleared here for later tests. A failed
		// assertion above skips this line.
		GameActivity.manager = null;
	}

	@Test
	public void testLeaveAndDelete() throws Exception {
		// Another account hosts this game, so the account that logs in next can only join it.
		Coordinator bob = player("bob");
		Game bobs = host(bob, "Bob's Lobby", false);
		login("mia");
		// past the subscription gate: this test sets the subscription itself (the stand-in grants none)
		app().setSubscription(new DateTime(System.currentTimeMillis() + 86400000L));
		DirectManager manager = (DirectManager) app().getCoordinator().getModeManager(Realm.MOBILE.getId());
		// The 1 matches entity index 1, whose account is checked to be empty after leaving.
		manager.joinGame(bobs, null, 1);
		MultiViewActivity lobby = lobby(bobs);
		assertTrue(visible(lobby, R.id.button_disjoin));
		// A joined player who is not the host sees leave but neither start nor delete.
		assertFalse(visible(lobby, R.id.button_start) || visible(lobby, R.id.button_delete));
		lobby.findViewById(R.id.button_disjoin).performClick();
		// Leaving closes the lobby without any confirmation alert, unlike delete below.
		waitFor(lobby::isFinishing);
		World world = (World) ((TurnManager) manager.getGameManager(bobs)).getWorld();
		// After leaving, the world keeps entity 1 but it has no account any more.
		assertNull(world.getEntityList().get(1).getAccount());

		// The same account now hosts a game of its own, so the lobby shows it the delete button.
		Game mine = host(app().getCoordinator(), "Mia's Lobby", false);
		MultiViewActivity own = lobby(mine);
		own.findViewById(R.id.button_delete).performClick();
		waitForAlert(R.string.confirm_delete_game_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(own::isFinishing);
		// The game itself is gone: the manager finds nothing for its id.
		assertNull(manager.getGame(mine.getId()));
	}

}
