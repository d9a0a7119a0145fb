/*
 * Plays one online turn against the game server that OnlineScreens starts. The app logs in as a
 * new account, hosts a game with early updates on its own coordinator, starts the game's turn
 * manager and opens the game from its lobby screen. The test steps to the orders of turn 1, raises
 * the tax by one and ends the turn. It then waits until the orders of turn 2 are asked for and
 * checks the turn number and the tax.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import com.fentador.android.view.IncDecView;
import com.fentador.core.control.GameUtil;
import com.fentador.core.control.Realm;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.ModeManager;

import org.junit.Test;

/**
 * An online turn against the game server stand-in: the game opened from its lobby, an order
 * given and sent, and the wait for the server's update to the next turn.
 */
public class TestGameActivityOnline extends OnlineScreens {

	/**
	 * Steps through the events of the turn until the orders of the given turn are asked for.
	 */
	private static void toOrders(GameActivity play, Button next, int turn) throws InterruptedException {
		String nextText = play.getString(R.string.button_next_text);
		String endTurnText = play.getString(R.string.button_end_turn_text);
		String turnText = play.getString(R.string.label_turn) + ": " + turn;
		waitFor(() -> {
			// Next is clicked only while it is enabled and still reads as next; once it reads as
			// end turn the loop stops clicking, so the turn is never ended here.
			if (next.isEnabled() && next.getText().toString().equals(nextText)) {
				next.performClick();
			}
			// Both the end-turn text and the turn label must match, so an end-turn button left
			// over from the previous turn does not end the wait.
			return next.getText().toString().equals(endTurnText) && text(play, R.id.game_view_turn_label).equals(turnText);
		});
	}

	@Test
	public void testOnlineTurn() throws Exception {
		login("nora");
		// past the subscription gate: this test sets the subscription itself (the stand-in grants none)
		app().setSubscription(new DateTime(System.currentTimeMillis() + 86400000L));
		ModeManager manager = app().getCoordinator().getModeManager(Realm.MOBILE.getId());
		// Hosted on the app's own coordinator with updateEarly set, so the logged-in account is
		// the game's one player.
		Game game = host(app().getCoordinator(), "Nora's Realm", true);
		((TurnManager) manager.getGameManager(game)).start();
		MultiViewActivity lobby = start(MultiViewActivity.class, game(MultiViewActivity.class, game));
		// The play button shows only once the lobby has loaded the game.
		waitFor(() -> lobby.findViewById(R.id.button_play).getVisibility() == View.VISIBLE);
		lobby.findViewById(R.id.button_play).performClick();
		GameActivity play = next(lobby, GameActivity.class);

		// through the turn's events to the orders
		IncDecView tax = (IncDecView) play.findViewById(R.id.inc_dec_tax_rate);
		Button next = (Button) play.findViewById(R.id.game_button_next);
		toOrders(play, next, 1);
		int taxRate = tax.getValue();

		// a higher tax, sent with the end of the turn: the only player's orders update the game,
		// and the next turn's events raise the tax
		tax.findViewById(R.id.button_inc).performClick();
		next.performClick();
		toOrders(play, next, 2);
		assertEquals(2, GameUtil.getTurn(manager.getGame(game.getId())));
		// A tax of 5 at turn 1, for example, must read 6 at turn 2.
		assertEquals(taxRate + 1, tax.getValue());
	}

}
