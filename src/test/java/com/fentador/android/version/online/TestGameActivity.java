/*
 * Plays the single-player game screen under Robolectric by clicking its buttons and sending
 * touches to the map view. openGame starts from the campaign setup screen and builds GameActivity
 * from the intent that screen started. It also loads the same map file to know where provinces
 * lie, and clicks next twice to reach the orders. The tests give orders and end the turn, then
 * wait for the background work by polling the next button. They check the new turn, the events,
 * the standings and a province's units, the end-turn confirmation, and which buttons a province
 * offers.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentador.android.control.Settings;
import com.fentador.android.view.MapView;
import com.fentador.core.model.World;
import com.fentador.core.model.map.Location;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.world.Province;
import com.fentador.core.store.MapLoader;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game screen as the campaign setup opens it, played through its views.
 */
@RunWith(RobolectricTestRunner.class)
public class TestGameActivity {

	/**
	 * Set by openGame; click, tap and awaitTheNextTurn need it set first.
	 */
	private GameActivity game;
	private MapView mapView;
	/**
	 * A second load of the map file, used only for province locations in tap.
	 */
	private Map map;

	/** Opens the campaign's default game and clicks through events and standings to the orders. */
	private TurnManager openGame() throws Exception {
		SingleCreateActivity create = Robolectric.setupActivity(SingleCreateActivity.class);
		create.findViewById(R.id.button_play).performClick();
		// Read from the static GameActivity.manager once the play click has run, before the game
		// screen is built.
		TurnManager manager = GameActivity.manager;
		game = Robolectric.buildActivity(GameActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
		mapView = (MapView) game.findViewById(R.id.game_view_map);
		map = MapLoader.load(game.getAssets().open("map.dat"));
		click(R.id.game_button_next);
		click(R.id.game_button_next);
		return manager;
	}

	private void click(int id) {
		game.findViewById(id).performClick();
	}

	/** Taps the map where the province lies. */
	private void tap(int province) {
		// The province index picks the land location at the same index of the formation.
		Location location = map.getFormation().getLandLocations().get(province);
		RectF area = mapView.getScrollArea();
		// The scroll offset is scaled by the view's size over the area's far edge and taken off
		// the location; x 300 with left 0.1, right 1 and width 800 gives 300 - 80 = 220.
		float x = location.getX() - area.left * mapView.getWidth() / area.right;
		float y = location.getY() - area.top * mapView.getHeight() / area.bottom;
		// A down and an up at the same point form a tap rather than a drag.
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Lets the background work run until the next button comes back; gives the turn label. */
	private String awaitTheNextTurn() throws InterruptedException {
		View next = game.findViewById(R.id.game_button_next);
		// At most 200 rounds of 50 ms, about ten seconds; the label is read even if the button
		// never comes back, so a timeout shows up as a wrong label.
		for (int i = 0; i < 200 && !next.isEnabled(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((TextView) game.findViewById(R.id.game_view_turn_label)).getText().toString();
	}

	@Test
	public void ordersAreSubmittedAndTheTurnIsShown() throws Exception {
		TurnManager manager = openGame();
		World world = (World) manager.getWorld();
		// The source is the ruler province of the first entity, and its first neighbour becomes
		// the move target.
		Province ruler = world.getEntityList().get(0).getRulerPosition();
		int source = world.getProvinceList().indexOf(ruler);
		int target = world.getProvinceList().indexOf(ruler.getNeighbors().get(0));
		// The units before any order, kept for the final check.
		int military = ruler.getMilitary();

		// recruit in the ruler's province, which the orders phase selects
		click(R.id.game_button_recruit);
		// The recruit seek bar's starting value, accepted as it is.
		int recruited = ((SeekBar) game.findViewById(R.id.game_recruit_units_seekbar)).getProgress();
		click(R.id.game_button_recruit_ok);
		// move from it to a neighbour
		tap(source);
		click(R.id.game_button_move);
		tap(target);
		// The move panel shows once both the source and the target are tapped.
		assertEquals(View.VISIBLE, game.findViewById(R.id.game_view_order_action_move).getVisibility());
		int moved = ((SeekBar) game.findViewById(R.id.game_move_units_seekbar)).getProgress();
		click(R.id.game_button_move_ok);

		// end the turn: submit, the AI's turn and the new turn's setup run in the background
		click(R.id.game_button_next);
		assertEquals("Turn: 2", awaitTheNextTurn());

		// step through the events to the standings
		boolean moveShown = false;
		boolean incomeShown = false;
		View standings = game.findViewById(R.id.game_view_standings);
		// At most 20 clicks; the move replay and the income event are checked after every click,
		// because either one may show at any step.
		for (int i = 0; i < 20 && standings.getVisibility() != View.VISIBLE; i++) {
			click(R.id.game_button_next);
			// The move counts as shown when the map selects the source and selectedSource(false)
			// gives the target.
			moveShown |= mapView.selected() == source && mapView.selectedSource(false) == target;
			incomeShown |= game.findViewById(R.id.game_view_event_income).getVisibility() == View.VISIBLE;
		}
		assertEquals(View.VISIBLE, standings.getVisibility());
		assertTrue(moveShown);
		assertTrue(incomeShown);
		// With 10 units, 3 recruited and 4 moved, for example, 9 stay in the source province.
		assertEquals(military + recruited - moved, ((World) manager.getWorld()).getProvinceList().get(source).getMilitary());
	}

	@Test
	public void endTurnAsksFirstWhenTheSettingSaysSo() throws Exception {
		// Saved before the game screen is opened, which then asks before ending the turn.
		Settings.setConfirmEndTurn(RuntimeEnvironment.getApplication(), true);
		openGame();
		View next = game.findViewById(R.id.game_button_next);
		next.performClick();
		// Declining keeps the turn: the button stays enabled and keeps its end-turn text.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(next.isEnabled());
		assertEquals(game.getString(R.string.button_end_turn_text), ((TextView) next).getText().toString());
		next.performClick();
		// Confirming then ends the turn as in the first test.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Turn: 2", awaitTheNextTurn());
	}

	@Test
	public void onlyTheOwnerIsOfferedOrdersInAProvince() throws Exception {
		World world = (World) openGame().getWorld();
		// The first neighbour of the first entity's ruler province, which has no owner, as the
		// next line asserts.
		Province neutral = world.getEntityList().get(0).getRulerPosition().getNeighbors().get(0);
		assertNull(neutral.getOwner());
		View move = game.findViewById(R.id.game_button_move);
		View recruit = game.findViewById(R.id.game_button_recruit);
		assertEquals(View.VISIBLE, move.getVisibility());
		assertEquals(View.VISIBLE, recruit.getVisibility());
		tap(world.getProvinceList().indexOf(neutral));
		// Tapping the unowned province hides both order buttons.
		assertEquals(View.GONE, move.getVisibility());
		assertEquals(View.GONE, recruit.getVisibility());
	}
}
