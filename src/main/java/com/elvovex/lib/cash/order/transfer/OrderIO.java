/*
 * Converts an Order to and from the binary Input/Output stream, delegating its reference fields to
 * the account, product, status, exchange and transaction-list converters. read and write wrap the
 * Order in a presence flag. readObject and writeObject move every field in one fixed sequence that
 * both methods must follow exactly, since the stream carries no field names or lengths.
 */
package com.elvovex.lib.cash.order.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.product.transfer.ProductIO;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/**
  * The Order input/output transfer convenience object class.
  */

public final class OrderIO {

    private OrderIO() {
    }

    public static Order read(Input input) throws IOException
    {
        Order object;
        if (input.readBool()) {
            object = new Order();
            // readObject fills the new Order in place, so it relies on Order having a no-argument
            // constructor.
            readObject(input, object);
        } else {
            object = null;
        }
        return object;
    }

    public static void write(Output output, Order object) throws IOException
    {
        if (object != null) {
            output.writeBool(true);
            writeObject(output, object);
        } else {
            output.writeBool(false);
        }
    }

    /**
     * Each nested reader consumes its own presence flag, so a null buyer, referrer, receiver,
     * product, upgrade, status, exchange or transaction list reads back as null without extra
     * checks here.
     */
    public static void readObject(Input input, Order object) throws IOException
    {
        object.setId(input.readLong());
        // Buyer, referrer and receiver are all accounts, so only their position in the stream
        // tells them apart.
        object.setBuyer(AccountIO.read(input));
        object.setReferrer(AccountIO.read(input));
        object.setFirstName(input.readString());
        object.setLastName(input.readString());
        object.setAddress1(input.readString());
        object.setAddress2(input.readString());
        object.setPostal(input.readString());
        object.setCity(input.readString());
        object.setState(input.readString());
        object.setCountry(input.readString());
        object.setEmail(input.readString());
        object.setPhone(input.readString());
        object.setOrigin(input.readString());
        // The date-time sits between the contact strings and the receiver. Its encoding is
        // whatever Input.readDateTime expects, matched by Output.writeDateTime.
        object.setDateTime(input.readDateTime());
        object.setReceiver(AccountIO.read(input));
        object.setTitle(input.readString());
        object.setProduct(ProductIO.read(input));
        // Product and upgrade share a type and are likewise told apart only by order.
        object.setUpgrade(ProductIO.read(input));
        // price and quantity are ints while count and duration are longs. Reading any of them with
        // the wrong width would shift every field after it.
        object.setPrice(input.readInt());
        object.setCount(input.readLong());
        object.setDuration(input.readLong());
        object.setQuantity(input.readInt());
        object.setStatus(OrderStatusIO.read(input));
        object.setExchange(ExchangeIO.read(input));
        object.setIdentifier(input.readString());
        // The transaction list comes last and brings its own presence flag and element count.
        object.setTransactions(TransactionListIO.read(input));
    }

    public static void writeObject(Output output, Order object) throws IOException
    {
        // Must mirror readObject field for field: a new field has to go into the same position in
        // both methods.
        output.writeLong(object.getId());
        AccountIO.write(output, object.getBuyer());
        AccountIO.write(output, object.getReferrer());
        output.writeString(object.getFirstName());
        output.writeString(object.getLastName());
        output.writeString(object.getAddress1());
        output.writeString(object.getAddress2());
        output.writeString(object.getPostal());
        output.writeString(object.getCity());
        output.writeString(object.getState());
        output.writeString(object.getCountry());
        output.writeString(object.getEmail());
        output.writeString(object.getPhone());
        output.writeString(object.getOrigin());
        output.writeDateTime(object.getDateTime());
        AccountIO.write(output, object.getReceiver());
        output.writeString(object.getTitle());
        ProductIO.write(output, object.getProduct());
        ProductIO.write(output, object.getUpgrade());
        output.writeInt(object.getPrice());
        output.writeLong(object.getCount());
        output.writeLong(object.getDuration());
        output.writeInt(object.getQuantity());
        OrderStatusIO.write(output, object.getStatus());
        ExchangeIO.write(output, object.getExchange());
        output.writeString(object.getIdentifier());
        TransactionListIO.write(output, object.getTransactions());
    }
}
