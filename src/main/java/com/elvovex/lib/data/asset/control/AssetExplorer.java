/*
 * Stores each asset as three files in one folder: a .name file holding the name as one UTF-8 line,
 * an .info file holding the AssetInfo serialized by AssetInfoIO, and a .data file holding the raw
 * payload. Listing methods scan the folder through FileResource and parse the id from each file
 * name. Ids and names come from .name files, while info pages and counts come from .info files.
 * Updating rewrites all three files, and deleting removes whichever of them exist. A missing info
 * or data file makes getInfo or getArchive return null rather than throw.
 */
package com.elvovex.lib.data.asset.control;

import com.elvovex.lib.base.io.ByteArrayUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;
import com.elvovex.lib.base.rsc.FileResource;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.model.AssetInfoList;
import com.elvovex.lib.data.asset.model.AssetName;
import com.elvovex.lib.data.asset.model.AssetNameList;
import com.elvovex.lib.data.asset.transfer.AssetInfoIO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AssetExplorer implements AssetFinder {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	// the archive folder path with terminal delimiter
	private String path;
	
    /**
     * Every asset file is named PREFIX, then the id, then one extension; e.g. id 42 gives
     * asset_42.name, asset_42.info and asset_42.data.
     */
    private final static String PREFIX = "asset_";
    private final static String EXT_NAME = ".name";
    private final static String EXT_DATA = ".data";
    private final static String EXT_INFO = ".info";
    
    /**
     * Used to skip the prefix when parsing the id out of a file name.
     */
    private final static int PREFIX_LENGTH = PREFIX.length();
    
    
    
    /**
     * The path is not checked; a null path throws NullPointerException from endsWith.
     */
    public AssetExplorer(String path) {
    	// store path with ending '/'
    	this.path = path.endsWith("/") ? path : path + "/";
    }
    
    
    
    /* public */
    
    public LongList getIdList() {
    	// Collects one id per .name file, in the order FileResource.getFiles returns the entries.
    	LongList ids = new LongList();
    	
        String[] files = FileResource.getDefault().getFiles(path);

        for (int i = 0; i < files.length; i++) {
        	if (files[i].endsWith(EXT_NAME)) {
        		String file = files[i];
        		// lastIndexOf trims any leading folder, so "x/asset_42.name" becomes
        		// "asset_42.name" and "42" is parsed; names without the prefix are skipped, and a
        		// non-numeric id throws NumberFormatException.
        		int pos = file.lastIndexOf(PREFIX);
        		if (pos >= 0) {
        			file = file.substring(pos);
        			long id = Long.parseLong(file.substring(PREFIX_LENGTH, file.lastIndexOf('.')));
        			ids.add(id);
        		}
        	}
        }

        return ids;
    }


    /**
     * Pairs the first line of each .name file with the id parsed from its file name, as getIdList
     * does. An empty file gives a null name, since readLine returns null at end of stream.
     */
    public AssetNameList getNameList() throws IOException {
    	AssetNameList names = new AssetNameList();
    	
        String[] files = FileResource.getDefault().getFiles(path);

        for (int i = 0; i < files.length; i++) {
        	if (files[i].endsWith(EXT_NAME)) {
        		String file = files[i];
        		int pos = file.lastIndexOf(PREFIX);
        		if (pos >= 0) {
        			file = file.substring(pos);
        			long id = Long.parseLong(file.substring(PREFIX_LENGTH, file.lastIndexOf('.')));
        			
        			// reader
        			BufferedReader reader = null;
        			try {
        				// Only one line is read, so a 64-char buffer is enough; the path is
        				// rebuilt from the folder and the trimmed file name.
        				reader = new BufferedReader(new InputStreamReader(FileResource.resolveInputStream(path + file), "UTF8"), 64);
        				
        				// read the asset name
        				String name = reader.readLine();
        				
        				// add the name with according id
        				names.add(new AssetName(id, name));
        				
        			} finally {
        				// Closing in finally releases the file even when reading throws, but that
        				// IOException still ends the whole listing.
        				if (reader != null) reader.close();
        			}
        		}
        	}
        }

        return names;
    }


	/**
	 * Points at the payload file; e.g. path "assets/" and id 7 give "assets/asset_7.data".
	 */
	public String getPath(long id) {
		return path + PREFIX + id + EXT_DATA;
	}

	
	public File getFile(long id) {
		return new File(getPath(id));
	}
	

	
	/**
	 * Writes the name, info and data files in that order, each replacing any earlier file. If a
	 * later step fails, the files already written stay on disk.
	 */
	public void createAsset(AssetInfo info,  AssetArchive archive) throws AssetException, IOException {		
		// write the asset name
		long id = info.getId();
		File file = new File(path + PREFIX + id + EXT_NAME);
		
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"), 64);
			// The trailing newline ends the line that getNameList reads back with readLine.
			writer.write(info.getName() + '\n');
		} finally {
			if (writer != null) writer.close();
		}
		
		// write the asset info
		File infoFile = new File(path + PREFIX + id + EXT_INFO);
		
        Output output = null;
        try {
    		// The info file is the one that existsAsset, getInfo, getInfoList and getInfoSize
    		// depend on.
    		output = new StreamOutput(new FileOutputStream(infoFile));		
    		AssetInfoIO.write(output, info);
    		
        } finally {
            if (output != null) output.close();
        }
        
        // write the asset data archive
		File dataFile = new File(path + PREFIX + id + EXT_DATA);
		
		// Payload bytes are written unchanged and read back by getArchive through getFile.
		ByteArrayUtil.byteArrayToFile(archive.getPayload(), dataFile);
	}


	/**
	 * Since createAsset overwrites all three files, an update is a full rewrite under the same id.
	 */
	public void updateAsset(AssetInfo info,  AssetArchive archive) throws AssetException, IOException {
		// just write it again
		createAsset(info, archive);
	}

	
	/**
	 * Deletion order: name, then info, then data.
	 */
	private final static String[] EXTS = {EXT_NAME, EXT_INFO, EXT_DATA};

	/**
	 * Absent files are skipped, so an unknown id deletes nothing; files removed before a failure
	 * stay removed.
	 */
	public void deleteAsset(long id) throws AssetException, IOException {
		for (int i = 0; i < EXTS.length; i++) {
			File file = new File(path + PREFIX + id + EXTS[i]);
			if (file.exists()) {
				// A failed delete is retried once after 10 ms and a garbage collection, and is
				// reported as an IOException if it still fails.
				if (!file.delete()) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						// Restores the interrupt flag before reporting the interruption as an
						// IOException.
						Thread.currentThread().interrupt();
						throw new IOException("Interrupted while deleting: " + file);
					}
					System.gc();
					// A second failure counts only if the file is still there, so a file removed
					// in between is treated as deleted.
					if (!file.delete() && file.exists()) {
						throw new IOException("Cannot delete: " + file);
					}
				}
			}
		}
	}

	
	/**
	 * Only the .info file counts, so an asset with just a .name or .data file is reported as
	 * absent.
	 */
	public boolean existsAsset(long id) {
		File file = new File(path + PREFIX + id + EXT_INFO);
		return file.exists();
	}


	/**
	 * Any IOException, including a missing data file, is logged as a warning and becomes null, so
	 * callers must check the result.
	 */
	public AssetArchive getArchive(long id) throws IOException {
		try {
			// data
			AssetArchive archive = new AssetArchive();
			archive.setId(id);
			archive.setPayload(ByteArrayUtil.fileToByteArray(this.getFile(id)));
			return archive;
			
		} catch (IOException e) {
			logger.log(Level.WARNING, "Cannot retrieve archive: " + (e != null ? e.getMessage() : ""));
			return null;
		}		
	}


	/**
	 * IOExceptions from opening or reading are logged at FINE and give null; closing the input can
	 * still throw.
	 */
	public AssetInfo getInfo(long id) throws IOException {
		File file = new File(path + PREFIX + id + EXT_INFO);
		
        Input input = null;
        try {
        	// read input
			try {
				input = new StreamInput(new FileInputStream(file));
				
				// keep info
				AssetInfo info = AssetInfoIO.read(input);
				
				// return that
				return info;
				
			} catch (IOException e) {
				// no such archive
				logger.log(Level.FINE, "No info available", e);
			}
			
			return null;
			
        } finally {
        	// cleanup
            if (input != null) input.close();
        }
	}



	/**
	 * Looks up the ids in order and passes getInfo's null for an unknown id to add unchanged.
	 */
	public AssetInfoList getInfoList(LongList ids) throws IOException {
		AssetInfoList list = new  AssetInfoList();

		for (int i = 0; i < ids.size(); i++) {
			list.add(getInfo(ids.get(i)));
		}
		
		return list;
	}


	/**
	 * Pages over prefixed .info files: index counts each one, files before start are skipped, and
	 * the loop stops once limit infos are collected. E.g. with five files, start 2 and limit 2
	 * return the third and fourth. A limit of 0 or less returns an empty list.
	 */
	public AssetInfoList getInfoList(long start, long limit) throws IOException {
		AssetInfoList list = new  AssetInfoList();
	
        String[] files = FileResource.getDefault().getFiles(path);

        int index = 0;
        for (int i = 0; list.size() < limit && i < files.length; i++) {
        	if (files[i].endsWith(EXT_INFO)) {
        		String file = files[i];
        		int pos = file.lastIndexOf(PREFIX);
        		if (pos >= 0) {
        			if (index >= start) {
        				file = file.substring(pos);
	        			long id = Long.parseLong(file.substring(PREFIX_LENGTH, file.lastIndexOf('.')));
	        			list.add(getInfo(id));
        			}
        			index++;
        		}
        	}
        }

        return list;
	}


	/**
	 * Counts the same prefixed .info files that getInfoList pages over, giving the total available
	 * for paging.
	 */
	public long getInfoSize() throws IOException {
		long size = 0;
		
        String[] files = FileResource.getDefault().getFiles(path);

        for (int i = 0; i < files.length; i++) {
        	if (files[i].endsWith(EXT_INFO)) {
        		int pos = files[i].lastIndexOf(PREFIX);
        		if (pos >= 0) {
        			size++;
        		}
        	}
        }
        
		return size;
	}

	
}
