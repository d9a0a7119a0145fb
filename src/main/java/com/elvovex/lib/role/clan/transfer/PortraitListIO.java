/*
 * Handles a PortraitList in the binary stream as a presence flag, an int count, then each Portrait
 * through PortraitIO, so a list round-trips element for element.
 */
package com.elvovex.lib.role.clan.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.clan.model.PortraitList;

import java.io.IOException;

public final class PortraitListIO {

  private PortraitListIO() {
    // static class..
  }

  public static PortraitList read(Input input) throws IOException {
    if (input.readBool()) {
      // create & fill..
      PortraitList result = new PortraitList();
      readObject(input, result);
      return result;
      
    } else {
      return null;
    }
  }
  
  public static void write(Output output, PortraitList item) throws IOException {
    if (item != null) {
      output.writeBool(true);
      writeObject(output, item);
      
    } else {
      output.writeBool(false);
    }
  }

  public static void readObject(Input input, PortraitList result) throws IOException {
    // size..
    int size = input.readInt();
    
    // the collection..
    for (int i = 0; i < size; i++) {
      // Each element is read as a full flagged Portrait, and with a count of zero the loop is
      // skipped and the result stays as created. Elements are added in stream order, matching
      // get(i) on the writing side.
      result.add(PortraitIO.read(input));
    }
  }
  
  public static void writeObject(Output output, PortraitList item) throws IOException {
    // size..
    int size = item.size();
    output.writeInt(size);

    // the collection..
    for (int i = 0; i < size; i++) {
      PortraitIO.write(output, item.get(i));
    }
  }

}
