/*
 * Converts a Clan to and from a positional binary stream through Input/Output, and to and from
 * JSON through JSONObject/JSONWriter. In both forms, read and write deal with a null Clan, while
 * readObject and writeObject carry the fields; other transfer classes reuse these for nested
 * Clans. JSONException is rethrown as IOException with its message.
 */
package com.elvovex.lib.role.clan.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.role.clan.model.Clan;

import java.io.IOException;

public final class ClanIO {

  private ClanIO() {
    // static class..
  }

  // I/O methods for binary
  public static Clan read(Input input) throws IOException {
    // A leading boolean marks presence: false, as written by write, yields null.
    if (input.readBool()) {
      // create & fill..
      Clan result = new Clan();
      readObject(input, result);
      return result;

    } else {
      return null;
    }
  }
  
  public static void write(Output output, Clan item) throws IOException {
    if (item != null) {
      output.writeBool(true);
      writeObject(output, item);

    } else {
      output.writeBool(false);
    }
  }
  
  public static void readObject(Input input, Clan result) throws IOException {
    // Binary fields carry no names, so id then name must be read in exactly the order writeObject
    // writes them.
    result.setId(input.readLong());

    result.setName(input.readString());
  }
  
  public static void writeObject(Output output, Clan item) throws IOException {
    output.writeLong(item.getId());

    output.writeString(item.getName());
  }

  // I/O methods for JSON
  public static Clan read(JSONObject input) throws IOException {
    // JSON has no presence flag, so a null object maps directly to a null Clan.
    if (input != null) {
      // create & fill..
      Clan result = new Clan();
      readObject(input, result);
      return result;

    } else {
      return null;
    }
  }
  
  public static void write(JSONWriter output, Clan item) throws IOException {
    if (item != null) {
      try {
        output.object();
        writeObject(output, item);
        output.endObject();
      } catch (JSONException x) { throw new IOException(x.getMessage()); }

    } else {
      // A null Clan is emitted as a JSON null value instead of an object.
      try { output.value(null); }
      catch(JSONException x) { throw new IOException(x.getMessage()); }
    }
  }
  
  public static void readObject(JSONObject input, Clan result) throws IOException {
    try {
      // Fields are looked up by the same keys writeObject uses, id and name.
      result.setId(input.getLong("id"));
  
      result.setName(input.getString("name"));
    
    } catch (JSONException x) { throw new IOException(x.getMessage()); }
  }
  
  public static void writeObject(JSONWriter output, Clan item) throws IOException {
    try {
      output.key("id");
      output.value(item.getId());
  
      output.key("name");
      output.value(item.getName());
    
    } catch (JSONException x) { throw new IOException(x.getMessage()); }
  }

}
