/*
 * Exercises the mail screen's tabs: inbox, sent, friends and blocked. Small helpers open the
 * screen, fill and submit whichever dialog is latest, and add accounts through a bond tab's add
 * dialog. Two helpers read the user's server-side mail state, so a test can wait for server
 * effects rather than only screen changes. The mail tests read, reply, forward, write and delete,
 * and cover an unknown recipient. The bonds test adds a friend and a block, rejects an unknown
 * user, then removes the friend from the player's card.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentador.android.view.AccountListView;
import com.fentador.android.view.BondManagerView;
import com.fentador.android.view.MailManagerView;
import com.fentador.core.control.Coordinator;
import com.elvovex.lib.comm.mail.control.MailManager;
import com.elvovex.lib.role.bond.control.BondManager;
import com.elvovex.lib.role.user.model.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Mail and friends against the game server stand-in: the inbox and sent mail, read, reply,
 * forward, write and delete; the friends and blocked lists, added to and removed from.
 */
public class TestMultiMailActivity extends OnlineScreens {

	/**
	 * Opens the mail screen from the menu and returns the activity it started.
	 */
	private MultiMailActivity mail(MultiMenuActivity menu) {
		menu.findViewById(R.id.button_mail).performClick();
		return next(menu, MultiMailActivity.class);
	}

	/**
	 * Fills in the open mail dialog and sends it.
	 */
	private static Dialog send(String recipient, String message) {
		// Works on whichever dialog opened last, so it must be called right after the click that
		// opens the mail dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null leaves the recipient as the dialog filled it in, as a reply does.
		if (recipient != null) {
			((EditText) dialog.findViewById(R.id.input_recipient)).setText(recipient);
		}
		((EditText) dialog.findViewById(R.id.input_message)).setText(message);
		dialog.findViewById(R.id.button_action).performClick();
		// Returned so the caller can wait for the dialog to close, which marks a successful send.
		return dialog;
	}

