/*
 * Converts Contact objects, an id plus ten strings for email, phone, names and a postal address,
 * to and from the binary stream and JSON. The binary form frames the object with a boolean
 * presence flag and then writes the fields positionally, so readObject and writeObject must keep
 * the same order. The JSON form uses named keys, so order there only affects the layout of the
 * output. On both paths null maps to a false flag or a JSON null, and JSON library exceptions
 * become IOException with the same message.
 */
package com.elvovex.lib.role.user.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.role.user.model.Contact;

import java.io.IOException;

public final class ContactIO {

   private ContactIO() {
   };

   /**
    * Consumes the presence flag before anything else; a false flag yields null without reading any
    * field.
    */
   public static Contact read(Input input) throws IOException {

      Contact object;
      if (input.readBool()) {
         // object data
         object = new Contact();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(Output output, Contact object) throws IOException {

      if (object != null) {
         // write data
         output.writeBool(true);
         writeObject(output, object);

      } else {
         // null data
         output.writeBool(false);
      }
   }

   public static void readObject(Input input, Contact object) throws IOException {
      
      // The order is id, email, phone, first name, last name, address1, address2, postal, city,
      // state, country, the same as writeObject. Since all ten are strings, adding a field on one
      // side only would not fail; it would silently shift every following value.
      object.setId(input.readLong());                                   
      object.setEmail(input.readString());                                     
      object.setPhone(input.readString());                                     
      object.setFirstName(input.readString());                                        
	  object.setLastName(input.readString());                                        
	  object.setAddress1(input.readString());                                        
	  object.setAddress2(input.readString());                                        
	  object.setPostal(input.readString());                                        
	  object.setCity(input.readString());                                        
	  object.setState(input.readString());                                        
	  object.setCountry(input.readString());                       
   }
   
   public static void writeObject(Output output, Contact object) throws IOException {

      // The blank-line groups are visual only; the stream is a long followed by ten strings with
      // no separators.
      output.writeLong(object.getId());
      
      output.writeString(object.getEmail());
      output.writeString(object.getPhone());
      
      output.writeString(object.getFirstName());
      output.writeString(object.getLastName());
      
      output.writeString(object.getAddress1());
      output.writeString(object.getAddress2());
      
      output.writeString(object.getPostal());
      output.writeString(object.getCity());
      output.writeString(object.getState());
      output.writeString(object.getCountry());      
   }
   
   // JSON #############################################################################################
   
   public static Contact read(JSONObject input) throws IOException {

      Contact object;
      // A null JSONObject maps to a null Contact with no keys examined.
      if (input != null) {
         // object data
         object = new Contact();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(JSONWriter output, Contact object) throws IOException {

      // Wraps the key/value pairs from writeObject in a JSON object; a null contact becomes a JSON
      // null instead.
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

   public static void readObject(JSONObject input, Contact object) throws IOException {
      
      try {
    	  // Every key must be present: getLong and getString throw JSONException on a missing key.
    	  // That aborts the read with an IOException and leaves the passed Contact partly filled,
    	  // because setters already run are not undone.
    	  object.setId(input.getLong("id"));
		  object.setEmail(input.getString("email"));
	      object.setPhone(input.getString("phone"));
	      object.setFirstName(input.getString("firstName"));
	      object.setLastName(input.getString("lastName"));
	      object.setAddress1(input.getString("address1"));
	      object.setAddress2(input.getString("address2"));
	      object.setPostal(input.getString("postal"));
	      object.setCity(input.getString("city"));
	      object.setState(input.getString("state"));
	      object.setCountry(input.getString("country"));
      } catch (JSONException e) {
    	  throw new IOException(e.getMessage());
      }
   }
   
   public static void writeObject(JSONWriter output, Contact object) throws IOException {

      try {
    	  // Key names here must match those read in readObject(JSONObject, Contact) exactly,
    	  // including case, or the round trip fails at the first mismatched key.
    	  output.key("id");
    	  output.value(object.getId());
    	  
    	  output.key("email");
    	  output.value(object.getEmail());
    	  
    	  output.key("phone");
    	  output.value(object.getPhone());
    	  
    	  output.key("firstName");
    	  output.value(object.getFirstName());
    	  
    	  output.key("lastName");
    	  output.value(object.getLastName());
    	  
    	  output.key("address1");
    	  output.value(object.getAddress1());
    	  
    	  output.key("address2");
    	  output.value(object.getAddress2());
    	  
    	  output.key("postal");
    	  output.value(object.getPostal());
    	  
    	  output.key("city");
    	  output.value(object.getCity());
    	  
    	  output.key("state");
    	  output.value(object.getState());
    	  
    	  output.key("country");
    	  output.value(object.getCountry());
      } catch (JSONException e) {
    	  throw new IOException(e.getMessage());
      }
   }
}
