/*
 * Converts AccountList objects to and from both the binary stream and a JSON array. In binary form
 * the list is a presence flag, an int count, then each account framed by AccountIO. In JSON it is
 * an array whose elements AccountIO writes as objects or nulls, with no count because the array
 * length serves that role. JSON library exceptions become IOException with the same message.
 */
package com.elvovex.lib.role.user.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONArray;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

public final class AccountListIO {

   private AccountListIO() {
   };

   public static AccountList read(Input input) throws IOException {

      AccountList object;
      if (input.readBool()) {
         // object data
         object = new AccountList();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(Output output, AccountList object) throws IOException {

      if (object != null) {
         // write data
         output.writeBool(true);
         writeObject(output, object);

      } else {
         // null data
         output.writeBool(false);
      }
   }

   public static void readObject(Input input, AccountList object) throws IOException {
      
      // The count read here drives the loop; a count of zero leaves the list as constructed. Null
      // elements are added as they come back.
      int size = input.readInt();
      for (int i = 0; i < size; i++) {
      	 object.add(AccountIO.read(input));
      }
   }
   
   public static void writeObject(Output output, AccountList object) throws IOException {

      // The size is written before the elements so the reader knows how many account records
      // follow.
      int size = object.size();
      output.writeInt(size);
      for (int i = 0; i < size; i++) {
    	  AccountIO.write(output, object.get(i));
      }
   }
   
   // JSON #############################################################################################
   
   public static AccountList read(JSONArray input) throws IOException {

      AccountList object;
      if (input != null) {
         // object data
         object = new AccountList();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(JSONWriter output, AccountList object) throws IOException {

      // Opens a JSON array, lets writeObject add one element per account, then closes it. A null
      // list becomes a single JSON null instead of an empty array, so the two stay
      // distinguishable.
      if (object != null) {
         try {
            // write data
            output.array();
            writeObject(output, object);
            output.endArray();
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

   public static void readObject(JSONArray input, AccountList object) throws IOException {
      
      try {
        // The length comes from the array itself. Each element is fetched with getJSONObject, so
        // an element that is not a JSON object raises JSONException, which is rethrown as
        // IOException.
        for (int i = 0; i < input.length(); i++) {
      	  object.add(AccountIO.read(input.getJSONObject(i)));
        }
      } catch (JSONException e) {
    	  throw new IOException(e.getMessage());
      }
   }
   
   public static void writeObject(JSONWriter output, AccountList object) throws IOException {

      // No try block is needed because AccountIO.write already converts JSONException to
      // IOException. This writes elements only and relies on write(JSONWriter, AccountList) to
      // open and close the array.
      for (int i = 0; i < object.size(); i++) {
         AccountIO.write(output, object.get(i));
      }
   }
}
