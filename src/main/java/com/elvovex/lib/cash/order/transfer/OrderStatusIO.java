/*
 * Converts an OrderStatus enum to and from the binary stream as a presence flag followed by the
 * constant's ordinal; null is written as a false flag alone.
 */
package com.elvovex.lib.cash.order.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.order.model.OrderStatus;

import java.io.IOException;

/**
  * The OrderStatus input/output transfer convenience object class.
  */

public final class OrderStatusIO {

    private OrderStatusIO() {
    }
    
    public static OrderStatus read(Input input) throws IOException
    {
        OrderStatus object;
        if (input.readBool()) {
            OrderStatus[] values = OrderStatus.values();
            int index = input.readInt();
            // Any ordinal outside 0 to values.length minus 1 throws IOException. For example, 4
            // with four constants is rejected.
            if ((index < 0) || (index >= values.length)) {
                throw new IOException("Invalid OrderStatus ordinal: " + index);
            }
            object = values[index];
        } else {
            object = null;
        }
        return object;
    }

    public static void write(Output output, OrderStatus object) throws IOException
    {
        if (object != null) {
            output.writeBool(true);
            // Stored ordinals depend on declaration order, so reordering OrderStatus constants
            // changes how existing data decodes.
            output.writeInt(object.ordinal());
        } else {
            output.writeBool(false);
        }
    }
}
