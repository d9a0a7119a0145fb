/*
 * Starts MainActivity under Robolectric and prints the app's name, the shown activity and whether
 * the application started validly. It then prints the text of every visible button that shares a
 * parent with the tutorial button, and which game server the build uses.
 */
package com.fentador.android.version.online;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fentador.android.control.Configuration;
import com.fentador.core.control.Coordinator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, from MainActivity and prints what the screen shows.
 * Not one of the tests; run it with: mvn -q test -Dtest=LaunchMainActivity
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMainActivity {

	@Test
	public void launch() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		MainApp app = (MainApp) main.getApplication();
		System.out.println(main.getString(R.string.app_name) + ": " + main.getLocalClassName() + " is shown, started validly: " + app.isValid());
		// The buttons are found through the tutorial button's parent, so only buttons in that same
		// container are listed.
		ViewGroup buttons = (ViewGroup) main.findViewById(R.id.main_button_tutorial).getParent();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View view = buttons.getChildAt(i);
			if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
				System.out.println("  button: " + ((Button) view).getText());
			}
		}
		// Configuration.TEST picks between the test coordinator's address and port and a plain
		// note; the live address itself is not printed.
		System.out.println("game server: " + (Configuration.TEST
				? Coordinator.TEST_SERVER_ADDRESS + ":" + Coordinator.TEST_SERVER_PORT + " (the test server on this machine)"
				: "the live address"));
	}
}
