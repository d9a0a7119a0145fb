/*
 * Checks that the games screen lists the account's own hosted game and opens its lobby. The game
 * is hosted before the games screen is opened, and the subscription is set first. A click on the
 * list is then read back as the intent handed to the view activity.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fentador.android.view.GameListView;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.play.game.model.Game;

import org.junit.Test;

/**
 * My games against the game server stand-in: the list of the account's games opens a game's
 * lobby.
 */
public class TestMultiGamesActivity extends OnlineScreens {

	@Test
	public void testMyGames() throws Exception {
		MultiMenuActivity menu = login("gina");
		// past the subscription gate: this test sets the subscription itself (the stand-in grants none)
		app().setSubscription(new DateTime(System.currentTimeMillis() + 86400000L));
		// Hosted through the logged-in user's coordinator, so it counts as one of the account's
		// games.
		Game game = host(app().getCoordinator(), "Gina's Game", false);
		menu.findViewById(R.id.menu_button_games).performClick();
		MultiGamesActivity games = next(menu, MultiGamesActivity.class);

		GameListView list = (GameListView) games.findViewById(R.id.game_list);
		// The list loads asynchronously; exactly one game is expected because only this one was
		// hosted.
		waitFor(() -> list.getGameCount() == 1);
		assertEquals("Gina's Game", list.getGame(0).getName());

		// The click starts the lobby through an intent, read from the shadow instead of waiting
		// for the activity.
		list.performItemClick(null, 0, 0);
		Intent lobby = shadowOf(games).getNextStartedActivity();
		assertEquals(MultiViewActivity.class.getName(), lobby.getComponent().getClassName());
		// The extra key is the activity's package name plus ".Game"; the default of 0 makes a
		// missing extra fail unless the game's id were 0.
		assertEquals(game.getId(), lobby.getLongExtra(MultiViewActivity.class.getPackage().getName() + ".Game", 0));
	}

}
