/*
 * Carries out each asset operation as one request and reply over a fresh channel from the
 * IOClient. Each method opens a channel and writes a leading operation byte, then the logon and
 * that operation's arguments. It closes the output, reads the reply from the input, and closes the
 * channel in a finally block. Operation bytes run from 0 to 11, one per method that talks to the
 * server, and the reply format differs by operation. Writes start with a success flag, while reads
 * are decoded directly. The overloads without a monitor delegate to the monitored ones with a null
 * monitor.
 */
package com.elvovex.lib.data.asset.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOMonitor;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.asset.control.AssetControl;
import com.elvovex.lib.data.asset.control.AssetException;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetFilter;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.model.AssetInfoList;
import com.elvovex.lib.data.asset.transfer.AssetArchiveIO;
import com.elvovex.lib.data.asset.transfer.AssetFilterIO;
import com.elvovex.lib.data.asset.transfer.AssetInfoIO;
import com.elvovex.lib.data.asset.transfer.AssetInfoListIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

/**
 * Client-side control for assets.
 *
 */
public class AssetClientControl implements AssetControl {
	
	/**
	 * No channel is kept between calls; each operation opens its own and closes it when done.
	 */
	private IOClient client;
	/**
	 * Passed as the last argument of AssetArchiveIO.write, so it affects only create and update;
	 * the one-argument constructor sets it to Integer.MAX_VALUE.
	 */
	private int throttle;
	
	public AssetClientControl(IOClient client) {
		this(client, Integer.MAX_VALUE);
	}
	
	public AssetClientControl(IOClient client, int throttle) {
		this.client = client;
		this.throttle = throttle;
	}

	@Override
	public void createAsset(Logon logon, AssetInfo info, AssetArchive archive) throws AssetException, IOException {
		// Delegates with a null monitor, so the network code is written once in the four-argument
		// version.
		createAsset(logon, info, archive, null);
	}
	
	@Override
	public void updateAsset(Logon logon, AssetInfo info, AssetArchive archive) throws AssetException, IOException {
		updateAsset(logon, info, archive, null);
	}

	@Override
	public void createAsset(Logon logon, AssetInfo info, AssetArchive archive, IOMonitor monitor) throws AssetException, IOException {
		// Declared outside the try so the finally block can close it whether the request succeeds
		// or throws.
		IOChannel channel = null;
        try {
        	channel = client.open();
            
            // write request
            Output output = channel.getOutput();
            // Operation byte 0 marks a create; the server side has to read the fields that follow
            // in this same order.
            output.writeByte((byte)0);

            LogonIO.write(output, logon);
            AssetInfoIO.write(output, info);
            // The archive is written last, after the logon and the info, and receives the monitor
            // and throttle.
            AssetArchiveIO.write(output, archive, monitor, 0, 1, throttle);
            // The output is closed before the input is read, so the whole request is written
            // before the reply is awaited.
            output.close();
            
            // read response
            Input input = channel.getInput();
            // The reply starts with a success flag; false is followed by a message string, which
            // becomes the AssetException text.
            if (!input.readBool()) {
            	throw new AssetException(input.readString());
            } else {
            	// The id assigned by the server goes into info and is then copied to archive; a
            	// reply id of 42 leaves both info and archive with id 42.
            	info.setId(input.readLong());
            	archive.setId(info.getId());
            }
        } finally {
        	IOUtil.closeResource(channel);
        }
	}
	
	@Override
	public void updateAsset(Logon logon, AssetInfo info, AssetArchive archive, IOMonitor monitor) throws AssetException, IOException {
		IOChannel channel = null;
        try {
        	channel = client.open();
            
            // write request
            Output output = channel.getOutput();
            // Byte 1 marks an update; the request has the same layout as a create.
            output.writeByte((byte)1);
            
            LogonIO.write(output, logon);
            AssetInfoIO.write(output, info);
            AssetArchiveIO.write(output, archive, monitor, 0, 1, throttle);
            output.close();
            
            // read response
            Input input = channel.getInput();
            // An update reply carries only the flag and a message on failure, never an id.
            if (!input.readBool()) {
            	throw new AssetException(input.readString());
            }
        } finally {
        	IOUtil.closeResource(channel);
        }
	}

	@Override
	public void deleteAsset(Logon logon, long id) throws AssetException, IOException {
		IOChannel channel = null;
        try {
        	channel = client.open();
            
            // write request
            Output output = channel.getOutput();
            // Byte 2 marks a delete, sent as the logon followed by the asset id alone.
            output.writeByte((byte)2);
            
            LogonIO.write(output, logon);
            output.writeLong(id);
            output.close();
            
            // read response
            Input input = channel.getInput();
            if (!input.readBool()) {
            	throw new AssetException(input.readString());
            }
        } finally {
        	IOUtil.closeResource(channel);
        }
	}

	@Override
	public AssetArchive getArchive(Logon logon, long id) throws IOException {
		return getArchive(logon, id, null);
	}
	
	@Override
	public AssetArchive getArchive(Logon logon, String name) throws IOException {
		return getArchive(logon, name, null);
	}
	
