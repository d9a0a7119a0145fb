/*
 * Stores a nullable Position enum as a presence flag followed by its ordinal as an int.
 */
package com.elvovex.lib.role.clan.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.clan.model.Position;

import java.io.IOException;

public final class PositionIO {

  private PositionIO() {
    // static class..
  }

  public static Position read(Input input) throws IOException {      
      if (input.readBool()) {
        // create the enum..
        int ordinal = input.readInt();
        // The ordinal indexes values(), so stored data depends on the enum's declaration order:
        // inserting or reordering constants changes what earlier streams decode to.
        return Position.values()[ordinal];

      } else {
        return null;
      }
  }
  
  public static void write(Output output, Position item) throws IOException {
    if (item != null) {
      output.writeBool(true);
      output.writeInt(item.ordinal());
      
    } else {
      output.writeBool(false);
    }
  }

}
