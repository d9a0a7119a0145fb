/*
 * Server side of the remote mode protocol, decoding one request and writing its reply. For a given
 * method code it reads the arguments in the order ModeClientControl writes them, closes the input,
 * calls the wrapped ModeControl, writes the single result and closes the output. Codes 0 to 10
 * mirror the bytes ModeClientControl sends, so any change to a case must be made on both sides.
 * The class is abstract and implements IOHandler.
 */
package com.elvovex.lib.play.mode.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameFilter;
import com.elvovex.lib.play.game.transfer.GameFilterIO;
import com.elvovex.lib.play.game.transfer.GameIO;
import com.elvovex.lib.play.game.transfer.GameListIO;
import com.elvovex.lib.play.mode.control.ModeControl;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.AccountListIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

public abstract class ModeHandlerControl implements IOHandler {
  
  /**
   * Receives every decoded call; may be a local or delayed ModeControl.
   */
  private ModeControl control;

  /**
   * Same value as the client's offset, taken from the shared constant.
   */
  protected final int offset = ModeClientControl.OFFSET;
  
  public ModeHandlerControl(ModeControl control) {
    this.control = control;
  }
  
  /**
   * Exceptions thrown by the control propagate out of handle after the input has already been
   * closed, and no reply is written.
   */
  public void handle(Input input, Output output, int method) throws IOException {
    // Any code outside 0 to 10 reaches the default case and throws a RuntimeException rather than
    // an IOException.
    switch (method) {
      // Codes 0 and 1 send no arguments, so the input is closed right away.
      case 0: { // getTime()
        // no parameters -> close input
        input.close();
        
        // call method
        output.writeLong(control.getTime());
        // Closing the output after the one long lets the client's readLong complete.
        output.close();
        break;
      }

      case 1: { // getVersion()
        // no parameters -> close input
        input.close();
        
        // call method
        output.writeVersion(control.getVersion());
        output.close();
        break;
      }
      
      case 2: { // getGame(String)
        // read parameters
        Logon logon = LogonIO.read(input);
        // The name is read after the logon, matching the client's write order.
        String name = input.readString();
        // Input is closed only after every argument is read and before the control runs, so a slow
        // query does not hold the request stream open.
        input.close();
        
        // call method
        GameIO.write(output, control.getGame(logon, name));
        output.close();
        break;
      }

      case 3: { // getGame(long)
        // read parameters
        Logon logon = LogonIO.read(input);
        // Code 3 carries the id as a long where code 2 carries a name.
        long id = input.readLong();
        input.close();
        
        // call method
        GameIO.write(output, control.getGame(logon, id));
        output.close();
        break;
      }

      case 4: { // getGameList(Logon, Account, BitGroup, BitGroup, long, long)
        // read parameters
        Logon logon = LogonIO.read(input);
        Account account = AccountIO.read(input);
        BitGroup statusSet = input.readBitGroup();
        BitGroup statusMask = input.readBitGroup();
        long start = input.readLong();
        // All six fields are read in the client's order; reading limit before start would swap the
        // paging values.
        long limit = input.readLong();
        input.close();
        
        // call method
        GameListIO.write(output, control.getGameList(logon, account, statusSet, statusMask, start, limit));
        output.close();
        break;
      }

      case 5: { // getGameSize(Logon, Account, BitGroup, BitGroup)
        // read parameters
        Logon logon = LogonIO.read(input);
        Account account = AccountIO.read(input);
        BitGroup statusSet = input.readBitGroup();
        BitGroup statusMask = input.readBitGroup();
        input.close();
        
        // call method
        output.writeLong(control.getGameSize(logon, account, statusSet, statusMask));
        output.close();
        break;
      }

      case 6: { // getGameList(Logon, GameFilter, long, long)
        // read parameters
        Logon logon = LogonIO.read(input);
        // The filter is rebuilt with GameFilterIO, the counterpart of the client's write.
        GameFilter filter = GameFilterIO.read(input);
        long start = input.readLong();
        long limit = input.readLong();
        input.close();
        
        // call method
        GameListIO.write(output, control.getGameList(logon, filter, start, limit));
        output.close();
        break;
      }

      case 7: { // getGameSize(GameFilter)
        // read parameters
        Logon logon = LogonIO.read(input);
        GameFilter filter = GameFilterIO.read(input);
        // Code 7 has no paging fields, so the input closes straight after the filter.
        input.close();
        
        // call method
        output.writeLong(control.getGameSize(logon, filter));
        output.close();
        break;
      }

      case 8: { // getPlayerList(Logon, Game, BitGroup, BitGroup, long, long)
        // read parameters
        Logon logon = LogonIO.read(input);
        // The game is rebuilt in full from the stream, not fetched by id.
        Game game = GameIO.read(input);
        BitGroup statusSet = input.readBitGroup();
        BitGroup statusMask = input.readBitGroup();
        long start = input.readLong();
        long limit = input.readLong();
        input.close();
        
        // call method
        AccountListIO.write(output, control.getPlayerList(logon, game, statusSet, statusMask, start, limit));
        output.close();
        break;
      }

      case 9: { // getPlayerSize(Logon, Game, BitGroup, BitGroup)
        // read parameters
        Logon logon = LogonIO.read(input);
        Game game = GameIO.read(input);
        BitGroup statusSet = input.readBitGroup();
        BitGroup statusMask = input.readBitGroup();
        // Same fields as code 8 minus start and limit; the reply is a long count.
        input.close();
        
        // call method
        output.writeLong(control.getPlayerSize(logon, game, statusSet, statusMask));
        output.close();
        break;
      }

      case 10: { // getStatus(Logon, Game, Account)
        // read parameters
        Logon logon = LogonIO.read(input);
        Game game= GameIO.read(input);
        // Account is read last, after logon and game, as the client writes it.
        Account account = AccountIO.read(input);
        input.close();
        
        // call method
        output.writeBitGroup(control.getStatus(logon, game, account));
        // The status goes back as a single BitGroup, which the client reads with readBitGroup.
        output.close();
        break;
      }

      // the default case
      default: throw new RuntimeException("Method not implemented: "+ method);
    }
  }

}
