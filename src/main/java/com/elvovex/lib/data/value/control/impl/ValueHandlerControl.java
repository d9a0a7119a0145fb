/*
 * Server side of the protocol used by ValueClientControl. handle reads one opcode byte, decodes
 * the arguments for that opcode, closes the input, calls the wrapped ValueControl and writes the
 * reply. Mutating operations answer with a boolean status followed by either the new id (create
 * only) or the ValueException message, while queries answer with the list or count alone. An
 * IOException is logged and swallowed, and both streams are closed whatever happens.
 */
package com.elvovex.lib.data.value.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.value.control.ValueControl;
import com.elvovex.lib.data.value.control.ValueException;
import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.transfer.MeritIO;
import com.elvovex.lib.data.value.transfer.MeritListIO;
import com.elvovex.lib.data.value.transfer.QualityIO;
import com.elvovex.lib.data.value.transfer.QualityListIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The value IO handler logic.
 */
public class ValueHandlerControl implements IOHandler {

  /** System default logger. */
  private static Logger logger = Logger.getLogger("com.elvovex.lib");

  /**
   * Receives every decoded call; a ValueException it throws is what becomes a false status on the
   * wire.
   */
  private ValueControl control;

  public ValueHandlerControl(ValueControl control) {
    this.control = control;
  }

  @Override
  public void handle(Input input, Output output) throws IOException {
    try {
      // read general command
      int method = input.readByte();
      // The cases must stay in step with the opcodes written by ValueClientControl; renumbering
      // one side alone would send data to the wrong decoder.
      switch (method) {

      case  0: {
        Logon logon = LogonIO.read(input);
        Quality quality = QualityIO.read(input);
        // Input is closed only after every argument is read, mirroring the client, which closes
        // its output once the request is complete.
        input.close();

        try {
          control.createQuality(logon, quality);
          output.writeBool(true);
          // The id is taken from the same quality object after the call, so it is whatever the
          // control set on it during creation.
          output.writeLong(quality.getId());
        } catch(ValueException e) {
          // Only ValueException becomes a false status with its message; an IOException from the
          // control skips this catch and reaches the outer one without any status being written.
          output.writeBool(false);
          output.writeString(e.getMessage());
        }
        output.close();

        break;
      }

      case  1: {
        Logon logon = LogonIO.read(input);
        Quality quality = QualityIO.read(input);
        input.close();

        try {
          control.updateQuality(logon, quality);
          output.writeBool(true);
        } catch(ValueException e) {
          output.writeBool(false);
          output.writeString(e.getMessage());
        }
        output.close();

        break;
      }

      case  2: {
        Logon logon = LogonIO.read(input);
        Quality quality = QualityIO.read(input);
        input.close();

        try {
          control.removeQuality(logon, quality);
          output.writeBool(true);
        } catch(ValueException e) {
          output.writeBool(false);
          output.writeString(e.getMessage());
        }
        output.close();

        break;
      }

      case  3: {
        Logon logon = LogonIO.read(input);
        long start = input.readLong();
        long limit = input.readLong();
        input.close();

        // The control is called before anything is written, so an IOException from it leaves the
        // reply empty and is logged by the outer catch.
        QualityListIO.write(output, control.getQualityList(logon, start, limit));
        output.close();

        break;
      }

      case  4: {
        Logon logon = LogonIO.read(input);
        input.close();

        output.writeLong(control.getQualitySize(logon));
        output.close();

        break;
      }

      case  5: {
        Logon logon = LogonIO.read(input);
        Merit merit = MeritIO.read(input);
        input.close();

        try {
          control.createMerit(logon, merit);
          output.writeBool(true);
          // As with qualities, the merit id written back is read from the object after createMerit
          // returns.
          output.writeLong(merit.getId());
        } catch(ValueException e) {
          output.writeBool(false);
          output.writeString(e.getMessage());
        }
        output.close();

        break;
      }

      case  6: {
        Logon logon = LogonIO.read(input);
        Merit merit = MeritIO.read(input);
        input.close();

        try {
          control.updateMerit(logon, merit);
          output.writeBool(true);
        } catch(ValueException e) {
          output.writeBool(false);
          output.writeString(e.getMessage());
        }
        output.close();

        break;
      }

      case  7: {
        Logon logon = LogonIO.read(input);
        Merit merit = MeritIO.read(input);
        input.close();

        try {
          control.removeMerit(logon, merit);
          output.writeBool(true);
        } catch(ValueException e) {
          output.writeBool(false);
          output.writeString(e.getMessage());
        }
        output.close();

        break;
      }

      case  8: {
        Logon logon = LogonIO.read(input);
        Account account = AccountIO.read(input);
        long start = input.readLong();
        long limit = input.readLong();
        input.close();

        // The argument order logon, account, start, limit mirrors opcode 8 on the client.
        MeritListIO.write(output, control.getMeritList(logon, account, start, limit));
        output.close();

        break;
      }

      case  9: {
        Logon logon = LogonIO.read(input);
        Account account = AccountIO.read(input);
        input.close();

        output.writeLong(control.getMeritSize(logon, account));
        output.close();

        break;
      }

      case  10: {
        Logon logon = LogonIO.read(input);
        Quality quality = QualityIO.read(input);
        long start = input.readLong();
        long limit = input.readLong();
        input.close();

        // Quality-keyed overload, told apart from opcode 8 only by the opcode byte.
        MeritListIO.write(output, control.getMeritList(logon, quality, start, limit));
        output.close();

        break;
      }

      case  11: {
        Logon logon = LogonIO.read(input);
        Quality quality = QualityIO.read(input);
        input.close();

        output.writeLong(control.getMeritSize(logon, quality));
        output.close();

        break;
      }

      default:
        // An unknown opcode is not an IOException, so it is not logged here and escapes to the
        // caller, though the finally block still closes both streams.
        throw new RuntimeException("Method not implemented: " + method);
      }


    } catch(IOException e) {
      // connection problem: just resuming
      logger.log(Level.WARNING, "Processing problem.", e);

    } finally {
      // Runs after success, after a logged IOException and when an exception escapes, so neither
      // stream stays open.
      IOUtil.closeResources(input, output);
    }
  }

}
