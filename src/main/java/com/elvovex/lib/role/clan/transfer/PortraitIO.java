/*
 * Converts a Portrait to and from the binary stream, wrapping it in a presence flag in read/write
 * and laying out its body in readObject/writeObject. The avatar and picture go through AvatarIO
 * and PictureIO. The remaining fields are written directly as a long, strings, date-times and a
 * bit group.
 */
package com.elvovex.lib.role.clan.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.disp.avatar.transfer.AvatarIO;
import com.elvovex.lib.disp.picture.transfer.PictureIO;
import com.elvovex.lib.role.clan.model.Portrait;

import java.io.IOException;

public final class PortraitIO {

  private PortraitIO() {
    // static class..
  }

  // I/O methods for binary
  public static Portrait read(Input input) throws IOException {
    if (input.readBool()) {
      // create & fill..
      Portrait result = new Portrait();
      readObject(input, result);
      return result;
      
    } else {
      return null;
    }
  }
  
  public static void write(Output output, Portrait item) throws IOException {
    if (item != null) {
      output.writeBool(true);
      writeObject(output, item);
      
    } else {
      output.writeBool(false);
    }
  }

  public static void readObject(Input input, Portrait result) throws IOException {
    // The body is positional, so readObject must consume id, avatar, picture, website, statement,
    // location, contact, inception, parameters, preferences and creation in the same order
    // writeObject emits them.
    result.setId(input.readLong());

    result.setAvatar(AvatarIO.read(input));

    result.setPicture(PictureIO.read(input));

    result.setWebsite(input.readString());

    result.setStatement(input.readString());

    result.setLocation(input.readString());

    result.setContact(input.readString());

    result.setInception(input.readDateTime());

    result.setParameters(input.readString());

    // preferences is the only bit-group field, and reading it with another method would shift
    // every later value, including creation.
    result.setPreferences(input.readBitGroup());

    result.setCreation(input.readDateTime());
  }
  
  public static void writeObject(Output output, Portrait item) throws IOException {
    output.writeLong(item.getId());

    AvatarIO.write(output, item.getAvatar());

    PictureIO.write(output, item.getPicture());

    output.writeString(item.getWebsite());

    output.writeString(item.getStatement());

    output.writeString(item.getLocation());

    output.writeString(item.getContact());

    output.writeDateTime(item.getInception());

    output.writeString(item.getParameters());

    output.writeBitGroup(item.getPreferences());

    output.writeDateTime(item.getCreation());
  }

}