	/**
	 * Adds the user through the add dialog that the given button opens.
	 */
	private static Dialog add(BondManagerView bonds, int button, String username) {
		// The button decides the list: add friend on the friends tab, add block on the blocked
		// tab.
		bonds.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_username)).setText(username);
		dialog.findViewById(R.id.button_action).performClick();
		return dialog;
	}

	/**
	 * The number of unread messages on the server.
	 */
	private static long unread(MailManager manager) {
		// Any exception becomes unchecked so the call can sit inside a waitFor condition.
		try {
			return manager.getUnreadMessageSize();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The number of messages in the inbox on the server.
	 */
	private static int inbox(MailManager manager) {
		try {
			// Counts only the first page of up to 50 messages, which is ample for these tests.
			return manager.getInboxMessageList(0, 50).size();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void testReadReplyForwardWriteDelete() throws Exception {
		Coordinator sam = player("sam");
		MultiMenuActivity menu = login("rita");
		// The message is sent from another player's coordinator before the mail screen opens, so
		// it is in the inbox on first load.
		sam.getMailManager().sendMessage(sam.getUserManager().getAccount("rita"), "Alliance?", "Shall we?");
		MultiMailActivity mail = mail(menu);
		MailManagerView inbox = (MailManagerView) mail.findViewById(R.id.tab_inbox);
		MailManagerView sent = (MailManagerView) mail.findViewById(R.id.tab_sent);
		// Both tabs load asynchronously; the lists stay null until loaded.
		waitFor(() -> inbox.getMessageList() != null && sent.getMessageList() != null);
		assertEquals(1, inbox.getMessageList().size());
		assertEquals(0, sent.getMessageList().size());

		// the first message shows and is read on the server
		assertEquals("Shall we?", ((TextView) inbox.findViewById(R.id.mail_message_text)).getText().toString());
		MailManager ritas = app().getCoordinator().getMailManager();
		// Showing the first message marks it read on the server, so the unread count drops to 0.
		waitFor(() -> unread(ritas) == 0);

		inbox.findViewById(R.id.mail_button_reply).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		assertEquals("sam", ((EditText) reply.findViewById(R.id.input_recipient)).getText().toString());
		assertEquals("RE: Alliance?", ((EditText) reply.findViewById(R.id.input_subject)).getText().toString());
		// The reply dialog comes prefilled with the sender and an "RE: " subject, so only the
		// message is typed.
		send(null, "Yes.");
		waitFor(() -> !reply.isShowing());
		inbox.findViewById(R.id.mail_button_forward).performClick();
		Dialog forward = send("sam", "See below.");
		waitFor(() -> !forward.isShowing());
		mail.findViewById(R.id.tab_friends).findViewById(R.id.bond_button_write).performClick();
		Dialog write = send("sam", "Hello.");
		waitFor(() -> !write.isShowing());
		// Reply, forward and write make three sent messages.
		assertEquals(3, sent.getMessageList().size());
		// The other player's inbox is expected newest first: the reply sits at index 2, the
		// forward at 1 and the written mail at 0.
		assertEquals("RE: Alliance?", sam.getMailManager().getInboxMessageList(0, 10).get(2).getSubject());
		assertEquals("FW: Alliance?", sam.getMailManager().getInboxMessageList(0, 10).get(1).getSubject());
		assertEquals("Hello.", sam.getMailManager().getInboxMessageList(0, 10).get(0).getBody());

		inbox.findViewById(R.id.mail_button_delete).performClick();
		// The local inbox list is empty right after the click, while the server deletion is only
		// awaited below.
		assertEquals(0, inbox.getMessageList().size());
		// nothing stays selected, so Reply has nothing to answer
		inbox.findViewById(R.id.mail_button_reply).performClick();
		// The reply click on an empty inbox must not hinder the deletion reaching the server.
		waitFor(() -> inbox(ritas) == 0);
	}

	@Test
	public void testUnknownRecipient() throws Exception {
		MultiMenuActivity menu = login("walt");
		MultiMailActivity mail = mail(menu);
		mail.findViewById(R.id.tab_friends).findViewById(R.id.bond_button_write).performClick();
		// The unknown username is refused by the server, which shows an error alert.
		Dialog write = send("nobody", "Hello?");
		AlertDialog alert = waitForAlert(R.string.error_title);
		assertEquals(mail.getString(R.string.error_text_user_not_found), shadowOf(alert).getMessage().toString());
		// The write dialog stays open after the error, so the entry can be corrected.
		assertTrue(write.isShowing());
	}

	@Test
	public void testFriendsAndBlocked() throws Exception {
		// Both accounts must exist on the server before they can be added as friend and block.
		player("uma");
		player("vic");
		MultiMenuActivity menu = login("tom");
		MultiMailActivity mail = mail(menu);
		BondManagerView friends = (BondManagerView) mail.findViewById(R.id.tab_friends);
		BondManagerView blocked = (BondManagerView) mail.findViewById(R.id.tab_blocked);
		// Both tab lists are null until loaded, and the add dialogs need them loaded.
		waitFor(() -> friends.getAccountList() != null && blocked.getAccountList() != null);

		Dialog friend = add(friends, R.id.bond_button_add_friend, "uma");
		waitFor(() -> !friend.isShowing());
		Dialog block = add(blocked, R.id.bond_button_add_block, "vic");
		waitFor(() -> !block.isShowing());
		BondManager bonds = app().getCoordinator().getBondManager();
		Account uma = friends.getAccountList().get(0);
		assertEquals("uma", uma.getUsername());
		assertTrue(bonds.isFriend(uma));
		assertEquals("vic", blocked.getAccountList().get(0).getUsername());
		assertTrue(bonds.isBlock(blocked.getAccountList().get(0)));
		// Adding an unknown user raises the error alert and keeps the dialog open, so it is
		// dismissed by hand.
		Dialog unknown = add(friends, R.id.bond_button_add_friend, "nobody");
		waitForAlert(R.string.error_title);
		assertTrue(unknown.isShowing());
		unknown.dismiss();

		// the player's card takes the friend off the list
		((AccountListView) friends.findViewById(R.id.bond_list)).performItemClick(null, 0, 0);
		// The card opened from the friends list carries a toggle whose label follows the
		// friendship state.
		Dialog card = ShadowDialog.getLatestDialog();
		Button toggle = (Button) card.findViewById(R.id.button_friend);
		// The label turns to remove-friend once the card knows the account is a friend; pressing
		// earlier could add instead of remove.
		waitFor(() -> toggle.getText().toString().equals(mail.getString(R.string.button_remove_friend_text)));
		toggle.performClick();
		// Removal must empty the friends tab and clear the bond on the server.
		waitFor(() -> friends.getAccountList().isEmpty());
		assertTrue(!bonds.isFriend(uma));
	}

}
