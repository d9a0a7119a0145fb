/*
 * Converts an Exchange to and from the binary Input/Output stream. read and write put a boolean
 * presence flag in front of the object, so a null Exchange takes up only that flag. readObject and
 * writeObject carry just the fields, in a fixed order that both sides must share.
 */
package com.elvovex.lib.cash.order.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.order.model.Exchange;

import java.io.IOException;

/**
  * The Exchange input/output transfer convenience object class.
  */

public final class ExchangeIO {

    private ExchangeIO() {
    }

    public static Exchange read(Input input) throws IOException
    {
        Exchange object;
        // A false flag means the writer had null, and no fields follow it in the stream.
        if (input.readBool()) {
            object = new Exchange();
            readObject(input, object);
        } else {
            object = null;
        }
        return object;
    }

    public static void write(Output output, Exchange object) throws IOException
    {
        if (object != null) {
            output.writeBool(true);
            writeObject(output, object);
        } else {
            output.writeBool(false);
        }
    }

    public static void readObject(Input input, Exchange object) throws IOException
    {
        // Fields are read in the exact order writeObject emits them. Reordering either side alone
        // misaligns every later value, including the nested exchange type, which reads its own
        // flag.
        object.setId(input.readLong());
        object.setName(input.readString());
        object.setEnabled(input.readBool());
        object.setExchangeType(ExchangeTypeIO.read(input));
        object.setExchangeAccount(input.readString());
    }

    public static void writeObject(Output output, Exchange object) throws IOException
    {
        output.writeLong(object.getId());
        output.writeString(object.getName());
        output.writeBool(object.isEnabled());
        ExchangeTypeIO.write(output, object.getExchangeType());
        output.writeString(object.getExchangeAccount());
    }
}
