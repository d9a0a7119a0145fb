/*
 * Sends each ScoreControl call over a fresh IOChannel from the IOClient and turns the reply back
 * into a return value or a ScoreException. Every method follows the same steps: open a channel,
 * write a one-byte method code from 0 to 11, the Logon and the call's arguments, close the output,
 * then read the reply and close the channel in a finally block. The codes and the field order must
 * match the switch in ScoreHandlerControl exactly, since no field names are sent. Calls that
 * change data get a success flag back, while query calls read their result directly.
 */
package com.elvovex.lib.data.score.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.score.control.ScoreControl;
import com.elvovex.lib.data.score.control.ScoreException;
import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.RankingList;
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

/**
 * The class used to connect to a remote ScoreHandlerControl through an IOClient.  
 * ScoreClientControl implements the ScoreControl interface, just as any other local Control would.
 * It acts as a local proxy: each call writes a method byte and its arguments to a channel and 
 * reads the result back.
 */
public class ScoreClientControl implements ScoreControl {

  /**
   * Source of channels; one is opened per call and never reused, so calls share no connection
   * state.
   */
  private IOClient client;
  
  public ScoreClientControl(IOClient client) {
    this.client = client;
  }

  // rating related methods

  @Override
  public void createRating(Logon logon, Rating rating) throws ScoreException, IOException {
    // Declared outside the try so the finally block can close whatever channel was opened, also
    // when writing or reading fails.
    IOChannel channel = null;
    try {
      // init connection
      channel = client.open(); 
      Output output = channel.getOutput();
      
      // write request
      output.writeByte((byte) 0);
      LogonIO.write(output, logon);
      RatingIO.write(output, rating);
      
      // Closing the output ends the request before the reply is read, so the handler gets the full
      // request before it answers.
      output.close();
      
      // read result
      Input input = channel.getInput();
      // Reply format for changing calls: a boolean, then on false a message string that is raised
      // here as ScoreException.
      boolean success = input.readBool();
      if (!success) {
        throw new ScoreException(input.readString());
      }
      // Only createRating gets a payload after success: the id from the server side is written
      // into the caller's Rating, so the argument is changed in place.
      rating.setId(input.readLong());
    } finally {
      // Runs on every exit path, including the ScoreException thrown above, so the channel is not
      // left open.
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public void updateRating(Logon logon, Rating rating) throws ScoreException, IOException {
    IOChannel channel = null;
    try {
      // init connection
      channel = client.open(); 
      Output output = channel.getOutput();
      
      // write request
      output.writeByte((byte) 1);
      LogonIO.write(output, logon);
      RatingIO.write(output, rating);
      
      output.close();
      
      // read result
      Input input = channel.getInput();
      boolean success = input.readBool();
      if (!success) {
        throw new ScoreException(input.readString());
      }
    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public void removeRating(Logon logon, Rating rating) throws ScoreException, IOException {
    IOChannel channel = null;
    try {
      // init connection
      channel = client.open(); 
      Output output = channel.getOutput();
      
      // write request
      output.writeByte((byte) 2);
      LogonIO.write(output, logon);
      RatingIO.write(output, rating);
      
      output.close();
      
      // read result
      Input input = channel.getInput();
      boolean success = input.readBool();
      if (!success) {
        throw new ScoreException(input.readString());
      }
    } finally {
      IOUtil.closeResource(channel);
    }
  }
  
  @Override
  public Rating getRating(Logon logon, Account account) throws IOException {
    IOChannel channel = null;
    try {
      // init connection
      channel = client.open(); 
      Output output = channel.getOutput();
      
      // write request
      output.writeByte((byte) 3);
      LogonIO.write(output, logon);
      AccountIO.write(output, account);
      
      output.close();
      
      // read result
      Input input = channel.getInput();
      return RatingIO.read(input);
    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public RatingList getRatingList(Logon logon, AccountList accounts) throws IOException {
    IOChannel channel = null;
    try {
      // init connection
      channel = client.open(); 
      Output output = channel.getOutput();
      
      // write request
      output.writeByte((byte) 4);
      LogonIO.write(output, logon);
      // The account list goes out as one encoded block; the reply is a RatingList read the same
      // way.
      AccountListIO.write(output, accounts);
      
      output.close();
      
      // read result
      Input input = channel.getInput();
      return RatingListIO.read(input);
    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public void putRatingList(Logon logon, RatingList ratings) throws ScoreException, IOException {
    IOChannel channel = null;
    try {
      // init connection
      channel = client.open(); 
      Output output = channel.getOutput();
      
      // write request
      output.writeByte((byte) 5);
      LogonIO.write(output, logon);
      RatingListIO.write(output, ratings);
      
      output.close();
      
      // read result
      Input input = channel.getInput();
      boolean success = input.readBool();
      if (!success) {
        throw new ScoreException(input.readString());
      }
    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public void clearRatings(Logon logon) throws ScoreException, IOException {
    IOChannel channel = null;
    try {
      // init connection
      channel = client.open(); 
      Output output = channel.getOutput();
      
      // write request
      output.writeByte((byte) 6);
      // clearRatings sends only the logon after the code; there are no further arguments.
      LogonIO.write(output, logon);
      
      output.close();
      
      // read result
      Input input = channel.getInput();
      boolean success = input.readBool();
      if (!success) {
        throw new ScoreException(input.readString());
      }
    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public Ranking getRanking(Logon logon, Account account) throws IOException {
    IOChannel channel = null;
    try {
      // init connection
      channel = client.open(); 
      Output output = channel.getOutput();
      
      // write request
      output.writeByte((byte) 7);
      LogonIO.write(output, logon);
      AccountIO.write(output, account);
      
      output.close();
      
      // read result
      Input input = channel.getInput();
      return RankingIO.read(input);
    } finally {
      IOUtil.closeResource(channel);
    }
  }
  
  @Override
  public RankingList getRankingList(Logon logon, long start, long limit) throws IOException {
    IOChannel channel = null;
    try {
      // init connection
      channel = client.open(); 
      Output output = channel.getOutput();
      
      // write request
      output.writeByte((byte) 8);
      LogonIO.write(output, logon);
      // start and limit are written as two raw longs in this order, and the handler reads them
      // back in the same order; swapping them here would swap their meaning on the server.
      output.writeLong(start);
      output.writeLong(limit);
      
      output.close();
      
      // read result
      Input input = channel.getInput();
      return RankingListIO.read(input);
    } finally {
      IOUtil.closeResource(channel);
    }
  }
  
  @Override
  public long getRankingSize(Logon logon) throws IOException {
    IOChannel channel = null;
    try {
      // init connection
      channel = client.open(); 
      Output output = channel.getOutput();
      
      // write request
      output.writeByte((byte) 9);
      LogonIO.write(output, logon);
      
      output.close();
      
      // read result
      Input input = channel.getInput();
      // The reply to code 9 is a single raw long with no flag.
      return input.readLong();
    } finally {
      IOUtil.closeResource(channel);
    }
  }
  
  @Override
  public void buildRankings(Logon logon) throws ScoreException, IOException {
    IOChannel channel = null;
    try {
      // init connection
      channel = client.open(); 
      Output output = channel.getOutput();
      
      // write request
      output.writeByte((byte) 10);
      LogonIO.write(output, logon);
      
      output.close();
      
      // read result
      Input input = channel.getInput();
      boolean success = input.readBool();
      if (!success) {
        throw new ScoreException(input.readString());
      }
    } finally {
      IOUtil.closeResource(channel);
    }
  }
  
  @Override
  public void clearRankings(Logon logon) throws ScoreException, IOException {
    IOChannel channel = null;
    try {
      // init connection
      channel = client.open(); 
      Output output = channel.getOutput();
      
      // write request
      output.writeByte((byte) 11);
      LogonIO.write(output, logon);
      
      output.close();
      
      // read result
      Input input = channel.getInput();
      boolean success = input.readBool();
      if (!success) {
        throw new ScoreException(input.readString());
      }
    } finally {
      IOUtil.closeResource(channel);
    }
  }
  
}
