/*
 * Converts ContactList objects to and from the binary stream: a presence flag, then an int count,
 * then each contact framed by ContactIO with its own presence flag.
 */
package com.elvovex.lib.role.user.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.user.model.ContactList;

import java.io.IOException;

public final class ContactListIO {

   private ContactListIO() {
   };

   public static ContactList read(Input input) throws IOException {

      ContactList object;
      if (input.readBool()) {
         // object data
         object = new ContactList();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(Output output, ContactList object) throws IOException {

      if (object != null) {
         // write data
         output.writeBool(true);
         writeObject(output, object);

      } else {
         // null data
         output.writeBool(false);
      }
   }

   public static void readObject(Input input, ContactList object) throws IOException {

      // The count read here drives the loop, so zero leaves the list as constructed. Null elements
      // are added as they come back from ContactIO.read.
      int size = input.readInt();
      for (int i = 0; i < size; i++) {
         object.add(ContactIO.read(input));
      }
   }
   
   public static void writeObject(Output output, ContactList object) throws IOException {

      // The size goes first so readObject knows how many records follow. A null element is still
      // written, as a single false flag.
      int size = object.size();
      output.writeInt(size);
      for (int i = 0; i < size; i++) {
         ContactIO.write(output, object.get(i));
      }
   }
}
