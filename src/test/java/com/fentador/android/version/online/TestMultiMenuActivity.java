/*
 * Covers the online menu's account flows. They are register, log in, the subscription gate,
 * account update, log out, auto-login on the next start, news and unread mail on auto-login,
 * password reset mail and a failed log-in. Each test drives dialogs through the latest shown
 * dialog and waits for the alerts the menu raises. Server effects are checked through separate
 * test coordinators logged in directly, and through the mail captured by the test mail server.
 * Saved credentials in Settings carry the log-in between menu starts.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fentador.android.control.Settings;
import com.fentador.core.control.Coordinator;
import com.fentador.core.control.UserUtil;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.news.control.NewsManager;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.role.user.control.UserManager;

import com.icegreen.greenmail.util.GreenMailUtil;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The online menu against the game server stand-in: registration, log-in with the profile,
 * auto-login, forgotten password, account (and the next start's log-in), log-out and the
 * subscription gate.
 */
public class TestMultiMenuActivity extends OnlineScreens {

	/**
	 * Types into a field of the given dialog.
	 */
	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/**
	 * True when the given menu view is shown.
	 */
	private static boolean visible(MultiMenuActivity menu, int id) {
		return menu.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void testRegisterLogInAccountLogOut() throws Exception {
		MultiMenuActivity menu = menu();
		// A fresh menu without saved credentials starts in the signed-out panel.
		assertTrue(visible(menu, R.id.menu_panel_signed_out));

		menu.findViewById(R.id.menu_button_register).performClick();
		Dialog register = ShadowDialog.getLatestDialog();
		type(register, R.id.input_username, "alice");
		type(register, R.id.input_password, "secret");
		type(register, R.id.input_email, "alice@mail.example");
		register.findViewById(R.id.button_register).performClick();
		// Registration is confirmed by its success alert before the log-in dialog is opened.
		waitForAlert(R.string.register_success_title);

		// log-in: version and time, profile, membership (none: the subscription shows expired)
		menu.findViewById(R.id.menu_button_login).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		type(login, R.id.input_username, "alice");
		type(login, R.id.input_password, "secret");
		login.findViewById(R.id.button_login).performClick();
		// Log-in is asynchronous; the username label is filled once it completes.
		waitFor(() -> text(menu, R.id.label_username).equals("alice"));
		assertTrue(visible(menu, R.id.menu_panel_signed_in));
		assertEquals(menu.getString(R.string.label_subscription_expired), text(menu, R.id.label_subscription));
		assertEquals(menu.getString(R.string.label_not_available), text(menu, R.id.label_ranking));
		assertEquals("0 / 0", text(menu, R.id.label_games_won));
		// A successful log-in saves the username in Settings, which the next start uses.
		assertEquals("alice", Settings.getUsername(menu));

		// the gate: no subscription, so the games button offers the purchase
		menu.findViewById(R.id.menu_button_games).performClick();
		waitForAlert(R.string.title_no_subscription);
		// No activity is started, so the gate stops the games screen from opening.
		assertNull(shadowOf(menu).getNextStartedActivity());

		// the account dialog shows the server's e-mail and sends the changes
		menu.findViewById(R.id.menu_button_account).performClick();
		Dialog account = ShadowDialog.getLatestDialog();
		// The dialog loads the e-mail from the server, so it is awaited before it is overwritten.
		waitFor(() -> ((EditText) account.findViewById(R.id.input_email)).getText().toString().equals("alice@mail.example"));
		type(account, R.id.input_email, "alice@other.example");
		type(account, R.id.input_password, "secret2");
		((CheckBox) account.findViewById(R.id.notification_newsletter)).setChecked(true);
		account.findViewById(R.id.button_update).performClick();
		waitForAlert(R.string.update_success_title);
		// A separate coordinator logs in with the new password, which proves the password change
		// reached the server.
		UserManager check = Coordinator.createTestCoordinator(false).getUserManager();
		check.login("alice", "secret2", "JUnit");
		assertEquals("alice@other.example", check.getContact(check.getAccount()).getEmail());
		// The newsletter box maps to the NOTIFICATION_BIT_NEWSLETTER bit of the account's
		// notification setting.
		assertTrue(check.getSetting(check.getAccount()).getNotifications().isOn(UserUtil.NOTIFICATION_BIT_NEWSLETTER));

		menu.findViewById(R.id.menu_button_logout).performClick();
		waitFor(() -> visible(menu, R.id.menu_panel_signed_out));

		// the next start logs in by itself with the changed password
		MultiMenuActivity again = menu();
		waitFor(() -> text(again, R.id.label_username).equals("alice"));
	}

	@Test
	public void testAutoLoginWithNewsAndUnreadMail() throws Exception {
		// Root logs in to post an admin news message that the menu should show.
		Coordinator root = Coordinator.createTestCoordinator(false);
		root.getUserManager().login("root", "root", "JUnit");
		NewsManager news = root.getMetaManager().getNewsManager();
		NewsMessage message = new NewsMessage();
		message.setChannel(root.getNewsChannelForAdmin());
		message.setDateTime(new DateTime());
		message.setTitle("Realms open");
		message.setText("Welcome.");
		news.createMessage(message);
		Coordinator bob = player("bob");
		player("carol");
		// Unread mail for the auto-login account, which raises the new-messages alert.
		bob.getMailManager().sendMessage(bob.getUserManager().getAccount("carol"), "Hello", "A game?");

		// the saved log-in is used when the menu opens
		Settings.setUsername(RuntimeEnvironment.getApplication(), "carol");
		Settings.setPassword(RuntimeEnvironment.getApplication(), "secret");
		MultiMenuActivity menu = menu();
		waitForAlert(R.string.title_new_messages);
		assertEquals("carol", text(menu, R.id.label_username));
		// The news label is expected to hold some prefix, then ". " and the title.
		assertTrue(text(menu, R.id.label_news).endsWith(". Realms open"));
	}

	@Test
	public void testForgotPassword() throws Exception {
		player("dave");
		MultiMenuActivity menu = menu();
		menu.findViewById(R.id.menu_button_password).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		type(password, R.id.input_email, "dave@mail.example");
		password.findViewById(R.id.button_retrieve).performClick();
		waitForAlert(R.string.password_success_title);
		// The reset mail is read from the test mail server; the last message received for that
		// address is the one checked.
		MimeMessage[] mails = server.getMail().getReceivedMessagesForDomain("dave@mail.example");
		assertTrue(GreenMailUtil.getBody(mails[mails.length - 1]).contains("Your password has been reset"));
	}

	@Test
	public void testWrongPassword() throws Exception {
		player("erin");
		MultiMenuActivity menu = menu();
		menu.findViewById(R.id.menu_button_login).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		type(login, R.id.input_username, "erin");
		type(login, R.id.input_password, "wrong");
		login.findViewById(R.id.button_login).performClick();
		waitForAlert(R.string.error_title);
		// A wrong password keeps the menu signed out after the error alert.
		assertTrue(visible(menu, R.id.menu_panel_signed_out));
		// A failed log-in saves no username, so the stored value stays empty.
		assertEquals("", Settings.getUsername(menu));
	}

}
