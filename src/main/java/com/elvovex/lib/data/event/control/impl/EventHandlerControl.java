package com.elvovex.lib.data.event.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.event.control.EventControl;
import com.elvovex.lib.data.event.control.EventException;
import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.data.event.transfer.HistoryIO;
import com.elvovex.lib.data.event.transfer.HistoryListIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Server side of EventClientControl: it reads one method byte, then the arguments for that method,
 * and writes the matching reply.
 */
public class EventHandlerControl implements IOHandler {

  private static Logger logger = Logger.getLogger("com.elvovex.lib");
  
  private EventControl control;
  
  public EventHandlerControl(EventControl control) {
    this.control = control;
  }
  
  @Override
  public void handle(Input input, Output output) throws IOException {
    try {
      // 0) read method byte:
      int method = input.readByte();
      switch(method) {
      case 0: {
        // 1) input channel for user, account, history.
        Logon logon = LogonIO.read(input);
        History history = HistoryIO.read(input);
        // Input is closed once all arguments have been read and before the control is called.
        input.close();

        // 2) handle create operation list.
        try {
          // do it:
          control.createHistory(logon, history);
          // signal ok
          output.writeBool(true);
          // return id
          output.writeLong(history.getId());
        } catch (EventException e) {
          // signal nok
          output.writeBool(false);
          // return error
          output.writeString(e.getMessage());
        }
        output.close();
        break;
      }
      case 1: {
        // 1) input channel for user, account, history.
        Logon logon = LogonIO.read(input);
        History history = HistoryIO.read(input);
        input.close();

        // 2) handle update operation list.
        try {
          // do it:
          control.updateHistory(logon, history);
          // signal ok
          output.writeBool(true);
        } catch (EventException e) {
          // signal nok
          output.writeBool(false);
          // return error
          output.writeString(e.getMessage());
        }
        output.close();
        break;
      }
      case 2: {
        // 1) input channel for user, account, history.
        Logon logon = LogonIO.read(input);
        History history = HistoryIO.read(input);
        input.close();

        // 2) handle remove operation list.
        try {
          // do it:
          control.removeHistory(logon, history);
          // signal ok
          output.writeBool(true);
        } catch (EventException e) {
          // signal nok
          output.writeBool(false);
          // return error
          output.writeString(e.getMessage());
        }
        output.close();
        break;
      }
      case 3: {
        // 1) input channel for user, account, and start + limit.
        Logon logon = LogonIO.read(input);
        long start = input.readLong();
        long limit = input.readLong();
        input.close();
        
        // 2) handle history list query.
        HistoryListIO.write(output, control.getHistoryList(logon, start, limit));
        output.close();
        break;
      }
      case 4: {
        // 1) input channel for user.
        Logon logon = LogonIO.read(input);
        input.close();

        // 2) handle history list size query.
        output.writeLong(control.getHistorySize(logon));
        output.close();
        break;
      }
      default: {
        // error
        throw new RuntimeException("Method not implemented: " + method);
      }
      }
    } catch (IOException e) {
      logger.log(Level.WARNING, "Processing problem.", e);
    } finally {
      // Both streams are closed on every path, including after a failure.
      IOUtil.closeResources(input, output); 
    }
  }

}
