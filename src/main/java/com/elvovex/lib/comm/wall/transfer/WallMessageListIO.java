/*
 * Encodes and decodes a `WallMessageList` as an optional presence flag, an element count, then
 * each message through `WallMessageIO`.
 */
package com.elvovex.lib.comm.wall.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.wall.model.WallMessageList;

import java.io.IOException;

/**
 * Stream reader/writer for wall messages list entities.
 * 
 */
public final class WallMessageListIO {

  private WallMessageListIO() {
  }
  
  /** Reader that allows for null values. */
  public static WallMessageList read(Input input) throws IOException {
    WallMessageList object;
    boolean exists = input.readBool();
    if (exists) {
      object = new WallMessageList();
      readObject(input, object);
    } else {
      object = null;
    }
    return object;
  }
    
  /** Writer that allows for null values. */
  public static void write(Output output, WallMessageList object) throws IOException {
    if (object != null) {
      output.writeBool(true);
      writeObject(output, object);
    } else {
      output.writeBool(false);
    }
  }
  
  public static void readObject(Input input, WallMessageList object) throws IOException {
    // The count written by `writeObject` says how many messages follow; each one is read with its
    // own presence flag.
    int size = input.readInt();
    for (int i=0; i<size; i++) {
      // Because `WallMessageIO.read` can return null, a null slot that was written survives the
      // round trip as null in the same position.
      object.add(WallMessageIO.read(input));
    }
  }
  
  public static void writeObject(Output output, WallMessageList object) throws IOException {
    int size = object.size();
    // For a list holding a message and then a null, the stream is: the count 2, true with that
    // message's fields, then false.
    output.writeInt(size);
    for (int i=0; i<size; i++) {
      WallMessageIO.write(output, object.get(i));
    }
  }  
  
}
