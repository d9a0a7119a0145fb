/*
 * Converts Setting objects to and from the binary stream only. After a presence flag come an id, a
 * parameters string, and two bit groups for preferences and notifications.
 */
package com.elvovex.lib.role.user.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.user.model.Setting;

import java.io.IOException;

/**
 * Used to transfer Setting objects.
 */
public final class SettingIO {

   private SettingIO() {
   };

   public static Setting read(Input input) throws IOException {

      Setting object;
      if (input.readBool()) {
         // object data
         object = new Setting();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(Output output, Setting object) throws IOException {

      if (object != null) {
         // write data
         output.writeBool(true);
         writeObject(output, object);

      } else {
         // null data
         output.writeBool(false);
      }
   }

   public static void readObject(Input input, Setting object) throws IOException {
      
      // The order must match writeObject. The two bit groups have the same type, so swapping them
      // would still read but would exchange preferences and notifications.
      object.setId(input.readLong());
      object.setParameters(input.readString());
      object.setPreferences(input.readBitGroup());
      object.setNotifications(input.readBitGroup());
                   
   }
   
   public static void writeObject(Output output, Setting object) throws IOException {

      // Keep this order in step with readObject; nothing in the stream names the fields.
      output.writeLong(object.getId());
      output.writeString(object.getParameters());
      output.writeBitGroup(object.getPreferences());
      output.writeBitGroup(object.getNotifications());
   }
}
