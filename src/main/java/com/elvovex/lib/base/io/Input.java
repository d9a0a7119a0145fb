package com.elvovex.lib.base.io;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Gender;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.base.type.list.BaseList;

import java.io.IOException;

/**
 * Each read must match the order and type of the corresponding Output write.
 */
public interface Input {

	/**
	 * Reads a boolean value.
	 */
	public boolean readBool() throws IOException;

	/**
	 * Reads a byte value.
	 */
	public byte readByte() throws IOException;
	
	/**
	 * Reads a byte array given the known length.
	 * @param b the array to store to
	 * @param offset the offset into the array
	 * @param length the number of bytes to read
	 */
	public void readBytes(byte[] b, int offset, int length) throws IOException;
	
	/**
	 * Reads a byte array giving length plus value.
	 * @return a new byte value
	 */
	public byte[] readBytes() throws IOException;
	
	/**
	 * Reads a long value.
	 */
	public long readLong() throws IOException;
	
	/**
	 * Reads an integer value.
	 */
	public int readInt() throws IOException;
	
	/**
	 * Reads a float value.
	 */
	public float readFloat() throws IOException;
	
	/**
	 * Reads a double value.
	 */
	public double readDouble() throws IOException;

	/**
	 * Reads a string value.
	 */
	public String readString() throws IOException;

	/** 
	 * Reads a BitGroup group.
	 */
	public BitGroup readBitGroup() throws IOException;

	/** 
	 * Reads a Gender.
	 */
	public Gender readGender() throws IOException;

	/** 
	 * Reads a DateTime.
	 */
	public DateTime readDateTime() throws IOException;

	/**
	 * Reads a Version.
	 */
	public Version readVersion() throws IOException;
	
	/**
	 * Reads a BaseList.
	 */
	public BaseList readList() throws IOException;

	/**
	 * Close is to be closed after usage.
	 */
	public void close() throws IOException;

}
