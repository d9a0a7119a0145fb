/*
 * Client side of the remote mode protocol, answering each ModeControl query by a round trip to a
 * server. Every method opens a fresh channel from the IOClient, writes a one-byte method code (0
 * to 10), then its arguments in a fixed order, closes the output, and reads a single typed reply.
 * The channel is always closed in a finally block, even when writing or reading throws. Codes and
 * argument order must match the cases in ModeHandlerControl exactly; any difference makes the
 * server misread the stream. getGameControl is answered locally from the control given at
 * construction.
 */
package com.elvovex.lib.play.mode.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameFilter;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.game.transfer.GameFilterIO;
import com.elvovex.lib.play.game.transfer.GameIO;
import com.elvovex.lib.play.game.transfer.GameListIO;
import com.elvovex.lib.play.mode.control.ModeControl;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.AccountListIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

public abstract class ModeClientControl implements ModeControl {
  
  /**
   * Package-private so ModeHandlerControl can read the same value through ModeClientControl.OFFSET
   * and both sides keep it in step.
   */
  final static int OFFSET = 16;
  
  /**
   * Source of channels; one channel is opened per call and never reused between calls.
   */
  private IOClient client;
  /**
   * Returned as-is by getGameControl with no network traffic.
   */
  private GameControl control;

  protected final int offset = OFFSET;

  public ModeClientControl(IOClient client, GameControl control) {
    this.client = client;
    this.control = control;
  }
  
  public GameControl getGameControl() {
    return control;
  }

  public long getTime() throws IOException {
    // Declared outside the try so the finally block can reach whatever channel was opened.
    IOChannel channel = null;
    try { // we always have to close the channel!
      // open channel
      channel = client.open();
      
      // prepare output
      Output output = channel.getOutput();
      
      // write the method
      output.writeByte((byte)0); // 0 = getTime
      // Closing the output finishes the request before the input is fetched, so the reply is read
      // only after the whole request has been written.
      output.close();
      
      // for response read a long
      Input input = channel.getInput();
      // The reply for code 0 is one long, matching the handler's writeLong.
      return input.readLong();
    } finally {
      // close the channel (closes all I/O resources)
      IOUtil.closeResource(channel); 
    }
  }

  public Version getVersion() throws IOException {
    IOChannel channel = null;
    try { // we always have to close the channel!
      // open channel
      channel = client.open();
      
      // prepare output
      Output output = channel.getOutput();
      
      // write the method
      output.writeByte((byte)1); // 1 = getVersion
      output.close();
      
      // for response read a version
      Input input = channel.getInput();
      // The reply for code 1 is a Version written by the handler with writeVersion.
      return input.readVersion();
    } finally {
      // close the channel (closes all I/O resources)
      IOUtil.closeResource(channel); 
    }
  }
  
  public Game getGame(Logon logon, String name) throws IOException {
    IOChannel channel = null;
    try { // we always have to close the channel!
      // open channel
      channel = client.open();
      
      // prepare output
      Output output = channel.getOutput();
      
      // write the method
      output.writeByte((byte)2); // 2 = getGame
      // Logon first, then the name: handler case 2 reads in this order, and swapping them would
      // break decoding.
      LogonIO.write(output, logon);
      output.writeString(name);
      output.close();
      
      // for response read a game
      Input input = channel.getInput();
      return GameIO.read(input);
    } finally {
      // close the channel (closes all I/O resources)
      IOUtil.closeResource(channel); 
    }
  }

  public Game getGame(Logon logon, long id) throws IOException {
    IOChannel channel = null;
    try { // we always have to close the channel!
      // open channel
      channel = client.open();
      
      // prepare output
      Output output = channel.getOutput();
      
      // write the method
      output.writeByte((byte)3); // 3 = getGame
      LogonIO.write(output, logon);
      // Code 3 differs from code 2 only in sending the id as a long instead of a string.
      output.writeLong(id);
      output.close();
      
      // for response read a game
      Input input = channel.getInput();
      return GameIO.read(input);
    } finally {
      // close the channel (closes all I/O resources)
      IOUtil.closeResource(channel); 
    }
  }
  
