/*
 * Converts Serial values to and from the binary stream only, using a presence flag for null and a
 * fixed order of nine fields. The product goes through ProductIO, and the issuer and activator
 * through AccountIO, so each nested value can be null independently.
 */
package com.elvovex.lib.cash.product.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.product.model.Serial;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

public final class SerialIO {

	private SerialIO() {
		// prevent instantiation..
	}
	
	public static Serial read(Input input) throws IOException {
		Serial value = null;

		if (input.readBool()) {
			value = new Serial();
			readObject(input, value);
		}

		return value;
	}

	public static void write(Output output, Serial value) throws IOException {
		if (value != null) {
			output.writeBool(true);
			writeObject(output, value);
		}
		else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, Serial value) throws IOException {
		// Order: id, number, product, count, duration, issuer, issuance, activator, activation; it
		// must match writeObject, since no field names are stored.
		value.setId(input.readLong());
		value.setNumber(input.readString());
		value.setProduct(ProductIO.read(input));
		value.setCount(input.readLong());
		value.setDuration(input.readLong());
		value.setIssuer(AccountIO.read(input));
		value.setIssuance(input.readDateTime());
		// The activator has its own presence flag, so an unactivated serial can carry a null
		// activator.
		value.setActivator(AccountIO.read(input));
		value.setActivation(input.readDateTime());
	}

	public static void writeObject(Output output, Serial value) throws IOException {
		output.writeLong(value.getId());
		output.writeString(value.getNumber());
		ProductIO.write(output, value.getProduct());
		output.writeLong(value.getCount());
		output.writeLong(value.getDuration());
		AccountIO.write(output, value.getIssuer());
		output.writeDateTime(value.getIssuance());
		AccountIO.write(output, value.getActivator());
		output.writeDateTime(value.getActivation());
	}

}
