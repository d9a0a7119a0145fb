/*
 * Serializes a Member to the binary stream by writing its id and title directly and passing the
 * nested clan, account and position to ClanIO, AccountIO and PositionIO. read and write add a
 * presence flag, and readObject and writeObject handle the body.
 */
package com.elvovex.lib.role.clan.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.clan.model.Member;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

public final class MemberIO {

  private MemberIO() {
    // static class..
  }
  
  // binary I/O..
  public static Member read(Input input) throws IOException {
    if (input.readBool()) {
      // create & fill..
      Member result = new Member();
      readObject(input, result);
      return result;
      
    } else {
      return null;
    }
  }
  
  public static void write(Output output, Member item) throws IOException {
    if (item != null) {
      output.writeBool(true);
      writeObject(output, item);
      
    } else {
      output.writeBool(false);
    }
  }

  public static void readObject(Input input, Member result) throws IOException {
    // The body is positional: id, clan, account, title, position. Each nested value brings its own
    // null flag, so both methods must keep this exact order.
    result.setId(input.readLong());

    result.setClan(ClanIO.read(input));

    result.setAccount(AccountIO.read(input));

    result.setTitle(input.readString());

    result.setPosition(PositionIO.read(input));
  }
  
  public static void writeObject(Output output, Member item) throws IOException {
    output.writeLong(item.getId());

    ClanIO.write(output, item.getClan());

    AccountIO.write(output, item.getAccount());

    output.writeString(item.getTitle());

    PositionIO.write(output, item.getPosition());
  }

}
