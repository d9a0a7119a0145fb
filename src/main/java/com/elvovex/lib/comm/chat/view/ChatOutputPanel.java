package com.elvovex.lib.comm.chat.view;

import com.elvovex.lib.disp.gui.document.InternetTextPane;

public class ChatOutputPanel {

  /**
   * Text pane that holds the displayed chat output.
   */
  private InternetTextPane outputArea;

}
