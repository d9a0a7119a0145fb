package com.elvovex.lib.base.io;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Gender;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.base.type.list.BaseList;

import java.io.IOException;

/**
 * Writes must be read back in the same order and type through Input; call flush before close or
 * handing data on.
 */
public interface Output {
	
	/**
	 * Writes a boolean value.
	 */
	public void writeBool(boolean value) throws IOException;
	
	/**
	 * Writes a byte value.
	 */
	public void writeByte(byte value) throws IOException;
	
	/**
	 * Writes a byte array as count plus actual values.
	 */
	public void writeBytes(byte[] values) throws IOException;
	
	/**
	 * Writes part of a byte array as values.
	 */
	public void writeBytes(byte[] values, int offset, int length) throws IOException;
	
	/**
	 * Writes a long value.
	 */
	public void writeLong(long value) throws IOException;
	
	/**
	 * Writes an integer value.
	 */
	public void writeInt(int value) throws IOException;
	
	/**
	 * Write a float value.
	 */
	public void writeFloat(float value) throws IOException;
	
	/**
	 * Writes a double value.
	 */
	public void writeDouble(double value) throws IOException;

	/**
	 * Writes a string value.
	 */
	public void writeString(String string) throws IOException;

	/**
	 * Writes a BitGroup group.
	 */
	public void writeBitGroup(BitGroup group) throws IOException;

	/** 
	 * Writes a gender.
	 */
	public void writeGender(Gender gender) throws IOException;

	/** 
	 * Writes a date time.
	 */
	public void writeDateTime(DateTime dateTime) throws IOException;

	/**
	 * Writes a version.
	 */
	public void writeVersion(Version version) throws IOException;

	/**
	 * Writes a BaseList.
	 */
	public void writeList(BaseList list) throws IOException;
	
	/**
	 * Flushes the output.
	 */
	public void flush() throws IOException;

	/**
	 * Close is to be closed after usage.
	 */
	public void close() throws IOException;

}