	@Override
	public AssetArchive getArchive(Logon logon, long id, IOMonitor monitor) throws IOException {
		IOChannel channel = null;
        try {
        	channel = client.open();
            
            // write request
            Output output = channel.getOutput();
            // Byte 3 asks for an archive by numeric id; byte 4 below does the same by name.
            output.writeByte((byte)3);
            
            LogonIO.write(output, logon);
            output.writeLong(id);
            output.close();
            
            // read response
            Input input = channel.getInput();
            // Archive replies have no success flag in front; the input is decoded as an archive
            // straight away.
            return AssetArchiveIO.read(input, monitor, 0, 1);
        } finally {
        	IOUtil.closeResource(channel);
        }
	}
	
	@Override
	public AssetArchive getArchive(Logon logon, String name, IOMonitor monitor) throws IOException {
		IOChannel channel = null;
        try {
        	channel = client.open();
            
            // write request
            Output output = channel.getOutput();
            output.writeByte((byte)4);
            
            LogonIO.write(output, logon);
            // The name is written as a string where the id variant writes a long, and the reply is
            // read the same way.
            output.writeString(name);
            output.close();

            // read response
            Input input = channel.getInput();
            return AssetArchiveIO.read(input, monitor, 0, 1);
        } finally {
        	IOUtil.closeResource(channel);
        }
	}
	
	@Override
	public AssetInfo getInfo(Logon logon, long id) throws IOException {
		IOChannel channel = null;
        try {
        	channel = client.open();
            
            // write request
            Output output = channel.getOutput();
            // Bytes 5 and 6 fetch one info by id or by name, and the reply is decoded directly as
            // an AssetInfo.
            output.writeByte((byte)5);
            
            LogonIO.write(output, logon);
            output.writeLong(id);
            output.close();
                        
            // read response
            Input input = channel.getInput();
            return AssetInfoIO.read(input);
        } finally {
        	IOUtil.closeResource(channel);
        }
	}

	@Override
	public AssetInfo getInfo(Logon logon, String name) throws IOException {
		IOChannel channel = null;
        try {
        	channel = client.open();
            
            // write request
            Output output = channel.getOutput();
            output.writeByte((byte)6);
            
            LogonIO.write(output, logon);
            output.writeString(name);
            output.close();
                        
            // read response
            Input input = channel.getInput();
            return AssetInfoIO.read(input);
        } finally {
        	IOUtil.closeResource(channel);
        }
	}
	
	@Override
	public AssetInfoList getInfoList(Logon logon, LongList ids) throws IOException {
		IOChannel channel = null;
        try {
        	channel = client.open();
            
            // write request
            Output output = channel.getOutput();
            // Byte 7 sends the whole id list in one request.
            output.writeByte((byte)7);
            
            LogonIO.write(output, logon);
            // The list is written as given, and the reply is decoded as one AssetInfoList.
            output.writeList(ids);                
            output.close();
                        
            // read response
            Input input = channel.getInput();
            return AssetInfoListIO.read(input);
        } finally {
        	IOUtil.closeResource(channel);
        }
	}

	@Override
	public AssetInfoList getInfoList(Logon logon, AssetFilter filter, long start, long limit) throws IOException {
		IOChannel channel = null;
        try {
        	channel = client.open();
            
            // write request
            Output output = channel.getOutput();
            // Byte 8 is a filtered page: the filter, then start, then limit.
            output.writeByte((byte)8);
            
            LogonIO.write(output, logon);
            AssetFilterIO.write(output, filter);
            output.writeLong(start);
            output.writeLong(limit);                
            output.close();
                        
            // read response
            Input input = channel.getInput();
            return AssetInfoListIO.read(input);
        } finally {
        	IOUtil.closeResource(channel);
        }
	}

	@Override
	public long getInfoSize(Logon logon, AssetFilter filter) throws IOException {
    	IOChannel channel = null;
        try {
        	channel = client.open();
            
            // write request
            Output output = channel.getOutput();
            // Byte 9 counts the infos matching the filter, with the same filter encoding as byte
            // 8.
            output.writeByte((byte)9);
            
            LogonIO.write(output, logon);
            AssetFilterIO.write(output, filter);
            output.close();
                        
            // read response
            Input input = channel.getInput();
            // The size reply is a bare long with no success flag.
            return input.readLong();
        } finally {
        	IOUtil.closeResource(channel);
        }
	}

	@Override
	public AssetInfoList getInfoList(Logon logon, long start, long limit) throws IOException {
		IOChannel channel = null;
        try {
        	channel = client.open();
            
            // write request
            Output output = channel.getOutput();
            // Byte 10 is the unfiltered page; its request is byte 8's without the filter.
            output.writeByte((byte)10);
            
            LogonIO.write(output, logon);
            output.writeLong(start);
            output.writeLong(limit);                
            output.close();
                        
            // read response
            Input input = channel.getInput();
            return AssetInfoListIO.read(input);
        } finally {
        	IOUtil.closeResource(channel);
        }
	}
	
	@Override
	public long getInfoSize(Logon logon) throws IOException {
    	IOChannel channel = null;
        try {
        	channel = client.open();
            
            // write request
            Output output = channel.getOutput();
            // Byte 11 returns the unfiltered total, sending only the logon.
            output.writeByte((byte)11);
            
            LogonIO.write(output, logon);
            output.close();
                        
            // read response
            Input input = channel.getInput();
            return input.readLong();
        } finally {
        	IOUtil.closeResource(channel);
        }
	}
	
}
