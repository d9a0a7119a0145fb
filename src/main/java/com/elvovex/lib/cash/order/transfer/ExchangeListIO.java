/*
 * Converts an ExchangeList to and from the binary stream by handing each element to ExchangeIO. A
 * presence flag for the list comes first, then an int count, then each element with its own
 * presence flag.
 */
package com.elvovex.lib.cash.order.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.ExchangeList;

import java.io.IOException;

/**
  * The ExchangeList input/output transfer convenience object class.
  */

public final class ExchangeListIO {

    private ExchangeListIO() {
    }

    public static ExchangeList read(Input input) throws IOException
    {
        ExchangeList object;
        if (input.readBool()) {
            object = new ExchangeList();
            readObject(input, object);
        } else {
            object = null;
        }
        return object;
    }

    public static void write(Output output, ExchangeList object) throws IOException
    {
        if (object != null) {
            output.writeBool(true);
            writeObject(output, object);
        } else {
            output.writeBool(false);
        }
    }

    public static void readObject(Input input, ExchangeList object) throws IOException
    {
        // The count is read first and drives the loop. Because ExchangeIO.read handles per-item
        // flags, a null element is added back to the list as null.
        int size = input.readInt();
        for (int i = 0; i < size; i++) {
            Exchange item = ExchangeIO.read(input);
            object.add(item);
        }
    }

    public static void writeObject(Output output, ExchangeList object) throws IOException
    {
        int size = object.size();
        // For a list holding one Exchange and one null, the stream is the list flag true, the int
        // 2, then flag true with the fields, then flag false.
        output.writeInt(size);
        for (int i = 0; i < size; i++) {
            Exchange item = object.get(i);
            ExchangeIO.write(output, item);
        }
    }
}
