/*
 * Converts Access objects to and from the binary Input/Output stream. read and write frame each
 * object with a leading boolean presence flag: true followed by the fields, or false alone for
 * null. They hand the fields to readObject and writeObject, which must visit them in the same
 * order because the stream carries no field names. The nested account is framed by AccountIO with
 * its own flag.
 */
package com.elvovex.lib.role.user.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.user.model.Access;

import java.io.IOException;

public final class AccessIO {

   private AccessIO() {
   };

   /**
    * Consumes the presence flag first and only allocates and fills a new Access when it is true,
    * so a record written from null reads back as null.
    */
   public static Access read(Input input) throws IOException {

      Access object;
      if (input.readBool()) {
         // object data
         object = new Access();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(Output output, Access object) throws IOException {

      if (object != null) {
         // write data
         output.writeBool(true);
         writeObject(output, object);

      } else {
         // null data
         output.writeBool(false);
      }
   }

   public static void readObject(Input input, Access object) throws IOException {
      
      // Reads in exactly the order writeObject writes: id, account, date-time, then ORIG, SRC, UID
      // and OS. Reordering either side shifts every later field.
      object.setId(input.readLong());
                                                          
      object.setAccount(AccountIO.read(input));                                    
      object.setDateTime(input.readDateTime());                                          
      object.setORIG(input.readString());                                          
      object.setSRC(input.readString());                                          
      object.setUID(input.readString());                                          
      object.setOS(input.readString());                                                      
   }
   
   public static void writeObject(Output output, Access object) throws IOException {

      output.writeLong(object.getId());
      
      // A null account is accepted here, since AccountIO.write emits only a false flag for it and
      // AccountIO.read turns that back into null.
      AccountIO.write(output, object.getAccount());
      output.writeDateTime(object.getDateTime());
      output.writeString(object.getORIG());
      output.writeString(object.getSRC());
      output.writeString(object.getUID());
      output.writeString(object.getOS());  
   }
}
