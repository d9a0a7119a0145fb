/*
 * Wraps another NewsControl and calls delayer.delay() before forwarding each of the nine
 * operations to it with the same arguments. Results and exceptions from the wrapped control are
 * passed back unchanged.
 */
package com.elvovex.lib.comm.news.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.comm.news.control.NewsControl;
import com.elvovex.lib.comm.news.control.NewsException;
import com.elvovex.lib.comm.news.model.NewsChannel;
import com.elvovex.lib.comm.news.model.NewsChannelList;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.model.NewsMessageList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public class NewsDelayControl implements NewsControl {

  /**
   * The control that does the real work; every call ends up here after the delay.
   */
  private NewsControl control;
  /**
   * Invoked once at the start of every operation, so each call waits at least as long as one
   * delay.
   */
  private Delayer delayer;

  /**
   * Uses a DelayerImpl when no delayer is supplied.
   */
  public NewsDelayControl(NewsControl control) {
    this(control, new DelayerImpl());
  }

  public NewsDelayControl(NewsControl control, Delayer delayer) {
    this.control = control;
    this.delayer = delayer;
  }

  @Override
  public void createMessage(Logon logon, NewsMessage message) throws NewsException, IOException {
    // The delay comes first, so a call that then fails with a NewsException or IOException still
    // waits.
    delayer.delay();
    control.createMessage(logon, message);
  }

  @Override
  public void updateMessage(Logon logon, NewsMessage message) throws NewsException, IOException {
    delayer.delay();
    control.updateMessage(logon, message);
  }

  @Override
  public void removeMessage(Logon logon, NewsMessage message) throws NewsException, IOException {
    delayer.delay();
    control.removeMessage(logon, message);
  }

  /**
   * Queries are delayed just like writes; no operation skips the delayer.
   */
  @Override
  public NewsMessageList getMessageList(Logon logon, NewsChannel channel, long start, long limit) throws IOException {
    delayer.delay();
    return control.getMessageList(logon, channel, start, limit);
  }

  @Override
  public long getMessageSize(Logon logon, NewsChannel channel) throws IOException {
    delayer.delay();
    return control.getMessageSize(logon, channel);
  }

  @Override
  public NewsMessageList getMessageList(Logon logon, long start, long limit) throws IOException {
    delayer.delay();
    return control.getMessageList(logon, start, limit);
  }

  @Override
  public long getMessageSize(Logon logon) throws IOException {
    delayer.delay();
    return control.getMessageSize(logon);
  }

  @Override
  public NewsChannelList getChannelList(Logon logon, long start, long limit) throws IOException {
    delayer.delay();
    return control.getChannelList(logon, start, limit);
  }

  /**
   * Forwards the count from the wrapped control as is.
   */
  @Override
  public long getChannelSize(Logon logon) throws IOException {
    delayer.delay();
    return control.getChannelSize(logon);
  }

}
