/*
 * Sends each event control call to a remote peer over a new channel opened from the client for
 * that call alone. Each request starts with a one-byte method code, followed by the logon and the
 * call's arguments. These are the codes that EventHandlerControl switches on: 0 create, 1 update,
 * 2 remove, 3 list, 4 size. Output is closed before the reply is read, and the channel is closed
 * in finally whether the call returns or throws. Create, update and remove read a success flag
 * first; on false they read an error message and throw it as an EventException.
 */
package com.elvovex.lib.data.event.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.event.control.EventControl;
import com.elvovex.lib.data.event.control.EventException;
import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.data.event.model.HistoryList;
import com.elvovex.lib.data.event.transfer.HistoryIO;
import com.elvovex.lib.data.event.transfer.HistoryListIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * Event control access via network IO connection.
 */
public class EventClientControl implements EventControl {

  /**
   * Source of channels; no channel outlives the method that opened it, so calls share no
   * connection state.
   */
  private IOClient client;
  
  public EventClientControl(IOClient client) {
    this.client = client;
  }
  
  @Override
  public void createHistory(Logon logon, History history) throws EventException, IOException {
    // Declared outside the try so finally can reach it; it is still null if open() throws.
    IOChannel channel = null;
    try {
      channel = client.open();
  
      // 1) create one-entry operation list to create history.
      Output output = channel.getOutput();
      // Code 0 selects create on the handler side, which reads the logon and then the history, so
      // this write order must match.
      output.writeByte((byte)0);
      LogonIO.write(output, logon);
      HistoryIO.write(output, history);
      // The request is complete here; the reply is only read after output is closed.
      output.close();
      
      // 2) retreive result.
      Input input = channel.getInput();
      // The reply starts with a boolean: false is followed by an error string, true by the call's
      // result, if it has one.
      if (input.readBool() == false) {
        // uh-oh  
        throw new EventException(input.readString());
      }
      // The handler writes history.getId() after its own create, so the caller's object receives
      // the id assigned on the other side.
      history.setId(input.readLong());
    
    } finally {
      IOUtil.closeResource(channel);
    }
  }
  
  @Override
  public void updateHistory(Logon logon, History history) throws EventException, IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
  
      // 1) create one-entry operation list to update history
      Output output = channel.getOutput();
      // Code 1 selects update; its reply carries only the success flag.
      output.writeByte((byte)1);
      LogonIO.write(output, logon);
      HistoryIO.write(output, history);
      output.close();
      
      // 2) retreive result.
      Input input = channel.getInput();
      if (input.readBool() == false) {
        // uh-oh  
        throw new EventException(input.readString());
      }
    
    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public void removeHistory(Logon logon, History history) throws EventException, IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
  
      // 1) create one-entry operation list to remove history.
      Output output = channel.getOutput();
      // Code 2 selects remove, with the same request layout and flag-only reply as update.
      output.writeByte((byte)2);
      LogonIO.write(output, logon);
      HistoryIO.write(output, history);
      output.close();
      
      // 2) retreive result.
      Input input = channel.getInput();
      if (input.readBool() == false) {
        // uh-oh  
        throw new EventException(input.readString());
      }
    
    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public HistoryList getHistoryList(Logon logon, long start, long limit) throws IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
  
      // 1) send query.
      Output output = channel.getOutput();
      // Code 3 selects the list query; start and limit follow the logon as two longs.
      output.writeByte((byte)3);
      LogonIO.write(output, logon);
      output.writeLong(start);
      output.writeLong(limit);
      output.close();
  
      // 2) get result.
      Input input = channel.getInput();
      // This reply has no success flag: it is only the list as written by HistoryListIO on the
      // handler side.
      return HistoryListIO.read(input);
      
    } finally {
      IOUtil.closeResource(channel);
    }
  }
  
  @Override
  public long getHistorySize(Logon logon) throws IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
  
      // 1) send query.
      Output output = channel.getOutput();
      // Code 4 selects the size query; the reply is a single long.
      output.writeByte((byte)4);
      LogonIO.write(output, logon);
      output.close();
  
      // 2) get result.
      Input input = channel.getInput();
      return input.readLong();
      
    } finally {
      IOUtil.closeResource(channel);
    }
  }
}
