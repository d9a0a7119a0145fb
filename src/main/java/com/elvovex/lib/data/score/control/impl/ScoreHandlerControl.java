/*
 * Serves the byte protocol used by ScoreClientControl: reads a one-byte method code, decodes that
 * method's arguments, calls the wrapped ScoreControl and encodes the result to the output. Each
 * case closes the input once its arguments are read and closes the output once the reply is
 * written, and the finally block passes both to IOUtil.closeResources on every path. For changing
 * calls a ScoreException becomes a reply of false plus message, so the client can rethrow it;
 * IOExceptions are logged and end the exchange.
 */
package com.elvovex.lib.data.score.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.score.control.ScoreControl;
import com.elvovex.lib.data.score.control.ScoreException;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.data.score.transfer.RankingIO;
import com.elvovex.lib.data.score.transfer.RankingListIO;
import com.elvovex.lib.data.score.transfer.RatingIO;
import com.elvovex.lib.data.score.transfer.RatingListIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.AccountListIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScoreHandlerControl implements IOHandler {
  
  private static Logger logger = Logger.getLogger("com.elvovex.lib");
  
  /**
   * Receives each decoded request together with the Logon sent by the client; the handler itself
   * does not inspect the logon.
   */
  private ScoreControl control;
  
  public ScoreHandlerControl(ScoreControl control) {
    this.control = control;
  }

  @Override
  public void handle(Input input, Output output) throws IOException {
    try {
      // the method to call
      int method = input.readByte();
  
      switch (method) {
      
        // rating related methods:
      
        case 0: { // createRating
          Logon logon = LogonIO.read(input);
          Rating rating = RatingIO.read(input);
          
          // The input is closed before the control runs, so the whole request is consumed before
          // any work or reply.
          input.close();
          
          try {
            control.createRating(logon, rating);
            output.writeBool(true);
            // The id is read after the call, so an id set on the rating during createRating is
            // what the client receives and copies into its own Rating.
            output.writeLong(rating.getId());
          } catch (ScoreException e) {
            // A ScoreException is answered with false and its message; the client turns this back
            // into a ScoreException.
            output.writeBool(false);
            output.writeString(e.getMessage());
          }
          output.close();
          break;
        }
        case 1: { // updateRating
          Logon logon = LogonIO.read(input);
          Rating rating = RatingIO.read(input);
          
          input.close();
          
          try {
            control.updateRating(logon, rating);
            output.writeBool(true);
          } catch (ScoreException e) {
            output.writeBool(false);
            output.writeString(e.getMessage());
          }
          output.close();
          break;
        }
        case 2: { // removeRating
          Logon logon = LogonIO.read(input);
          Rating rating = RatingIO.read(input);
          
          input.close();
          
          try {
            control.removeRating(logon, rating);
            output.writeBool(true);
          } catch (ScoreException e) {
            output.writeBool(false);
            output.writeString(e.getMessage());
          }
          output.close();
          break;
        }
        case 3: { // getRating
          Logon logon = LogonIO.read(input);
          Account account = AccountIO.read(input);
          
          input.close();
          
          // Query results are written without a success flag, matching what the client reads; an
          // IOException from the control skips the reply and goes to the outer catch.
          RatingIO.write(output, control.getRating(logon, account));
          output.close();
          break;
        }
        case 4: { // getRatingList
          Logon logon = LogonIO.read(input);
          AccountList accounts = AccountListIO.read(input);
          
          input.close();
          
          RatingListIO.write(output, control.getRatingList(logon, accounts));
          output.close();
          break;
        }
        case 5: { // putRatingList
          Logon logon = LogonIO.read(input);
          RatingList ratings = RatingListIO.read(input);
          
          input.close();
          
          try {
            control.putRatingList(logon, ratings);
            output.writeBool(true);
          } catch (ScoreException e) {
            output.writeBool(false);
            output.writeString(e.getMessage());
          }
          output.close();
          break;
        }
        case 6: { // clearRatings
          Logon logon = LogonIO.read(input);
          
          input.close();
          
          try {
            control.clearRatings(logon);
            output.writeBool(true);
          } catch (ScoreException e) {
            output.writeBool(false);
            output.writeString(e.getMessage());
          }
          output.close();
          break;
        }
        
        // ranking related methods:
        
        case 7: { // getRanking
          Logon logon = LogonIO.read(input);
          Account account = AccountIO.read(input);
          
          input.close();
          
          RankingIO.write(output, control.getRanking(logon, account));
          output.close();
          break;
        }
        case 8: { // getRankingList
          Logon logon = LogonIO.read(input);
          // Read in the same order the client writes them: start, then limit.
          long start = input.readLong();
          long limit = input.readLong();
          
          input.close();
          
          RankingListIO.write(output, control.getRankingList(logon, start, limit));
          output.close();
          break;
        }
        case 9: { // getRankingSize
          Logon logon = LogonIO.read(input);

          input.close();

          // Written as a single raw long.
          output.writeLong(control.getRankingSize(logon));
          output.close();
          break;
        } 
        case 10: { // buildRankings
          Logon logon = LogonIO.read(input);

          input.close();

          try {
            control.buildRankings(logon);
            output.writeBool(true);
          } catch (ScoreException e) {
            output.writeBool(false);
            output.writeString(e.getMessage());
          }
          output.close();
          break;
        } 
        case 11: { // clearRankings
          Logon logon = LogonIO.read(input);

          input.close();

          try {
            control.clearRankings(logon);
            output.writeBool(true);
          } catch (ScoreException e) {
            output.writeBool(false);
            output.writeString(e.getMessage());
          }
          output.close();
          break;
        } 
        default:
          // A RuntimeException is not caught by the IOException handler below, so an unknown code
          // propagates to the caller after finally has closed both streams.
          throw new RuntimeException("Method not implemented: " + method);
      }
    } catch (IOException e) {
      // log error
      logger.log(Level.WARNING, "Processing problem.", e);
      
    } finally {
      // Runs on every path, including the default case and exceptions, and may close streams the
      // case already closed.
      IOUtil.closeResources(input, output);
    }
  }

}
