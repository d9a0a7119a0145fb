/*
 * Converts SecurityList objects to and from the binary stream: a presence flag, then an int count,
 * then each entry framed by SecurityIO with its own presence flag.
 */
package com.elvovex.lib.role.user.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.user.model.SecurityList;

import java.io.IOException;

public final class SecurityListIO {

   private SecurityListIO() {
   };

   public static SecurityList read(Input input) throws IOException {

      SecurityList object;
      if (input.readBool()) {
         // object data
         object = new SecurityList();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(Output output, SecurityList object) throws IOException {

      if (object != null) {
         // write data
         output.writeBool(true);
         writeObject(output, object);

      } else {
         // null data
         output.writeBool(false);
      }
   }

   public static void readObject(Input input, SecurityList object) throws IOException {

      // The count read here drives the loop, so zero leaves the list as constructed. Null entries
      // are added as they come back from SecurityIO.read.
      int size = input.readInt();
      for (int i = 0; i < size; i++) {
         object.add(SecurityIO.read(input));
      }
   }
   
   public static void writeObject(Output output, SecurityList object) throws IOException {

      // The size goes first so readObject knows how many records follow. A null entry is still
      // written, as a single false flag.
      int size = object.size();
      output.writeInt(size);
      for (int i = 0; i < size; i++) {
         SecurityIO.write(output, object.get(i));
      }
   }
}
