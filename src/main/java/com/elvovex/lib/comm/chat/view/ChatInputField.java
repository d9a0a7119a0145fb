/*
 * A text field that starts out showing a translated placeholder. The placeholder is cleared the
 * first time the field gains focus while it still holds that exact text.
 */
package com.elvovex.lib.comm.chat.view;

import com.elvovex.lib.text.translate.Translator;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

class ChatInputField extends JTextField {

	public ChatInputField() {
		// check default text
		final String text = Translator.getString("label.TypeDotDotDot[i18n]: Type...");
		setText(text);
			
		// handle default text
		addFocusListener(new FocusListener() {
		
			public void focusGained(FocusEvent e) {
				// The field is cleared only while it still equals the placeholder, so text the
				// user typed stays when focus comes back.
				if (getText().equals(text)) {
					setText("");
				}
			}
		
			public void focusLost(FocusEvent event) {
				// do nothing
			}
			
		});		
	}

}