  public GameList getGameList(Logon logon, Account account, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException {
    IOChannel channel = null;
    try { // we always have to close the channel!
      // open channel
      channel = client.open();
      
      // prepare output
      Output output = channel.getOutput();
      
      // write the method
      output.writeByte((byte)4); // 4 = getGameList
      // Argument order for code 4 is logon, account, statusSet, statusMask, start, limit, exactly
      // as handler case 4 reads them.
      LogonIO.write(output, logon);
      AccountIO.write(output, account);
      output.writeBitGroup(statusSet);
      output.writeBitGroup(statusMask);
      output.writeLong(start);
      output.writeLong(limit);
      output.close();
      
      // for response read game list
      Input input = channel.getInput();
      // The reply is decoded with GameListIO, the counterpart of the handler's GameListIO.write.
      return GameListIO.read(input);
    } finally {
      // close the channel (closes all I/O resources)
      IOUtil.closeResource(channel); 
    }
  }
  
  public long getGameSize(Logon logon, Account account, BitGroup statusSet, BitGroup statusMask) throws IOException {
    IOChannel channel = null;
    try { // we always have to close the channel!
      // open channel
      channel = client.open();
      
      // prepare output
      Output output = channel.getOutput();
      
      // write the method
      output.writeByte((byte)5); // 5 = getGameSize
      // Code 5 sends the same fields as code 4 minus start and limit, so a count and a page can
      // use matching filters.
      LogonIO.write(output, logon);
      AccountIO.write(output, account);
      output.writeBitGroup(statusSet);
      output.writeBitGroup(statusMask);
      output.close();
      
      // for response read the number
      Input input = channel.getInput();
      // The count comes back as one long.
      return input.readLong();
    } finally {
      // close the channel (closes all I/O resources)
      IOUtil.closeResource(channel); 
    }
  }

  public GameList getGameList(Logon logon, GameFilter filter, long start, long limit) throws IOException {
    IOChannel channel = null;
    try { // we always have to close the channel!
      // open channel
      channel = client.open();
      
      // prepare output
      Output output = channel.getOutput();
      
      // write the method
      output.writeByte((byte)6); // 6 = getGameList
      // Code 6 replaces the account and status bits with one serialized GameFilter, followed by
      // start and limit.
      LogonIO.write(output, logon);
      GameFilterIO.write(output, filter);
      output.writeLong(start);
      output.writeLong(limit);
      output.close();
      
      // for response read the game list
      Input input = channel.getInput();
      return GameListIO.read(input);
    } finally {
      // close the channel (closes all I/O resources)
      IOUtil.closeResource(channel); 
    }
  }

  public long getGameSize(Logon logon, GameFilter filter) throws IOException {
    IOChannel channel = null;
    try { // we always have to close the channel!
      // open channel
      channel = client.open();
      
      // prepare output
      Output output = channel.getOutput();
      
      // write the method
      output.writeByte((byte)7); // 7 = getGameSize
      LogonIO.write(output, logon);
      // Code 7 is code 6 without paging; the reply is a single long.
      GameFilterIO.write(output, filter);
      output.close();
      
      // for response read the number
      Input input = channel.getInput();
      return input.readLong();
    } finally {
      // close the channel (closes all I/O resources)
      IOUtil.closeResource(channel); 
    }
  }

  public AccountList getPlayerList(Logon logon, Game game, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException {
    IOChannel channel = null;
    try { // we always have to close the channel!
      // open channel
      channel = client.open();
      
      // prepare output
      Output output = channel.getOutput();
      
      // write the method
      output.writeByte((byte)8); // 8 = getPlayerList
      LogonIO.write(output, logon);
      // The game is serialized in full with GameIO, not just by id, and the handler rebuilds it
      // with GameIO.read.
      GameIO.write(output, game);
      output.writeBitGroup(statusSet);
      output.writeBitGroup(statusMask);
      output.writeLong(start);
      output.writeLong(limit);
      output.close();
      
      // for response get the account list
      Input input = channel.getInput();
      // Players come back as an AccountList decoded with AccountListIO.
      return AccountListIO.read(input);
    } finally {
      // close the channel (closes all I/O resources)
      IOUtil.closeResource(channel); 
    }
  }

  public long getPlayerSize(Logon logon, Game game, BitGroup statusSet, BitGroup statusMask) throws IOException {
    IOChannel channel = null;
    try { // we always have to close the channel!
      // open channel
      channel = client.open();
      
      // prepare output
      Output output = channel.getOutput();
      
      // write the method
      output.writeByte((byte)9); // 9 = getPlayerSize
      LogonIO.write(output, logon);
      // Same fields as code 8 minus start and limit; the handler answers with a long.
      GameIO.write(output, game);
      output.writeBitGroup(statusSet);
      output.writeBitGroup(statusMask);
      output.close();
      
      // for response get the number
      Input input = channel.getInput();
      return input.readLong();
    } finally {
      // close the channel (closes all I/O resources)
      IOUtil.closeResource(channel); 
    }
  }

  public BitGroup getStatus(Logon logon, Game game, Account account) throws IOException {
    IOChannel channel = null;
    try { // we always have to close the channel!
      // open channel
      channel = client.open();
      
      // prepare output
      Output output = channel.getOutput();
      
      // write the method
      output.writeByte((byte)10); // 10 = getStatus
      // Order logon, game, account must match handler case 10.
      LogonIO.write(output, logon);
      GameIO.write(output, game);
      AccountIO.write(output, account);
      output.close();
      
      // for response get the status
      Input input = channel.getInput();
      // The status reply is a single BitGroup.
      return input.readBitGroup();
    } finally {
      // close the channel (closes all I/O resources)
      IOUtil.closeResource(channel); 
    }
  }

}
