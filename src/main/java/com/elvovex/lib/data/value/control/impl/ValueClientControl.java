/*
 * Client side of a request/response protocol for qualities and merits. Each call opens a fresh
 * channel from the shared IOClient, writes a one-byte opcode, the logon and the call's arguments,
 * then reads the reply from the same channel. The opcodes 0 to 11 and the field order must match
 * the switch in ValueHandlerControl exactly, because the arguments are written back to back in a
 * fixed order that only the opcode tells the handler how to read. Mutating calls read a boolean
 * status first and turn a false status into a ValueException carrying the message sent back, while
 * queries read the list or count directly. Each method closes its channel in a finally block, so
 * no connection outlives a call.
 */
package com.elvovex.lib.data.value.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.value.control.ValueControl;
import com.elvovex.lib.data.value.control.ValueException;
import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.MeritList;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.model.QualityList;
import com.elvovex.lib.data.value.transfer.MeritIO;
import com.elvovex.lib.data.value.transfer.MeritListIO;
import com.elvovex.lib.data.value.transfer.QualityIO;
import com.elvovex.lib.data.value.transfer.QualityListIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * A value control client.
 */
public class ValueClientControl implements ValueControl {

  /**
   * Source of channels; each method call opens its own channel from it, and no other per-request
   * state is kept in this object.
   */
  private IOClient client;

  public ValueClientControl(IOClient client) {
    this.client = client;
  }

  /**
   * Creates the given value adding a new id to it.
   * @param quality the value object to create.
   */
  @Override
  public void createQuality(Logon logon, Quality quality) throws ValueException, IOException {
    // Declared outside the try so the finally block can see it; it is still null there if open
    // itself throws.
    IOChannel channel = null;
    try {
      channel = client.open();
      // send request
      Output output = channel.getOutput();
      // Opcode 0 selects the create-quality branch on the handler, which reads the logon before
      // the quality, so the write order here must stay the same.
      output.writeByte((byte) 0);
      LogonIO.write(output, logon);
      QualityIO.write(output, quality);
      // The request is completed before any reply is read; the handler likewise reads the whole
      // request and closes its input before it writes.
      output.close();

      // read response
      Input input = channel.getInput();
      // A false status means the server-side control raised a ValueException; the next field is
      // its message, which is rethrown here, and the finally block still closes the channel.
      if (!input.readBool()) {
        // exception
        throw new ValueException(input.readString());
      }
      // On success the handler sends the id it read back from the created quality, and it is
      // copied into the caller's object, so the caller sees the new id without a second request.
      quality.setId(input.readLong());

    } finally {
      IOUtil.closeResource(channel);
    }
  }

  /**
   * Updates the given value.
   * @param quality the updated value.
   */
  @Override
  public void updateQuality(Logon logon, Quality quality) throws ValueException, IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
      // send request
      Output output = channel.getOutput();
      // Opcode 1: the update reply carries only the status, so nothing is written back into the
      // quality.
      output.writeByte((byte) 1);
      LogonIO.write(output, logon);
      QualityIO.write(output, quality);
      output.close();

