/*
 * Converts a PurchaseList to and from the binary stream by delegating each element to PurchaseIO.
 * It writes a presence flag, an int count, then each Purchase with its own flag.
 */
package com.elvovex.lib.cash.order.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.order.model.Purchase;
import com.elvovex.lib.cash.order.model.PurchaseList;

import java.io.IOException;

/**
  * The PurchaseList input/output transfer convenience object class.
  */

public final class PurchaseListIO {

    private PurchaseListIO() {
    }

    public static PurchaseList read(Input input) throws IOException
    {
        PurchaseList object;
        if (input.readBool()) {
            object = new PurchaseList();
            readObject(input, object);
        } else {
            object = null;
        }
        return object;
    }

    public static void write(Output output, PurchaseList object) throws IOException
    {
        if (object != null) {
            output.writeBool(true);
            writeObject(output, object);
        } else {
            output.writeBool(false);
        }
    }

    public static void readObject(Input input, PurchaseList object) throws IOException
    {
        // The leading count drives the loop, and each element's flag lets a null entry come back
        // as null in the list.
        int size = input.readInt();
        for (int i = 0; i < size; i++) {
            Purchase item = PurchaseIO.read(input);
            object.add(item);
        }
    }

    public static void writeObject(Output output, PurchaseList object) throws IOException
    {
        int size = object.size();
        // Writing the size first lets the reader stop without a terminator. For three purchases
        // the stream holds 3, then three flagged items.
        output.writeInt(size);
        for (int i = 0; i < size; i++) {
            Purchase item = object.get(i);
            PurchaseIO.write(output, item);
        }
    }
}
