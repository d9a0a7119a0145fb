/*
 * Converts an OrderList to and from the binary stream by delegating each element to OrderIO. The
 * list has a presence flag, then an int count, then each Order with its own flag.
 */
package com.elvovex.lib.cash.order.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.order.model.OrderList;

import java.io.IOException;

/**
  * The OrderList input/output transfer convenience object class.
  */

public final class OrderListIO {

    private OrderListIO() {
    }

    public static OrderList read(Input input) throws IOException
    {
        OrderList object;
        if (input.readBool()) {
            object = new OrderList();
            readObject(input, object);
        } else {
            object = null;
        }
        return object;
    }

    public static void write(Output output, OrderList object) throws IOException
    {
        if (object != null) {
            output.writeBool(true);
            writeObject(output, object);
        } else {
            output.writeBool(false);
        }
    }

    public static void readObject(Input input, OrderList object) throws IOException
    {
        // The count read here sets how many OrderIO.read calls follow. A null entry in the stream
        // is added back to the list as null.
        int size = input.readInt();
        for (int i = 0; i < size; i++) {
            Order item = OrderIO.read(input);
            object.add(item);
        }
    }

    public static void writeObject(Output output, OrderList object) throws IOException
    {
        int size = object.size();
        // The size is written before the elements so the reader knows when to stop. An empty list
        // writes a count of 0 and nothing else.
        output.writeInt(size);
        for (int i = 0; i < size; i++) {
            Order item = object.get(i);
            OrderIO.write(output, item);
        }
    }
}