      // read response
      Input input = channel.getInput();
      if (!input.readBool()) {
        // exception
        throw new ValueException(input.readString());
      }

    } finally {
      IOUtil.closeResource(channel);
    }
  }

  /**
   * Removes the given value.
   * @param quality the value to remove.
   */
  @Override
  public void removeQuality(Logon logon, Quality quality) throws ValueException, IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
      // send request
      Output output = channel.getOutput();
      // Opcode 2: remove; as with update, only a status and, on failure, a message come back.
      output.writeByte((byte) 2);
      LogonIO.write(output, logon);
      QualityIO.write(output, quality);
      output.close();

      // read response
      Input input = channel.getInput();
      if (!input.readBool()) {
        // exception
        throw new ValueException(input.readString());
      }

    } finally {
      IOUtil.closeResource(channel);
    }
  }

  /**
   * Lists all available quality objects.
   */
  @Override
  public QualityList getQualityList(Logon logon, long start, long limit) throws IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
      // send request
      Output output = channel.getOutput();
      // Opcode 3: the paging values go as two raw longs after the logon and are passed unchanged
      // to the server control.
      output.writeByte((byte) 3);
      LogonIO.write(output, logon);
      output.writeLong(start);
      output.writeLong(limit);
      output.close();

      // read response
      Input input = channel.getInput();
      // Query replies carry no status flag, because the handler writes the list itself with no
      // success marker in front.
      return QualityListIO.read(input);

    } finally {
      IOUtil.closeResource(channel);
    }
  }

  /**
   * Opcode 4: the reply is a single long holding the count reported by the server control.
   */
  @Override
  public long getQualitySize(Logon logon) throws IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
      // send request
      Output output = channel.getOutput();
      output.writeByte((byte) 4);
      LogonIO.write(output, logon);
      output.close();

      // read response
      Input input = channel.getInput();
      return input.readLong();

    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public void createMerit(Logon logon, Merit merit) throws ValueException, IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
      // send request
      Output output = channel.getOutput();
      // Opcode 5: same exchange as createQuality but with the merit encoding; on success the
      // returned id is stored in the merit.
      output.writeByte((byte) 5);
      LogonIO.write(output, logon);
      MeritIO.write(output, merit);
      output.close();

      // read response
      Input input = channel.getInput();
      if (!input.readBool()) {
        // exception
        throw new ValueException(input.readString());
      }
      merit.setId(input.readLong());

    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public void updateMerit(Logon logon, Merit merit) throws ValueException, IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
      // send request
      Output output = channel.getOutput();
      // Opcode 6: merit update; status only.
      output.writeByte((byte) 6);
      LogonIO.write(output, logon);
      MeritIO.write(output, merit);
      output.close();

      // read response
      Input input = channel.getInput();
      if (!input.readBool()) {
        // exception
        throw new ValueException(input.readString());
      }

    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public void removeMerit(Logon logon, Merit merit) throws ValueException, IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
      // send request
      Output output = channel.getOutput();
      // Opcode 7: merit remove; status only.
      output.writeByte((byte) 7);
      LogonIO.write(output, logon);
      MeritIO.write(output, merit);
      output.close();

      // read response
      Input input = channel.getInput();
      if (!input.readBool()) {
        // exception
        throw new ValueException(input.readString());
      }

    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public MeritList getMeritList(Logon logon, Account account, long start, long limit) throws IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
      // send request
      Output output = channel.getOutput();
      // Opcode 8: merits of one account, with the account sent after the logon and before start
      // and limit.
      output.writeByte((byte) 8);
      LogonIO.write(output, logon);
      AccountIO.write(output, account);
      output.writeLong(start);
      output.writeLong(limit);
      output.close();

      // read response
      Input input = channel.getInput();
      return MeritListIO.read(input);

    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public long getMeritSize(Logon logon, Account account) throws IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
      // send request
      Output output = channel.getOutput();
      // Opcode 9: count of merits for one account.
      output.writeByte((byte) 9);
      LogonIO.write(output, logon);
      AccountIO.write(output, account);
      output.close();

      // read response
      Input input = channel.getInput();
      return input.readLong();

    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public MeritList getMeritList(Logon logon, Quality quality, long start, long limit) throws IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
      // send request
      Output output = channel.getOutput();
      // Opcode 10: overload keyed by a quality instead of an account; only the opcode tells the
      // handler which overload to call, since both send a full object after the logon.
      output.writeByte((byte) 10);
      LogonIO.write(output, logon);
      QualityIO.write(output, quality);
      output.writeLong(start);
      output.writeLong(limit);
      output.close();

      // read response
      Input input = channel.getInput();
      return MeritListIO.read(input);

    } finally {
      IOUtil.closeResource(channel);
    }
  }

  @Override
  public long getMeritSize(Logon logon, Quality quality) throws IOException {
    IOChannel channel = null;
    try {
      channel = client.open();
      // send request
      Output output = channel.getOutput();
      // Opcode 11: count of merits for the given quality, which is sent whole through QualityIO.
      output.writeByte((byte) 11);
      LogonIO.write(output, logon);
      QualityIO.write(output, quality);
      output.close();

      // read response
      Input input = channel.getInput();
      return input.readLong();

    } finally {
      IOUtil.closeResource(channel);
    }
  }

}
