package com.elvovex.lib.base.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ByteArrayUtil {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private ByteArrayUtil() {
	}
	
	/**
	 * Creates and fills a byte array with the content of the FileInputStream.
	 */
	public static byte[] fileToByteArray(File file) throws IOException {
	    // Length is taken before opening, so a file growing meanwhile is read only up to this
	    // size.
	    long length = file.length();
	    InputStream input = new FileInputStream(file);
	    
	    return streamToByteArray(input, length);
	}
		
	/**
	 * Creates and fills a byte array with the content of the InputStream.
	 */
	public static byte[] streamToByteArray(InputStream inputStream, long length) throws IOException {
		// if too large for byte array
		if (length <= Integer.MAX_VALUE) {
			// create byte array from input stream
		    byte[] bytes = new byte[(int)length];
			// read file into byte array
		    int offset = 0;
		    int numRead = 0;
		    // read may return fewer bytes than asked; loop until full or end of stream (-1).
		    while (offset < bytes.length && (numRead = inputStream.read(bytes, offset, bytes.length - offset)) >= 0) {
		        offset += numRead;
		    }
			// check all is read
		    if (offset < bytes.length) {
		        // Stream ended early, e.g. 10 bytes expected but 7 available; the stream is left
		        // open on this path.
		        throw new IOException("Could not completely read stream.");
		    }	
		    // close is
		    inputStream.close();
		    
		    return bytes;
		}
		else {
			// too large!!
			logger.log(Level.SEVERE, "Length is too large to process.");
			// Lengths above Integer.MAX_VALUE cannot fit an array; caller gets null and the stream
			// stays open.
			return null;
		}
	}
		
	 /**
	  * Writes a byte array to a file.
	  */
	public static File byteArrayToFile(byte[] bytes, String file) throws IOException {
		return byteArrayToFile(bytes, new File(file));
	}
	
	public static File byteArrayToFile(byte[] bytes, File file) throws IOException {
	    // FileOutputStream would create the file anyway; an existing file is truncated and
	    // overwritten.
	    if (!file.exists()) file.createNewFile(); 
	    
	    OutputStream out = new FileOutputStream(file);
	    int length = bytes.length;
	    out.write(bytes, 0, length);
	    out.close();
	    
		return file;
	}
	
}
