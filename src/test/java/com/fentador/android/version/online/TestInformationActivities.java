/*
 * Opens the manual, credits and options screens directly under Robolectric and checks their text
 * against the app's strings and the credits. It also checks that the options screen saves each
 * check box to the settings and shows the saved states when opened again.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentador.android.control.Settings;
import com.fentador.core.control.Credits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The manual, the credits and the settings, as the main screen opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class TestInformationActivities {

	@Test
	public void manualShowsItsText() {
		ManualActivity manual = Robolectric.setupActivity(ManualActivity.class);
		String text = ((TextView) manual.findViewById(R.id.manual_text)).getText().toString();
		// The expected text is turned from HTML into plain text, as the view shows it.
		assertEquals(Html.fromHtml(manual.getString(R.string.app_manual)).toString(), text);
	}

	@Test
	public void creditsShowTheirText() {
		CreditActivity credit = Robolectric.setupActivity(CreditActivity.class);
		String text = ((TextView) credit.findViewById(R.id.information_text)).getText().toString();
		// Both expected parts are trimmed, so whitespace around the credits and the information
		// does not count.
		assertTrue(text.startsWith(Html.fromHtml(Credits.getCredits(true, false)).toString().trim()));
		assertTrue(text.endsWith(Html.fromHtml(credit.getString(R.string.app_information)).toString().trim()));
	}

	@Test
	public void settingsAreSavedAndReadBack() {
		// The boxes are in the same order as the Settings checks below, which index the results by
		// position.
		int[] boxes = {R.id.settings_full_screen, R.id.settings_play_audio, R.id.settings_play_music, R.id.settings_confirm_end_turn};
		OptionActivity option = Robolectric.setupActivity(OptionActivity.class);
		boolean[] before = new boolean[boxes.length];
		for (int i = 0; i < boxes.length; i++) {
			CheckBox box = (CheckBox) option.findViewById(boxes[i]);
			before[i] = box.isChecked();
			// Each box is toggled once, so every setting must end opposite to how it started,
			// whatever value was stored.
			box.performClick();
		}
		// a full-screen change says that it applies to screens opened from now on
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(!before[0], Settings.isFullScreen(option));
		assertEquals(!before[1], Settings.isPlayAudio(option));
		assertEquals(!before[2], Settings.isPlayMusic(option));
		assertEquals(!before[3], Settings.isConfirmEndTurn(option));

		// A new screen reads the saved values, so its boxes must show the toggled states.
		OptionActivity again = Robolectric.setupActivity(OptionActivity.class);
		for (int i = 0; i < boxes.length; i++) {
			assertEquals(!before[i], ((CheckBox) again.findViewById(boxes[i])).isChecked());
		}
		assertFalse(again.isFinishing());
		// The back button finishes the screen.
		again.findViewById(R.id.menu_button_back).performClick();
		assertTrue(again.isFinishing());
	}
}
