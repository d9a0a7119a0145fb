/*
 * Writes and reads a ClanList as a presence flag, an int count, then each Clan in order through
 * ClanIO, so nesting and null handling match single Clans.
 */
package com.elvovex.lib.role.clan.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.clan.model.ClanList;

import java.io.IOException;

public final class ClanListIO {

  private ClanListIO() {
    // static class..
  }

  public static ClanList read(Input input) throws IOException {
    if (input.readBool()) {
      // create & fill..
      ClanList result = new ClanList();
      readObject(input, result);
      return result;
      
    } else {
      return null;
    }
  }
  
  public static void write(Output output, ClanList item) throws IOException {
    if (item != null) {
      output.writeBool(true);
      writeObject(output, item);
      
    } else {
      output.writeBool(false);
    }
  }

  public static void readObject(Input input, ClanList result) throws IOException {
    // size..
    int size = input.readInt();
    
    // the collection..
    for (int i = 0; i < size; i++) {
      // Each entry carries its own flag, so a null Clan written by writeObject comes back as a
      // null element. With two entries, the second null, the stream is 2, true, id, name, false.
      result.add(ClanIO.read(input));
    }
  }
  
  public static void writeObject(Output output, ClanList item) throws IOException {
    // size..
    int size = item.size();
    output.writeInt(size);

    // the collection..
    for (int i = 0; i < size; i++) {
      ClanIO.write(output, item.get(i));
    }
  }

}
