/*
 * Fills the server's overall ranking with 30 rated players, then drives the standings screen. It
 * pages forward and touches the first row of the second page to open a player's card. From the
 * card it toggles friend and block and sends a mail. The ratings are created and ranked through
 * root clients before the menu opens. The mail is checked by logging in as the target player with
 * a separate coordinator.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentador.android.view.RankingsView;
import com.fentador.core.control.Coordinator;
import com.elvovex.lib.base.net.IONetClient;
import com.elvovex.lib.base.net.http.impl.java.JavaHttpClient;
import com.elvovex.lib.data.score.control.ScoreManager;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.role.bond.control.BondManager;
import com.elvovex.lib.role.user.control.UserManager;
import com.elvovex.lib.role.user.control.impl.UserClientControl;
import com.elvovex.lib.role.user.model.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The standings against the game server stand-in, page by page, and a player's card from them:
 * friend and block toggles and a mail to the player.
 */
public class TestMultiStatsActivity extends OnlineScreens {

	/**
	 * Dispatches a single touch event at x 10 and the given y, timed now.
	 */
	private static void touch(View view, int action, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void testPagesAndPlayerCard() throws Exception {
		// the ratings of 30 players, as the statistics engine puts them, ranked
		UserManager users = new UserManager(new UserClientControl(new IONetClient(new JavaHttpClient(
				"http://" + Coordinator.TEST_SERVER_ADDRESS + ":" + Coordinator.TEST_SERVER_PORT + "/universe1/con/user", "application/octet-stream"))));
		users.login("root", "root", "JUnit");
		RatingList ratings = new RatingList();
		for (int i = 1; i <= 30; i++) {
			String name = String.format("player%02d", i);
			users.create(name, "secret", name + "@mail.example", null, "JUnit");
			Rating rating = new Rating();
			rating.setAccount(users.getAccount(name));
			// Ratings fall as the number grows: the first player gets 1999 and the thirtieth 1970,
			// so rank n is the player numbered n.
			rating.setRating(2000 - i);
			rating.setVolatility(100);
			rating.setCompetitions(1);
			ratings.add(rating);
		}
		Coordinator root = Coordinator.createTestCoordinator(false);
		root.getUserManager().login("root", "root", "JUnit");
		ScoreManager scores = root.getScoreManager(Coordinator.STAT_SCORE_OVERALL);
		scores.putRatingList(ratings);
		// The rankings are built after the ratings are stored; the screen reads the built
		// rankings.
		scores.buildRankings();

		MultiMenuActivity menu = login("olaf");
		menu.findViewById(R.id.menu_button_standings).performClick();
		MultiStatsActivity stats = next(menu, MultiStatsActivity.class);
		View prev = stats.findViewById(R.id.button_prev);
		// On the first page the previous button is hidden but keeps its space.
		waitFor(() -> prev.getVisibility() == View.INVISIBLE);
		RankingsView rankings = (RankingsView) stats.findViewById(R.id.ranking_list);
		int rows = rankings.getNumberOfRows();
		// Fewer rows than players, so at least a second page exists.
		assertTrue(rows > 0 && rows < 30);
		stats.findViewById(R.id.button_next).performClick();
		// The previous button shows once the second page has loaded.
		waitFor(() -> prev.getVisibility() == View.VISIBLE);

		// the first row of the second page
		int y = (rankings.getHeight() - rows * 20 - 24) / 2 + 24 + 10;
		// A down then an up at the same point make the tap the view reacts to.
		touch(rankings, MotionEvent.ACTION_DOWN, y);
		touch(rankings, MotionEvent.ACTION_UP, y);
		Dialog card = ShadowDialog.getLatestDialog();
		// Page two starts at rank rows + 1, which by the ratings above is the player with that
		// number.
		String name = String.format("player%02d", rows + 1);
		waitFor(() -> text(card, R.id.label_username).equals(name));
		assertEquals((rows + 1) + ".", text(card, R.id.label_ranking));

		BondManager bonds = app().getCoordinator().getBondManager();
		Account player = app().getCoordinator().getUserManager().getAccount(name);
		Button friend = (Button) card.findViewById(R.id.button_friend);
		friend.performClick();
		waitFor(() -> friend.getText().toString().equals(stats.getString(R.string.button_remove_friend_text)));
		// Each toggle is awaited by its label, then checked on the user's bond manager.
		assertTrue(bonds.isFriend(player));
		Button block = (Button) card.findViewById(R.id.button_block);
		block.performClick();
		waitFor(() -> block.getText().toString().equals(stats.getString(R.string.button_remove_block_text)));
		assertTrue(bonds.isBlock(player));

		// a mail to the player, which the card opened from the standings does not list
		card.findViewById(R.id.button_write).performClick();
		Dialog mail = ShadowDialog.getLatestDialog();
		assertEquals(name, ((EditText) mail.findViewById(R.id.input_recipient)).getText().toString());
		((EditText) mail.findViewById(R.id.input_subject)).setText("Well played");
		((EditText) mail.findViewById(R.id.input_message)).setText("A rematch?");
		mail.findViewById(R.id.button_action).performClick();
		waitFor(() -> !mail.isShowing());
		// No alert means the mail was sent without error.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
		Coordinator other = Coordinator.createTestCoordinator(false);
		// Logging in as the target player reads the inbox on the server, with the new mail first.
		other.getUserManager().login(name, "secret", "JUnit");
		assertEquals("Well played", other.getMailManager().getInboxMessageList(0, 1).get(0).getSubject());
	}

}
