/*
 * Handles a MemberList in the binary stream as a presence flag, an int count, then that many
 * Members written or read one by one through MemberIO.
 */
package com.elvovex.lib.role.clan.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.clan.model.MemberList;

import java.io.IOException;

public final class MemberListIO {

  private MemberListIO() {
    // static class..
  }

  public static MemberList read(Input input) throws IOException {
    if (input.readBool()) {
      // create & fill..
      MemberList result = new MemberList();
      readObject(input, result);
      return result;
      
    } else {
      return null;
    }
  }
  
  public static void write(Output output, MemberList item) throws IOException {
    if (item != null) {
      output.writeBool(true);
      writeObject(output, item);
      
    } else {
      output.writeBool(false);
    }
  }

  public static void readObject(Input input, MemberList result) throws IOException {
    // size..
    int size = input.readInt();
    
    // the collection..
    for (int i = 0; i < size; i++) {
      // The loop runs as many times as the count written by writeObject. A count of zero leaves
      // result unchanged, and entries are added to result without clearing it first.
      result.add(MemberIO.read(input));
    }
  }
  
  public static void writeObject(Output output, MemberList item) throws IOException {
    // size..
    int size = item.size();
    output.writeInt(size);

    // the collection..
    for (int i = 0; i < size; i++) {
      MemberIO.write(output, item.get(i));
    }
  }

}
