/*
 * Serves one request per call over a byte protocol: a leading method byte picks an operation, its
 * arguments are read from the input, the AssetControl does the work, and the reply goes to the
 * output. Every case reads all of its arguments and closes the input before it calls the control,
 * then writes the reply and closes the output. Create, update and delete reply with a success flag
 * followed by an id or an error message, while the query cases write the control's result with no
 * flag. If an archive transfer breaks partway, the request is logged at INFO and ends with no
 * reply; the finally block always closes both streams.
 */
package com.elvovex.lib.data.asset.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.asset.control.AssetControl;
import com.elvovex.lib.data.asset.control.AssetException;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetFilter;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.transfer.AssetArchiveIO;
import com.elvovex.lib.data.asset.transfer.AssetFilterIO;
import com.elvovex.lib.data.asset.transfer.AssetInfoIO;
import com.elvovex.lib.data.asset.transfer.AssetInfoListIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AssetHandlerControl implements IOHandler {

	// logging
	private static Logger logger = Logger.getLogger("com.elvovex.lib");	

	// control 
	private AssetControl control;

	// throughput
	private int throttle;	
	
	/**
	 * Uses Integer.MAX_VALUE as the throttle value, which the archive download cases pass to
	 * AssetArchiveIO.write.
	 */
	public AssetHandlerControl(AssetControl control) {
		this(control, Integer.MAX_VALUE);
	}
	
	/**
	 * The throttle is stored as given, with no range check, and is used only by the two archive
	 * download cases.
	 */
	public AssetHandlerControl(AssetControl control, int throttle) {
		this.control = control;
		this.throttle = throttle;
	}
	
	@Override
	public void handle(Input input, Output output) throws IOException {
		try {
			// The first byte of every request selects the operation; only 0 through 11 are
			// handled, and any other value reaches the default case.
			int method = input.readByte();
			switch (method) {

			// asset upload

			case 0:	// create
				Logon logon = LogonIO.read(input);
				AssetInfo info = AssetInfoIO.read(input);
				AssetArchive archive;
				// The archive read has its own try so that a broken upload is logged at INFO and
				// the method returns with no reply; the finally block still closes both streams.
				try {
					archive = AssetArchiveIO.read(input);
				} catch (IOException e) {
					logger.log(Level.INFO, "Transfer Interruption: " + ((e != null) ? e.getMessage() : "null"));					
					return;
				}
				// The input is closed only after logon, info and archive have all been read, so
				// the control never runs on a half-read request.
				input.close();
				try {
					control.createAsset(logon, info, archive);
					output.writeBool(true);
					// The id is read from info after createAsset returns, so the reply carries
					// whatever id the info holds after that call.
					output.writeLong(info.getId());
				} catch (AssetException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
				
			case 1:	// update
				logon = LogonIO.read(input);
				info = AssetInfoIO.read(input);
				try {
					archive = AssetArchiveIO.read(input);
				} catch (IOException e) {
					logger.log(Level.INFO, "Transfer Interruption: " + ((e != null) ? e.getMessage() : "null"));					
					return;
				}
				input.close();
				try {
					control.updateAsset(logon, info, archive);
					output.writeBool(true);
				} catch (AssetException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
				
			case 2:	// delete
				logon = LogonIO.read(input);
				// The client must send the logon first and then the asset id as a long.
				long id = input.readLong();
				input.close();
				try {
					control.deleteAsset(logon, id);
					output.writeBool(true);
				} catch (AssetException e) {
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;

			// asset download
									
			case 3: { // get archive (by id)
				logon = LogonIO.read(input);
				id = input.readLong();
				input.close();
				// The archive is written with the handler's throttle and no leading success flag,
				// unlike the upload cases.
				archive = control.getArchive(logon, id);
				try {
					// A write failure here counts as a transfer interruption, so it is logged at
					// INFO rather than as a processing warning.
					AssetArchiveIO.write(output, archive, throttle);
				} catch (IOException e) {
					logger.log(Level.INFO, "Transfer Interruption: " + ((e != null) ? e.getMessage() : "null"));					
					return;
				}
				output.close();
				break;}
			
			case 4: { // get archive (by name)
				logon = LogonIO.read(input);
				String name = input.readString();
				input.close();
				archive = control.getArchive(logon, name);
				try {
					AssetArchiveIO.write(output, archive, throttle);
				} catch (IOException e) {
					logger.log(Level.INFO, "Transfer Interruption: " + ((e != null) ? e.getMessage() : "null"));					
					return;
				}
				output.close();
				break;
				}
									
			// asset info

			case 5: { // get info (by id)
				logon = LogonIO.read(input);
				id = input.readLong();
				input.close();
				AssetInfoIO.write(output, control.getInfo(logon, id));			
				output.close();
				break;
				}
			
			case 6: { // get info (by name)
				logon = LogonIO.read(input);
				String name = input.readString();
				input.close();
				AssetInfoIO.write(output, control.getInfo(logon, name));
				output.close();
				break;
				}
				
			case 7: {	// get info (list by id)
				logon = LogonIO.read(input);
				// The cast throws ClassCastException if the list read is not a LongList, and that
				// exception is not caught by the IOException handler.
				LongList ids = (LongList) input.readList();
				input.close();
				AssetInfoListIO.write(output, control.getInfoList(logon, ids));
				output.close();
				break;
				}
			
			case 8: { // get info (list by filter)
				logon = LogonIO.read(input);
				AssetFilter filter = AssetFilterIO.read(input);
				// Start must come before limit, matching the order the control's getInfoList
				// expects.
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				AssetInfoListIO.write(output, control.getInfoList(logon, filter, start, limit));
				output.close();
				break;
				}
			
			case 9: { // get info list size (by filter)
				logon = LogonIO.read(input);
				AssetFilter filter = AssetFilterIO.read(input);
				input.close();
				// The count is sent as a bare long with no status flag.
				output.writeLong(control.getInfoSize(logon, filter));
				output.close();
				break;
				}
			
			case 10: { // get info (list by range)
				logon = LogonIO.read(input);
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				AssetInfoListIO.write(output, control.getInfoList(logon, start, limit));
				output.close();
				break;
				}
			
			case 11: { // get info list size
				logon = LogonIO.read(input);
				input.close();
				output.writeLong(control.getInfoSize(logon));
				output.close();
				break;
				}

			default:
				// A RuntimeException is not caught below, so it leaves handle only after the
				// finally block has closed the streams.
				throw new RuntimeException("Method not implemented: " + method);
			}
		} catch (IOException e) {
			// This covers read failures, control IOExceptions and failures while writing a reply;
			// the client gets no error message in these cases.
			logger.log(Level.WARNING, "Processing problem.", e);
		} finally {
			// This runs on every exit path, including the early returns after interrupted
			// transfers.
			IOUtil.closeResources(input, output);
		}
	}

}
