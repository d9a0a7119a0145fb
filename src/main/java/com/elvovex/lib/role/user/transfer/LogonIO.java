/*
 * Converts Logon objects, an account plus a session string, to and from the binary stream and
 * JSON. The account is handed to AccountIO on both paths, so its format nests inside the logon. In
 * binary it is a flagged account record placed before the session string; in JSON it is an object
 * under the "account" key. Null logons become a false flag or a JSON null, and JSON exceptions
 * become IOException.
 */
package com.elvovex.lib.role.user.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public final class LogonIO {

   private LogonIO() {
   };

   public static Logon read(Input input) throws IOException {

      Logon object;
      if (input.readBool()) {
         // object data
         object = new Logon();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(Output output, Logon object) throws IOException {

      if (object != null) {
         // write data
         output.writeBool(true);
         writeObject(output, object);

      } else {
         // null data
         output.writeBool(false);
      }
   }

   public static void readObject(Input input, Logon object) throws IOException {

      // The account comes first because writeObject writes it before the session. AccountIO.read
      // consumes its own presence flag, so an account written as null is restored as null.
      object.setAccount(AccountIO.read(input));
      object.setSession(input.readString());
   }
   
   public static void writeObject(Output output, Logon object) throws IOException {

      AccountIO.write(output, object.getAccount());
      output.writeString(object.getSession());
   }
   
   // JSON #############################################################################################
   
   public static Logon read(JSONObject input) throws IOException {

      Logon object;
      // A null JSONObject maps to a null Logon without looking at any key.
      if (input != null) {
         // object data
         object = new Logon();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(JSONWriter output, Logon object) throws IOException {

      // Opens the JSON object around writeObject's two key/value pairs; a null logon becomes a
      // JSON null.
      if (object != null) {
         try {
            // write data
            output.object();
            writeObject(output, object);
            output.endObject();
         } catch (JSONException e) {
            throw new IOException(e.getMessage());
         }
      } else {
    	  try {
    		  // null data
    		  output.value(null);
    	  } catch (JSONException e) {
    		  throw new IOException(e.getMessage());
    	  }    
      }
   }

   public static void readObject(JSONObject input, Logon object) throws IOException {
      
      try {
    	  // The nested account is parsed by AccountIO.read from the object under "account". A
    	  // missing key throws JSONException, rethrown as IOException.
    	  object.setAccount(AccountIO.read(input.getJSONObject("account")));
	      object.setSession(input.getString("session"));
      } catch (JSONException e) {
    	  throw new IOException(e.getMessage());
      }
   }
   
   public static void writeObject(JSONWriter output, Logon object) throws IOException {

      try {
    	  // After the key, AccountIO.write supplies the value: either a whole object it opens and
    	  // closes itself, or a JSON null. This keeps the writer in its key-then-value sequence.
    	  output.key("account");
    	  AccountIO.write(output, object.getAccount());
    	  
    	  output.key("session");
    	  output.value(object.getSession());
      } catch (JSONException e) {
    	  throw new IOException(e.getMessage());
      }
   }
}
