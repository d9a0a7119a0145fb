/*
 * Moves a Petition through the binary stream: a presence flag in read/write, then a positional
 * body in readObject/writeObject that reuses ClanIO and AccountIO for the nested clan and account.
 * The remaining fields are a request and a response, each a date-time with a string, followed by
 * the accepted flag.
 */
package com.elvovex.lib.role.clan.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.clan.model.Petition;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

public final class PetitionIO {

  private PetitionIO() {
    // static class..
  }

  // binary I/O
  public static Petition read(Input input) throws IOException {
    if (input.readBool()) {
      // create & fill..
      Petition result = new Petition();
      readObject(input, result);
      return result;
      
    } else {
      return null;
    }
  }
  
  public static void write(Output output, Petition item) throws IOException {
    if (item != null) {
      output.writeBool(true);
      writeObject(output, item);
      
    } else {
      output.writeBool(false);
    }
  }

  public static void readObject(Input input, Petition result) throws IOException {
    // Read order must mirror writeObject exactly: id, clan, account, request time, request,
    // response time, response, accepted. The trailing boolean is a plain field, not a presence
    // flag.
    result.setId(input.readLong());

    result.setClan(ClanIO.read(input));

    result.setAccount(AccountIO.read(input));

    result.setRequestTime(input.readDateTime());

    result.setRequest(input.readString());

    result.setResponseTime(input.readDateTime());

    result.setResponse(input.readString());

    result.setAccepted(input.readBool());
  }
  
  public static void writeObject(Output output, Petition item) throws IOException {
    output.writeLong(item.getId());

    ClanIO.write(output, item.getClan());

    AccountIO.write(output, item.getAccount());

    output.writeDateTime(item.getRequestTime());

    output.writeString(item.getRequest());

    output.writeDateTime(item.getResponseTime());

    output.writeString(item.getResponse());

    output.writeBool(item.isAccepted());
  }

}
