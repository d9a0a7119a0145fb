/*
 * Checks the main screen under Robolectric: that it starts validly and that each menu button
 * starts its screen. It also checks that the tutorial button opens the game screen with the
 * tutorial extra, and that the tutorial panel then steps on by its button and, at the map step, by
 * a drag of the map.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fentador.android.control.Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestMainActivity {

	@Test
	public void buttonsOpenTheirScreens() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(((MainApp) main.getApplication()).isValid());
		// The buttons and screens arrays pair up by index.
		int[] buttons = {R.id.main_button_menu, R.id.main_button_manual, R.id.main_button_settings, R.id.main_button_information};
		Class<?>[] screens = {MultiMenuActivity.class, ManualActivity.class, OptionActivity.class, CreditActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// Each intent is taken right after its click, since getNextStartedActivity gives the
			// started screens in order.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void tutorialOpensTheGameAndAdvances() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_button_tutorial).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The tutorial flag is a boolean extra keyed by the Tutorial class's name.
		assertTrue(intent.getBooleanExtra(Tutorial.class.getName(), false));

		// The game screen is built from that intent, as the app would start it.
		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		View panel = game.findViewById(R.id.game_view_tutorial);
		TextView text = (TextView) game.findViewById(R.id.game_view_tutorial_text);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(main.getString(R.string.tutorial_intro), text.getText().toString());
		View button = game.findViewById(R.id.game_view_tutorial_button);
		button.performClick();
		assertEquals(main.getString(R.string.tutorial_goal), text.getText().toString());
		// two steps on, the tutorial waits for the map to be dragged
		button.performClick();
		button.performClick();
		assertEquals(main.getString(R.string.tutorial_map2), text.getText().toString());
		// While the step waits for a drag, the tutorial button is hidden.
		assertEquals(View.GONE, button.getVisibility());
		View map = game.findViewById(R.id.game_view_map);
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// A down at (100, 100) and a move to (60, 80), 40 and 20 pixels away, count as the drag
		// without any up.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 80, 0));
		assertEquals(main.getString(R.string.tutorial_map3), text.getText().toString());
		// The next step waits for the button again, so the button shows once more.
		assertEquals(View.VISIBLE, button.getVisibility());
	}
}
