/*
 * Converts a TransactionList both to the binary stream and to JSON arrays, handing each element to
 * TransactionIO. In binary, a presence flag comes before an int count and then each element in
 * turn. In JSON the list is an array whose entries are objects or nulls, and a null list becomes a
 * JSON null. The binary form stores its length explicitly, while the JSON reader takes the length
 * from the parsed array.
 */
package com.elvovex.lib.cash.order.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONArray;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.cash.order.model.Transaction;
import com.elvovex.lib.cash.order.model.TransactionList;

import java.io.IOException;

/**
  * The TransactionList input/output transfer convenience object class.
  */

public final class TransactionListIO {

    private TransactionListIO() {
    }

    public static TransactionList read(Input input) throws IOException
    {
        TransactionList object;
        if (input.readBool()) {
            object = new TransactionList();
            readObject(input, object);
        } else {
            object = null;
        }
        return object;
    }

    public static void write(Output output, TransactionList object) throws IOException
    {
        if (object != null) {
            output.writeBool(true);
            writeObject(output, object);
        } else {
            output.writeBool(false);
        }
    }

    public static void readObject(Input input, TransactionList object) throws IOException
    {
        // The count drives the loop, and TransactionIO.read consumes each element's flag, so a
        // null element is added back as null.
        int size = input.readInt();
        for (int i = 0; i < size; i++) {
            Transaction item = TransactionIO.read(input);
            object.add(item);
        }
    }

    public static void writeObject(Output output, TransactionList object) throws IOException
    {
        int size = object.size();
        // The size is written before the elements so the reader knows how many to read. An empty
        // list writes only 0.
        output.writeInt(size);
        for (int i = 0; i < size; i++) {
            Transaction item = object.get(i);
            TransactionIO.write(output, item);
        }
    }

    public static TransactionList read(JSONArray input) throws IOException
    {
        TransactionList object;
        // A null JSONArray yields a null list, while an empty array yields an empty list.
        if (input != null) {
            object = new TransactionList();
            readObject(input, object);
        } else {
            object = null;
        }
        return object;
    }

    public static void write(JSONWriter output, TransactionList object) throws IOException
    {
        if (object != null) {
            try {
                // array() and endArray() bracket the elements that writeObject emits, so an empty
                // list comes out as [].
                output.array();
                writeObject(output, object);
                output.endArray();
            } catch (JSONException ex) {
                throw new IOException(ex.getMessage());
            }
        } else {
            try {
                output.value(null);
            } catch (JSONException ex) {
                throw new IOException(ex.getMessage());
            }
        }
    }

    public static void readObject(JSONArray input, TransactionList object) throws IOException
    {
        try {
            // The loop bound comes from the array itself, with no separate count to check.
            for (int i = 0; i < input.length(); i++) {
                // Each element goes through getJSONObject and then TransactionIO.read. A
                // JSONException raised on the way is rewrapped as IOException below.
                Transaction item = TransactionIO.read(input.getJSONObject(i));
                object.add(item);
            }
        } catch (JSONException ex) {
            throw new IOException(ex.getMessage());
        }
    }

    public static void writeObject(JSONWriter output, TransactionList object) throws IOException
    {
        // No count is written, so this method must run inside an array opened by the caller. A
        // JSONException from an element already surfaces as IOException from TransactionIO.write.
        for (int i = 0; i < object.size(); i++) {
            Transaction item = object.get(i);
            TransactionIO.write(output, item);
        }
    }
}
