/*
 * Stores a PetitionList in the binary stream as a presence flag, an int count, then each Petition
 * through PetitionIO, with the same layout as ClanListIO and MemberListIO.
 */
package com.elvovex.lib.role.clan.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.clan.model.PetitionList;

import java.io.IOException;

public final class PetitionListIO {

  private PetitionListIO() {
    // static class..
  }

  public static PetitionList read(Input input) throws IOException {
    if (input.readBool()) {
      // create & fill..
      PetitionList result = new PetitionList();
      readObject(input, result);
      return result;
      
    } else {
      return null;
    }
  }
  
  public static void write(Output output, PetitionList item) throws IOException {
    if (item != null) {
      output.writeBool(true);
      writeObject(output, item);
      
    } else {
      output.writeBool(false);
    }
  }
  
  public static void readObject(Input input, PetitionList result) throws IOException {
    // size..
    int size = input.readInt();
    
    // the collection..
    for (int i = 0; i < size; i++) {
      // Reads the count once and then that many Petitions, and a null element, marked by its false
      // flag, is added as null. For three petitions the stream holds 3 followed by three flagged
      // Petition records.
      result.add(PetitionIO.read(input));
    }
  }
  
  public static void writeObject(Output output, PetitionList item) throws IOException {
    // size..
    int size = item.size();
    output.writeInt(size);

    // the collection..
    for (int i = 0; i < size; i++) {
      PetitionIO.write(output, item.get(i));
    }
  }

}
