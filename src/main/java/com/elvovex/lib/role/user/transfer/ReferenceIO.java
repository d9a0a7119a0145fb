/*
 * Converts Reference objects, made of four strings ORIG, SRC, UID and OS, to and from the binary
 * stream and JSON. The binary form is a presence flag followed by the four strings in a fixed
 * order. The JSON form is an object with those four upper-case keys, or a JSON null. JSON library
 * exceptions become IOException with the same message.
 */
package com.elvovex.lib.role.user.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.role.user.model.Reference;

import java.io.IOException;

/**
 * Used to transfer Reference objects.
 */
public final class ReferenceIO {

   private ReferenceIO() {
   };

   /**
    * Consumes the presence flag first; a false flag yields null without reading the four strings.
    */
   public static Reference read(Input input) throws IOException {

      Reference object;
      if (input.readBool()) {
         // object data
         object = new Reference();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(Output output, Reference object) throws IOException {

      if (object != null) {
         // write data
         output.writeBool(true);
         writeObject(output, object);

      } else {
         // null data
         output.writeBool(false);
      }
   }

   public static void readObject(Input input, Reference object) throws IOException {

      // ORIG, SRC, UID, OS must match writeObject's order. All four are plain strings, so a swap
      // would read without error but put values in the wrong fields.
      object.setORIG(input.readString());
      object.setSRC(input.readString());
      object.setUID(input.readString());
      object.setOS(input.readString());
   }
   
   public static void writeObject(Output output, Reference object) throws IOException {

      output.writeString(object.getORIG());
      output.writeString(object.getSRC());
      output.writeString(object.getUID());
      output.writeString(object.getOS());
   }
   
   // JSON #############################################################################################
   
   public static Reference read(JSONObject input) throws IOException {

      Reference object;
      // A null JSONObject maps to a null Reference without examining any key.
      if (input != null) {
         // object data
         object = new Reference();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(JSONWriter output, Reference object) throws IOException {

      // Opens the JSON object around the four key/value pairs; a null reference becomes a JSON
      // null.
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

   public static void readObject(JSONObject input, Reference object) throws IOException {
      
      try {
	      // Keys are upper-case to match writeObject. A missing key throws JSONException, rethrown
	      // as IOException, after any earlier setters have already run on the passed object.
	      object.setORIG(input.getString("ORIG"));
	      object.setSRC(input.getString("SRC"));
	      object.setUID(input.getString("UID"));
	      object.setOS(input.getString("OS"));
      } catch (JSONException e) {
    	  throw new IOException(e.getMessage());
      }
   }
   
   public static void writeObject(JSONWriter output, Reference object) throws IOException {

      try {
    	  // Key spelling and case must match readObject(JSONObject, Reference) exactly, or the
    	  // round trip fails at that key.
    	  output.key("ORIG");
    	  output.value(object.getORIG());
    	  
    	  output.key("SRC");
    	  output.value(object.getSRC());
    	  
    	  output.key("UID");
    	  output.value(object.getUID());
    	  
    	  output.key("OS");
    	  output.value(object.getOS());
      } catch (JSONException e) {
    	  throw new IOException(e.getMessage());
      }
   }
}
