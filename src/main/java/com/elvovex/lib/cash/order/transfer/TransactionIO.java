/*
 * Converts a Transaction in two forms: to and from the binary Input/Output stream, and to and from
 * JSON through JSONObject and JSONWriter. Both forms carry the same three fields, a date-time, a
 * name and an information string. The binary form uses a presence flag. The JSON form writes a
 * JSON null for a null Transaction and returns null for a null JSONObject. Every JSONException is
 * rewrapped as IOException, so callers handle one exception type for both forms.
 */
package com.elvovex.lib.cash.order.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.order.model.Transaction;

import java.io.IOException;

/**
  * The Transaction input/output transfer convenience object class.
  */

public final class TransactionIO {

    private TransactionIO() {
    }

    public static Transaction read(Input input) throws IOException
    {
        Transaction object;
        if (input.readBool()) {
            object = new Transaction();
            readObject(input, object);
        } else {
            object = null;
        }
        return object;
    }

    public static void write(Output output, Transaction object) throws IOException
    {
        if (object != null) {
            output.writeBool(true);
            writeObject(output, object);
        } else {
            output.writeBool(false);
        }
    }

    public static void readObject(Input input, Transaction object) throws IOException
    {
        // The binary order is date-time, name, then information, and writeObject must use the same
        // order.
        object.setDateTime(input.readDateTime());
        object.setName(input.readString());
        object.setInformation(input.readString());
    }

    public static void writeObject(Output output, Transaction object) throws IOException
    {
        output.writeDateTime(object.getDateTime());
        output.writeString(object.getName());
        output.writeString(object.getInformation());
    }

    public static Transaction read(JSONObject input) throws IOException
    {
        Transaction object;
        // A null JSONObject yields null rather than an empty Transaction.
        if (input != null) {
            object = new Transaction();
            readObject(input, object);
        } else {
            object = null;
        }
        return object;
    }

    public static void write(JSONWriter output, Transaction object) throws IOException
    {
        if (object != null) {
            try {
                // object() opens a JSON object, writeObject adds the key-value pairs, and
                // endObject closes it. writeObject on its own needs an object already open around
                // it.
                output.object();
                writeObject(output, object);
                output.endObject();
            } catch (JSONException ex) {
                // Only the message is carried over into the IOException; the JSONException is not
                // attached as its cause.
                throw new IOException(ex.getMessage());
            }
        } else {
            try {
                // A null Transaction is written as a JSON null value, not as an empty object.
                output.value(null);
            } catch (JSONException ex) {
                throw new IOException(ex.getMessage());
            }
        }
    }

    public static void readObject(JSONObject input, Transaction object) throws IOException
    {
        try {
            // These keys must match the ones writeObject(JSONWriter, ...) emits: dateTime, name
            // and information.
            object.setDateTime(input.getDateTime("dateTime"));
            object.setName(input.getString("name"));
            object.setInformation(input.getString("information"));
        } catch (JSONException ex) {
            throw new IOException(ex.getMessage());
        }
    }

    public static void writeObject(JSONWriter output, Transaction object) throws IOException
    {
        try {
            // These key names form the contract with readObject(JSONObject, ...). Renaming one on
            // only one side breaks reading.
            output.key("dateTime");
            output.value(object.getDateTime());
            output.key("name");
            output.value(object.getName());
            output.key("information");
            output.value(object.getInformation());
        } catch (JSONException ex) {
            throw new IOException(ex.getMessage());
        }
    }
}
