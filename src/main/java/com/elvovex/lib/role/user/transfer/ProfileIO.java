/*
 * Converts Profile objects to and from the binary stream only. read and write frame the object
 * with a presence flag, while readObject and writeObject walk the fields positionally. Avatar and
 * picture go through their own transfer classes, which do their own framing. Gender, date-times
 * and bit groups use dedicated Input/Output helpers.
 */
package com.elvovex.lib.role.user.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.disp.avatar.transfer.AvatarIO;
import com.elvovex.lib.disp.picture.transfer.PictureIO;
import com.elvovex.lib.role.user.model.Profile;

import java.io.IOException;

/**
 * Used to transfer Profile objects.
 */
public final class ProfileIO {

   private ProfileIO() {
   };

   public static Profile read(Input input) throws IOException {

      Profile object;
      if (input.readBool()) {
         // object data
         object = new Profile();
         readObject(input, object);
      } else {
         // null object
         object = null;
      }
      return object;
   }

   public static void write(Output output, Profile object) throws IOException {

      if (object != null) {
         // write data
         output.writeBool(true);
         writeObject(output, object);

      } else {
         // null data
         output.writeBool(false);
      }
   }

   public static void readObject(Input input, Profile object) throws IOException {
      
	  // The order is id, avatar, picture, website, statement, location, contact, gender, birthday,
	  // parameters, preferences, creation. It must stay identical in writeObject because nothing
	  // in the stream marks field boundaries.
	  object.setId(input.readLong());
	  
   	  object.setAvatar(AvatarIO.read(input));
      object.setPicture(PictureIO.read(input));
      object.setWebsite(input.readString());
      object.setStatement(input.readString());
      object.setLocation(input.readString());
      object.setContact(input.readString());
      object.setGender(input.readGender());
      object.setBirthday(input.readDateTime());
      object.setParameters(input.readString());
   	  object.setPreferences(input.readBitGroup());
      object.setCreation(input.readDateTime());
   }
   
   public static void writeObject(Output output, Profile object) throws IOException {

      output.writeLong(object.getId());

      // How avatar and picture are encoded, including any null handling, is decided by AvatarIO
      // and PictureIO, and their reads must consume exactly what these writes produce.
      AvatarIO.write(output, object.getAvatar());
      PictureIO.write(output, object.getPicture());
      output.writeString(object.getWebsite());
      output.writeString(object.getStatement());
      output.writeString(object.getLocation());
      output.writeString(object.getContact());
      output.writeGender(object.getGender());
      output.writeDateTime(object.getBirthday());      
      output.writeString(object.getParameters());
   	  output.writeBitGroup(object.getPreferences());
      output.writeDateTime(object.getCreation());
   }
}
