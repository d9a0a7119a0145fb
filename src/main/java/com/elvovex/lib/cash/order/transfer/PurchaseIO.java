/*
 * Converts a Purchase to and from the binary Input/Output stream, delegating accounts, products
 * and status to their own converters. read and write add a presence flag around the object.
 * readObject and writeObject transfer the fields in one shared order. Compared with OrderIO, the
 * sequence has no contact strings, exchange, identifier or transactions.
 */
package com.elvovex.lib.cash.order.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.order.model.Purchase;
import com.elvovex.lib.cash.product.transfer.ProductIO;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/**
  * The Purchase input/output transfer convenience object class.
  */

public final class PurchaseIO {

    private PurchaseIO() {
    }

    public static Purchase read(Input input) throws IOException
    {
        Purchase object;
        if (input.readBool()) {
            object = new Purchase();
            readObject(input, object);
        } else {
            object = null;
        }
        return object;
    }

    public static void write(Output output, Purchase object) throws IOException
    {
        if (object != null) {
            output.writeBool(true);
            writeObject(output, object);
        } else {
            output.writeBool(false);
        }
    }

    /**
     * Nested readers consume their own presence flags, so null accounts, products or status come
     * back as null.
     */
    public static void readObject(Input input, Purchase object) throws IOException
    {
        object.setId(input.readLong());
        // Buyer, referrer and receiver are all accounts and are distinguished only by position.
        object.setBuyer(AccountIO.read(input));
        object.setReferrer(AccountIO.read(input));
        object.setDateTime(input.readDateTime());
        object.setReceiver(AccountIO.read(input));
        object.setTitle(input.readString());
        object.setProduct(ProductIO.read(input));
        object.setUpgrade(ProductIO.read(input));
        // price and quantity are ints, while count and duration are longs. Each width must match
        // writeObject or later fields misalign.
        object.setPrice(input.readInt());
        object.setCount(input.readLong());
        object.setDuration(input.readLong());
        object.setQuantity(input.readInt());
        object.setStatus(PurchaseStatusIO.read(input));
    }

    public static void writeObject(Output output, Purchase object) throws IOException
    {
        // Must keep the same field order as readObject; a change to one method needs the matching
        // change in the other.
        output.writeLong(object.getId());
        AccountIO.write(output, object.getBuyer());
        AccountIO.write(output, object.getReferrer());
        output.writeDateTime(object.getDateTime());
        AccountIO.write(output, object.getReceiver());
        output.writeString(object.getTitle());
        ProductIO.write(output, object.getProduct());
        ProductIO.write(output, object.getUpgrade());
        output.writeInt(object.getPrice());
        output.writeLong(object.getCount());
        output.writeLong(object.getDuration());
        output.writeInt(object.getQuantity());
        PurchaseStatusIO.write(output, object.getStatus());
    }
}
