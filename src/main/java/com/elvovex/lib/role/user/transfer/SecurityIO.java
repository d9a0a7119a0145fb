/*
 * Converts Security objects to and from the binary stream only. After a presence flag comes an id,
 * four booleans with an int flags value between the third and fourth, and a permissions bit group,
 * all positional.
 */
package com.elvovex.lib.role.user.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.user.model.Security;

import java.io.IOException;

public final class SecurityIO {

   private SecurityIO() {
   };

   public static Security read(Input input) throws IOException {

      Security object;
      if (input.readBool()) {
         // object data
         object = new Security();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(Output output, Security object) throws IOException {

      if (object != null) {
         // write data
         output.writeBool(true);
         writeObject(output, object);

      } else {
         // null data
         output.writeBool(false);
      }
   }

   public static void readObject(Input input, Security object) throws IOException {
      
      // The order is id, enabled, root, meta, flags, banned, permissions, matching writeObject.
      // Because three booleans sit together, swapping two would read without error but assign the
      // wrong values.
      object.setId(input.readLong());
      object.setEnabled(input.readBool());
      object.setRoot(input.readBool());
      object.setMeta(input.readBool());
      object.setFlags(input.readInt());
      object.setBanned(input.readBool());
      object.setPermissions(input.readBitGroup());
   }

   public static void writeObject(Output output, Security object) throws IOException {
      
      output.writeLong(object.getId());
      output.writeBool(object.isEnabled());
      output.writeBool(object.isRoot());
      output.writeBool(object.isMeta());
      // The int flags sits between meta and banned and must keep that slot on both sides, or every
      // later field misreads.
      output.writeInt(object.getFlags());
      output.writeBool(object.isBanned());
      output.writeBitGroup(object.getPermissions());
   }
}
