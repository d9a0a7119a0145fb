/*
 * Serializes a NewsMessage behind a presence flag, writing its scalar fields directly and passing
 * channel, author and picture to their own IO classes. readObject and writeObject walk the fields
 * in one fixed order, and that order is the whole wire format: there are no field tags, so the two
 * methods must change together.
 */
package com.elvovex.lib.comm.news.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.disp.picture.transfer.PictureIO;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

public final class NewsMessageIO {

	private NewsMessageIO() { }

	public static NewsMessage read(Input input) throws IOException {
		NewsMessage object;
		if (input.readBool()) {	
			object = new NewsMessage();
			readObject(input, object);
		} else {
			object = null;
		}		
		return object;
	}
	
	public static void write(Output output, NewsMessage object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, NewsMessage object) throws IOException {
		object.setId(input.readLong());
		object.setDateTime(input.readDateTime());
		// NewsChannelIO.read consumes the channel's own presence flag, so a message sent with no
		// channel reads back with a null channel.
		object.setChannel(NewsChannelIO.read(input));
		object.setAuthor(AccountIO.read(input));
		object.setTitle(input.readString());
		object.setText(input.readString());
		object.setPicture(PictureIO.read(input));
		object.setWebsite(input.readString());
	}
	
	public static void writeObject(Output output, NewsMessage object) throws IOException {
		// The order here must match readObject exactly; a swapped or added field shifts every
		// later value read on the other side.
		output.writeLong(object.getId());
		output.writeDateTime(object.getDateTime());
		NewsChannelIO.write(output, object.getChannel());
		AccountIO.write(output, object.getAuthor());
		output.writeString(object.getTitle());
		output.writeString(object.getText());
		PictureIO.write(output, object.getPicture());
		output.writeString(object.getWebsite());
	}
	
}
