/*
 * Implements the mail operations as a client over a request/reply protocol: each call opens a new
 * channel from the IOClient, writes an opcode byte, the logon and the call's arguments, closes the
 * output and then reads the reply. Every reply starts with a success flag. False is followed by an
 * error string that is rethrown as MailException, and true is followed by the call's result, if it
 * has one. The opcodes 0 to 12 and the field order of each must match the cases in
 * MailHandlerControl exactly, because the handler decodes fields purely by position. The only
 * state between calls is the shared client.
 */
package com.elvovex.lib.comm.mail.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.comm.mail.control.MailControl;
import com.elvovex.lib.comm.mail.control.MailException;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.comm.mail.transfer.MailMessageIO;
import com.elvovex.lib.comm.mail.transfer.MailMessageListIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * Talking to an mail server.
 *
 */
public class MailClientControl implements MailControl {

    /**
     * Source of channels. Each operation asks it for a new channel through open() and closes that
     * channel before returning or throwing.
     */
    private IOClient client;

    public MailClientControl(IOClient client) {
        this.client = client;
    }

    @Override
    public void sendMessage(Logon logon, MailMessage message) throws MailException, IOException {
        // Declared outside the try so that finally can close it; if open() itself throws,
        // closeResource receives null.
        IOChannel channel = null;
        try {
            channel = client.open();
            Output output = channel.getOutput();
            // Opcode 0 selects the send case in MailHandlerControl. The logon must come before the
            // message because the handler reads them in that order.
            output.writeByte((byte)0);
            LogonIO.write(output, logon);
            MailMessageIO.write(output, message);
            // Closing the output ends the request before any reply is read; the handler likewise
            // reads every field and closes its input before it acts.
            output.close();

            Input input = channel.getInput();
            // Reply rule shared by every operation. If the server-side control fails with the text
            // "quota", the handler writes false then "quota", and that text is rethrown here as
            // the MailException message.
            if (!input.readBool()) throw new MailException(input.readString());
            // On success the server returns the id it assigned, and it is stored into the caller's
            // own message object, so the caller sees the id without a return value.
            message.setId(input.readLong());
        } finally {
            // Runs on success, on MailException and on IOException alike, so the channel is
            // released after every attempt.
            IOUtil.closeResource(channel);
        }
    }

    @Override
    public void sendMessages(Logon logon, MailMessageList messages) throws MailException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            Output output = channel.getOutput();
            // Opcode 1 writes the whole list in one request instead of opening one channel per
            // message.
            output.writeByte((byte)1);
            LogonIO.write(output, logon);
            MailMessageListIO.write(output, messages);
            output.close();

