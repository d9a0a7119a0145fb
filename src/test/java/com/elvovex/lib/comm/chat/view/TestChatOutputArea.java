/*
 * Feeds six messages to a ChatOutputArea capped at 60 characters and inspects the text pane inside
 * it. Markup in a message shows as literal text, a smiley becomes an image in the pane's HTML, and
 * the oldest content is dropped to stay within the cap.
 */
package com.elvovex.lib.comm.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvovex.lib.base.gui.swing.document.InternetTextPane;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.role.user.model.Account;

import javax.swing.JScrollPane;

import org.junit.Test;

public class TestChatOutputArea {

	@Test
	public void testMessagesAreEscapedAndTheOldestDropped() throws Exception {
		ChatOutputArea area = new ChatOutputArea();
		// The cast chain assumes the area's first child is a scroll pane whose view is an
		// InternetTextPane.
		InternetTextPane pane = (InternetTextPane)((JScrollPane)area.getComponent(0)).getViewport().getView();
		area.setMaxLen(60);
		Account anna = new Account(1, "anna");
		for (int i = 0; i < 6; i++) {
			area.addMessage(new ChatMessage(anna, "line " + i + " <b> :-)"), true);
		}
		String text = pane.getDocument().getText(0, pane.getLen());
		assertTrue(pane.getLen() <= 60);
		assertEquals(-1, text.indexOf("Type /help"));
		assertEquals(-1, text.indexOf("line 2"));
		assertTrue(text, text.contains("anna: line 3 <b>"));
		assertTrue(text, text.contains("anna: line 5 <b>"));
		// the smiley became an image
		assertTrue(pane.getText().contains("<img src=\":-)\">"));
	}

}
