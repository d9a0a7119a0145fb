/*
 * Converts AccessList objects to and from the binary stream: a presence flag, then an int count,
 * then each element framed by AccessIO with its own presence flag.
 */
package com.elvovex.lib.role.user.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.user.model.AccessList;

import java.io.IOException;

public final class AccessListIO {

   private AccessListIO() {
   };

   public static AccessList read(Input input) throws IOException {

      AccessList object;
      if (input.readBool()) {
         // object data
         object = new AccessList();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(Output output, AccessList object) throws IOException {

      if (object != null) {
         // write data
         output.writeBool(true);
         writeObject(output, object);

      } else {
         // null data
         output.writeBool(false);
      }
   }

   public static void readObject(Input input, AccessList object) throws IOException {

      // The count read here drives the loop, so zero leaves the list as constructed. Each element
      // may come back null and is added as it is.
      int size = input.readInt();
      for (int i = 0; i < size; i++) {
         object.add(AccessIO.read(input));
      }
   }
   
   public static void writeObject(Output output, AccessList object) throws IOException {

      // The size is written before the elements so readObject knows how many records follow. A
      // null element is still written, as a single false flag.
      int size = object.size();
      output.writeInt(size);
      for (int i = 0; i < size; i++) {
         AccessIO.write(output, object.get(i));
      }
   }
}