            Input input = channel.getInput();
            if (!input.readBool()) throw new MailException(input.readString());
            // The reply carries one id per message with no count before them, so this loop relies
            // on the handler having decoded the same number of messages. Ids are assigned by
            // position: for a three-message list, the first long goes to get(0) and the third to
            // get(2).
            for (int i = 0; i < messages.size(); i++) {
                messages.get(i).setId(input.readLong());
            }
        } finally {
            IOUtil.closeResource(channel);
        }
    }

    @Override
    public void readMessage(Logon logon, MailMessage message) throws MailException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            Output output = channel.getOutput();
            // Opcode 2 sends the whole message, but the reply is only the success flag, so nothing
            // on the message is updated here.
            output.writeByte((byte)2);
            LogonIO.write(output, logon);
            MailMessageIO.write(output, message);
            output.close();

            Input input = channel.getInput();
            if (!input.readBool()) throw new MailException(input.readString());
        } finally {
            IOUtil.closeResource(channel);
        }
    }

    @Override
    public void trashMessage(Logon logon, Account account, MailMessage message) throws MailException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            Output output = channel.getOutput();
            // The Account is written between the logon and the message, matching the read order in
            // case 3 of the handler.
            output.writeByte((byte)3);
            LogonIO.write(output, logon);
            AccountIO.write(output, account);
            MailMessageIO.write(output, message);
            output.close();

            Input input = channel.getInput();
            if (!input.readBool()) throw new MailException(input.readString());
        } finally {
            IOUtil.closeResource(channel);
        }
    }

    @Override
    public MailMessageList getUnreadMessageList(Logon logon, Account account, long start, long limit) throws MailException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            Output output = channel.getOutput();
            output.writeByte((byte)4);
            LogonIO.write(output, logon);
            AccountIO.write(output, account);
            // start and limit are sent as raw longs with no checks on the client side. For start
            // 20 and limit 10, the request is byte 4, logon, account, then the longs 20 and 10,
            // and their meaning is left to the control on the server side.
            output.writeLong(start);
            output.writeLong(limit);
            output.close();

            Input input = channel.getInput();
            if (!input.readBool()) throw new MailException(input.readString());
            // The list is decoded directly after a true flag; after a false flag only the error
            // string is read.
            return MailMessageListIO.read(input);
        } finally {
            IOUtil.closeResource(channel);
        }
    }

    @Override
    public long getUnreadMessageSize(Logon logon, Account account) throws MailException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            Output output = channel.getOutput();
            output.writeByte((byte)5);
            LogonIO.write(output, logon);
            AccountIO.write(output, account);
            output.close();

            Input input = channel.getInput();
            if (!input.readBool()) throw new MailException(input.readString());
            // The size value from the server side follows the flag as a single long.
            return input.readLong();
        } finally {
            IOUtil.closeResource(channel);
        }
    }

    @Override
    public MailMessageList getInboxMessageList(Logon logon, Account account, long start, long limit) throws MailException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            Output output = channel.getOutput();
            // Opcodes 6 and 8 use the same layout as 4 and differ only in which list method the
            // handler calls on its control.
            output.writeByte((byte)6);
            LogonIO.write(output, logon);
            AccountIO.write(output, account);
            output.writeLong(start);
            output.writeLong(limit);
            output.close();

            Input input = channel.getInput();
            if (!input.readBool()) throw new MailException(input.readString());
            return MailMessageListIO.read(input);
        } finally {
            IOUtil.closeResource(channel);
        }
    }

    @Override
    public long getInboxMessageSize(Logon logon, Account account) throws MailException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            Output output = channel.getOutput();
            // Opcodes 7 and 9 mirror 5: logon and account go out, and one long comes back.
            output.writeByte((byte)7);
            LogonIO.write(output, logon);
            AccountIO.write(output, account);
            output.close();

            Input input = channel.getInput();
            if (!input.readBool()) throw new MailException(input.readString());
            return input.readLong();
        } finally {
            IOUtil.closeResource(channel);
        }
    }

    @Override
    public MailMessageList getSentMessageList(Logon logon, Account account, long start, long limit) throws MailException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            Output output = channel.getOutput();
            output.writeByte((byte)8);
            LogonIO.write(output, logon);
            AccountIO.write(output, account);
            output.writeLong(start);
            output.writeLong(limit);
            output.close();

            Input input = channel.getInput();
            if (!input.readBool()) throw new MailException(input.readString());
            return MailMessageListIO.read(input);
        } finally {
            IOUtil.closeResource(channel);
        }
    }

    @Override
    public long getSentMessageSize(Logon logon, Account account) throws MailException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            Output output = channel.getOutput();
            output.writeByte((byte)9);
            LogonIO.write(output, logon);
            AccountIO.write(output, account);
            output.close();

            Input input = channel.getInput();
            if (!input.readBool()) throw new MailException(input.readString());
            return input.readLong();
        } finally {
            IOUtil.closeResource(channel);
        }
    }

    @Override
    public void broadcast(Logon logon, MailMessage message) throws MailException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            Output output = channel.getOutput();
            // Opcode 10 carries only the logon and the message, and its reply is a bare success
            // flag.
            output.writeByte((byte)10);
            LogonIO.write(output, logon);
            MailMessageIO.write(output, message);
            output.close();

            Input input = channel.getInput();
            if (!input.readBool()) throw new MailException(input.readString());
        } finally {
            IOUtil.closeResource(channel);
        }
    }

    @Override
    public void notifyUsers(Logon logon, BitGroup notifications, MailMessage message) throws MailException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            Output output = channel.getOutput();
            output.writeByte((byte)11);
            LogonIO.write(output, logon);
            // The BitGroup goes between the logon and the message, matching the read order in case
            // 11 of the handler.
            output.writeBitGroup(notifications);
            MailMessageIO.write(output, message);
            output.close();

            Input input = channel.getInput();
            if (!input.readBool()) throw new MailException(input.readString());
        } finally {
            IOUtil.closeResource(channel);
        }
    }

    @Override
    public void notifyAdmins(Logon logon, BitGroup permissions, MailMessage message) throws MailException, IOException {
        IOChannel channel = null;
        try {
            channel = client.open();
            Output output = channel.getOutput();
            output.writeByte((byte)12);
            LogonIO.write(output, logon);
            // Same layout as opcode 11, but the handler passes the BitGroup to notifyAdmins.
            output.writeBitGroup(permissions);
            MailMessageIO.write(output, message);
            output.close();

            Input input = channel.getInput();
            if (!input.readBool()) throw new MailException(input.readString());
        } finally {
            IOUtil.closeResource(channel);
        }
    }

}
