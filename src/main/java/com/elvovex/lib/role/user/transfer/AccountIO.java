/*
 * Converts Account objects, an id and a username, both to the binary Input/Output stream and to
 * JSON. The binary path frames each object with a boolean presence flag. The JSON path writes an
 * object with keys "id" and "username", or a JSON null. JSONException from the JSON library is
 * rethrown as IOException carrying only its message, so callers handle one exception type. Access
 * and Logon records nest their account through these methods.
 */
package com.elvovex.lib.role.user.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Used to transfer Account objects.
 */
public final class AccountIO {

   private AccountIO() {
   };

   public static Account read(Input input) throws IOException {

      Account object;
      if (input.readBool()) {
         // object data
         object = new Account();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(Output output, Account object) throws IOException {

      if (object != null) {
         // write data
         output.writeBool(true);
         writeObject(output, object);

      } else {
         // null data
         output.writeBool(false);
      }
   }

   /**
    * Id then username, matching writeObject. Both are positional, so the order on the two sides
    * must stay identical.
    */
   public static void readObject(Input input, Account object) throws IOException {
      
	   object.setId(input.readLong());
	   object.setUsername(input.readString());
   }
   
   public static void writeObject(Output output, Account object) throws IOException {

      output.writeLong(object.getId());
      output.writeString(object.getUsername());
   }
   
   // JSON #############################################################################################
   
   public static Account read(JSONObject input) throws IOException {

      // A null JSONObject maps to a null Account, so the JSON read side checks no flag. A missing
      // or mistyped key instead fails inside readObject.
      Account object;
      if (input != null) {
         // object data
         object = new Account();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(JSONWriter output, Account object) throws IOException {

      // Opens the JSON object before writeObject adds key/value pairs and closes it afterwards.
      // writeObject alone writes only the pairs, so a caller using it directly must open and close
      // the object itself.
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
    	  // A null account becomes a JSON null value in place of an object.
    	  try {
    		  // null data
    		  output.value(null);
    	  } catch (JSONException e) {
    		  throw new IOException(e.getMessage());
    	  }    
      }
   }

   public static void readObject(JSONObject input, Account object) throws IOException {
      
      try {
	      // getLong and getString throw JSONException for a missing or mistyped key. That
	      // exception is rethrown as IOException with the same message, and any setter already run
	      // stays applied.
	      object.setId(input.getLong("id"));
	      object.setUsername(input.getString("username"));
      } catch (JSONException e) {
    	  throw new IOException(e.getMessage());
      }
   }
   
   public static void writeObject(JSONWriter output, Account object) throws IOException {

      try {
    	  // Key names must match those read in readObject(JSONObject, Account) exactly, including
    	  // case.
    	  output.key("id");
    	  output.value(object.getId());
          
    	  output.key("username");
    	  output.value(object.getUsername());
      } catch (JSONException e) {
    	  throw new IOException(e.getMessage());
      }
   }
}
