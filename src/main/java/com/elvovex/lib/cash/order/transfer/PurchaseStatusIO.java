/*
 * Converts a PurchaseStatus enum to and from the binary stream as a presence flag followed by the
 * constant's ordinal int; a null status writes only a false flag.
 */
package com.elvovex.lib.cash.order.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.order.model.PurchaseStatus;

import java.io.IOException;

/**
  * The PurchaseStatus input/output transfer convenience object class.
  */

public final class PurchaseStatusIO {

    private PurchaseStatusIO() {
    }
    
    public static PurchaseStatus read(Input input) throws IOException
    {
        PurchaseStatus object;
        if (input.readBool()) {
            PurchaseStatus[] values = PurchaseStatus.values();
            int index = input.readInt();
            // Rejects ordinals outside the current constant range with an IOException, so a
            // negative or too-large stored value fails here rather than at the array index.
            if ((index < 0) || (index >= values.length)) {
                throw new IOException("Invalid PurchaseStatus ordinal: " + index);
            }
            object = values[index];
        } else {
            object = null;
        }
        return object;
    }

    public static void write(Output output, PurchaseStatus object) throws IOException
    {
        if (object != null) {
            output.writeBool(true);
            // The ordinal depends on declaration order, so reordering PurchaseStatus constants
            // changes the meaning of stored values.
            output.writeInt(object.ordinal());
        } else {
            output.writeBool(false);
        }
    }
}
