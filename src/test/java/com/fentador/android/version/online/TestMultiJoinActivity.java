/*
 * Covers the join screen's list of others' open games and its filter dialog. Another player hosts
 * two games and starts one, and the logged-in user hosts a game of their own. The list must show
 * only the other player's two games, unstarted first. Clearing the not-started filter leaves the
 * running game and shows the filter-active marker. Clicking that game closes the join screen and
 * opens the select screen for it.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.fentador.android.view.JoinListView;
import com.fentador.core.control.Coordinator;
import com.fentador.core.control.Realm;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.ModeManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Joining against the game server stand-in: the open games of others, filtered, lead to the
 * selection of an empire.
 */
public class TestMultiJoinActivity extends OnlineScreens {

	@Test
	public void testOpenGamesFiltered() throws Exception {
		Coordinator bob = player("bob");
		// Three games in all: two of another player, one started below, and one of the user's own,
		// which the list must leave out.
		host(bob, "Waiting", false);
		Game running = host(bob, "Running", false);
		ModeManager bobs = bob.getModeManager(Realm.MOBILE.getId());
		((TurnManager) bobs.getGameManager(running)).start();
		MultiMenuActivity menu = login("hank");
		host(app().getCoordinator(), "Hank's own", false);

		// past the subscription gate: this test sets the subscription itself (the stand-in grants none)
		app().setSubscription(new DateTime(System.currentTimeMillis() + 86400000L));
		menu.findViewById(R.id.menu_button_games).performClick();
		MultiGamesActivity games = next(menu, MultiGamesActivity.class);
		games.findViewById(R.id.button_join).performClick();
		MultiJoinActivity join = next(games, MultiJoinActivity.class);

		// others' open games, not yet started first
		JoinListView list = (JoinListView) join.findViewById(R.id.join_list);
		// A count of 2, not 3, confirms that the user's own game is excluded.
		waitFor(() -> list.getGameCount() == 2);
		assertEquals("Waiting", list.getGame(0).getName());
		assertEquals("Running", list.getGame(1).getName());

		join.findViewById(R.id.button_filter).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		((CheckBox) filter.findViewById(R.id.filter_not_started)).setChecked(false);
		filter.findViewById(R.id.button_filter).performClick();
		assertEquals(1, list.getGameCount());
		assertEquals("Running", list.getGame(0).getName());
		// The marker shows that a filter is in force.
		assertEquals(View.VISIBLE, join.findViewById(R.id.filter_active).getVisibility());

		list.performItemClick(null, 0, 0);
		// The join screen finishes as soon as a game is picked.
		assertTrue(join.isFinishing());
		MultiSelectActivity select = next(join, MultiSelectActivity.class);
		// The select screen gets the game id under its package name plus ".Game".
		assertEquals(running.getId(), select.getIntent().getLongExtra(MultiSelectActivity.class.getPackage().getName() + ".Game", 0));
	}

}
