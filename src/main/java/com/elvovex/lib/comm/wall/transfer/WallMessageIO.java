/*
 * Encodes and decodes a single `WallMessage` on the library's `Input`/`Output` streams. Each field
 * is written in a fixed order (id, account, date/time, text), and the reader takes them back in
 * that same order.
 */
package com.elvovex.lib.comm.wall.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/**
 * Stream reader/writer for wall messages entities.
 * 
 */
public final class WallMessageIO {

  /**
   * Private, so the class is never instantiated and only its static methods are used.
   */
  private WallMessageIO() {
  }
  
  /** Reader that allows for null values. */
  public static WallMessage read(Input input) throws IOException {
    WallMessage object;
    // A leading boolean marks whether a message follows; false means the writer had null and no
    // fields were written.
    boolean exists = input.readBool();
    if (exists) {
      object = new WallMessage();
      readObject(input, object);
    } else {
      object = null;
    }
    return object;
  }
    
  /** Writer that allows for null values. */
  public static void write(Output output, WallMessage object) throws IOException {
    if (object != null) {
      output.writeBool(true);
      writeObject(output, object);
    } else {
      output.writeBool(false);
    }
  }
  
  /**
   * Must read fields in exactly the order `writeObject` writes them, because the stream carries no
   * field names.
   */
  public static void readObject(Input input, WallMessage object) throws IOException {
    object.setId(input.readLong());
    // The account is delegated to `AccountIO`, so its encoding is whatever that class reads and
    // writes.
    object.setAccount(AccountIO.read(input));
    object.setDateTime(input.readDateTime());
    object.setText(input.readString());
  }
  
  public static void writeObject(Output output, WallMessage object) throws IOException {
    output.writeLong(object.getId());
    AccountIO.write(output, object.getAccount());
    output.writeDateTime(object.getDateTime());
    output.writeString(object.getText());
  }    
  
}
