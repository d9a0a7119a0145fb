/*
 * Declares a panel type that holds one InternetTextPane reference as its output area.
 */
package com.elvovex.lib.comm.chat.view;

import com.elvovex.lib.base.gui.swing.document.InternetTextPane;

public class ChatOutputPanel {

  private InternetTextPane outputArea;

}
