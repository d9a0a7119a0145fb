/*
 * Converts an ExchangeType enum to and from the binary stream as a presence flag followed by the
 * constant's ordinal int; null is sent as a false flag only.
 */
package com.elvovex.lib.cash.order.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.order.model.ExchangeType;

import java.io.IOException;

/**
  * The ExchangeType input/output transfer convenience object class.
  */

public final class ExchangeTypeIO {

    private ExchangeTypeIO() {
    }
    
    public static ExchangeType read(Input input) throws IOException {
        ExchangeType object;
        if (input.readBool()) {
            ExchangeType[] values = ExchangeType.values();
            int index = input.readInt();
            // With three constants, an ordinal of 3 or -1 throws IOException here instead of an
            // ArrayIndexOutOfBoundsException at the array access.
            if ((index < 0) || (index >= values.length)) {
                throw new IOException("Invalid ExchangeType ordinal: " + index);
            }
            object = values[index];
        } else {
            object = null;
        }
        return object;
    }

    public static void write(Output output, ExchangeType object) throws IOException {
        if (object != null) {
            output.writeBool(true);
            // The ordinal follows declaration order, so reordering or inserting constants changes
            // what stored values decode to.
            output.writeInt(object.ordinal());
        } else {
            output.writeBool(false);
        }
    }
}
