/*
 * Client side of the count protocol served by CountHandlerControl. Each call opens a fresh channel
 * from the IOClient, writes a one-byte method code, the logon and the arguments, closes the
 * output, then reads the reply from the same channel. The codes 0 to 6 and the order of the
 * written fields must match the handler's switch exactly, or the server reads the wrong fields.
 * The action calls get a boolean status reply, while the queries get the serialized result
 * directly. The channel is closed in a finally block whether the exchange succeeds or throws.
 */
package com.elvovex.lib.data.count.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.count.control.CountControl;
import com.elvovex.lib.data.count.control.CountException;
import com.elvovex.lib.data.count.model.Count;
import com.elvovex.lib.data.count.model.CountList;
import com.elvovex.lib.data.count.transfer.CountIO;
import com.elvovex.lib.data.count.transfer.CountListIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * A simple client implementation to access the counting service remotely.
 * 
 */
public class CountClientControl implements CountControl {

    private IOClient client;
	
    public CountClientControl(IOClient client) {
        this.client = client;
    }


    /// action operations
	
    /** Increases the count. */
    public void incCount(Logon logon, long id) throws CountException, IOException {
        // Declared outside the try so the finally block can close it; it stays null if open()
        // throws.
        IOChannel channel = null;
        try {
            channel = client.open();
            //client - incCount ... boolean / error
            Output output = channel.getOutput();
            // Method code 0 selects incCount on the server; the logon and then the id follow in
            // that order.
            output.writeByte((byte)0);
            LogonIO.write(output, logon);
            output.writeLong(id);
            // Closing the output ends the request so the server can reply; the response is read
            // only after this.
            output.close();
            Input input = channel.getInput();
            // A false status is followed by the server's error message, which is rethrown here as
            // a CountException; true means the count was changed.
            if (!input.readBool()) {
                throw new CountException(input.readString());				
            }
        }
        finally {
            IOUtil.closeResource(channel);
        }
    }

    /** Decreases the count. */
    public void decCount(Logon logon, long id) throws CountException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            //client - decCount ... boolean / error
            Output output = channel.getOutput();
            // Code 1 uses the same request layout and status reply as incCount.
            output.writeByte((byte)1);
            LogonIO.write(output, logon);
            output.writeLong(id);
            output.close();
            Input input = channel.getInput();
            if (!input.readBool()) {
                throw new CountException(input.readString());				
            }
        }
        finally {
            IOUtil.closeResource(channel);
        }
    }

    /** Sets the count to zero again. */
    public void clear(Logon logon, long id) throws CountException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            //client - clear ... boolean / error
            Output output = channel.getOutput();
            // Code 2 selects clear; the server can answer false, for instance when
            // CountLocalControl rejects the logon.
            output.writeByte((byte)2);
            LogonIO.write(output, logon);
            output.writeLong(id);
            output.close();
            Input input = channel.getInput();
            if (!input.readBool()) {
                throw new CountException(input.readString());				
            }
        }
        finally {
            IOUtil.closeResource(channel);
        }
    }

	
    /// query operations
	
    /** Retrieves the count details. */
    public Count getCount(Logon logon, long id) throws IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            //client - retrieval ... count
            Output output = channel.getOutput();
            // Code 3 gets a reply with no status flag; it is read straight as a Count with
            // CountIO.
            output.writeByte((byte)3);
            LogonIO.write(output, logon);
            output.writeLong(id);
            output.close();
            Input input = channel.getInput();
            return CountIO.read(input);
        }
        finally {
            IOUtil.closeResource(channel);
        }
    }

    /** Retrieves the count details of multiple objects. */
    public CountList getCountList(Logon logon, LongList ids) throws IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            //client - retrieving counts
            Output output = channel.getOutput();
            // Code 4 sends the whole id list; the reply is a CountList read with CountListIO.
            output.writeByte((byte)4);
            LogonIO.write(output, logon);
            output.writeList(ids);
            output.close();
            Input input = channel.getInput();
            return CountListIO.read(input);
        }
        finally {
            IOUtil.closeResource(channel);
        }
    }

    /** Retrieves the count details for the range specified. */
    public CountList getCountList(Logon logon, long start, long limit) throws IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            //client - retrieving counts
            Output output = channel.getOutput();
            // Code 5 sends start and then limit, which the handler reads back in that same order.
            output.writeByte((byte)5);
            LogonIO.write(output, logon);
            output.writeLong(start);
            output.writeLong(limit);
            output.close();
            Input input = channel.getInput();
            return CountListIO.read(input);
        }
        finally {
            IOUtil.closeResource(channel);
        }
    }

    /** Retrieves the number of available count entities. */
    public long getCountSize(Logon logon) throws IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            //client - retrieving list size
            Output output = channel.getOutput();
            // Code 6 sends only the logon and reads a single long as the reply.
            output.writeByte((byte)6);
            LogonIO.write(output, logon);
            output.close();
            Input input = channel.getInput();
            return input.readLong();
        }
        finally {
            IOUtil.closeResource(channel);
        }
    }

}
