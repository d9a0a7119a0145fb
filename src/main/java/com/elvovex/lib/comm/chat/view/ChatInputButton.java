/*
 * A Swing button whose label is the translated "Send" text. ChatPanel sends the input on its
 * action.
 */
package com.elvovex.lib.comm.chat.view;

import com.elvovex.lib.text.translate.Translator;

import javax.swing.JButton;

class ChatInputButton extends JButton {

	public ChatInputButton() {
		super(Translator.getString("action.Send[i18n]: Send"));
	}

}
