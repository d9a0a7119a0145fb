/*
 * Encodes values into binary through a DataOutputStream wrapped around the given stream, using
 * that class's big-endian fixed widths for the primitives. Strings and byte arrays get their own
 * null markers and length headers here, while the composite types come from AbstractOutput.
 */
package com.elvovex.lib.base.io.impl;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** 
 * Data output written into a stream.
 * 
 *
 */
public class StreamOutput extends AbstractOutput {

	
	/**
	 * Kept so that subclasses such as ByteArrayOutput can reach the underlying stream.
	 */
	protected OutputStream outputStream;
	private DataOutputStream output;

	
	public StreamOutput(OutputStream outputStream) {
		this.outputStream = outputStream;
		this.output = new DataOutputStream(outputStream);
	}
	
	
	@Override
	public void writeString(String stringValue) throws IOException {
		// note: may be null which we need to take into account.
		if (stringValue != null) {
			output.writeBoolean(true);
			
			// chunking string to avoid UTF-8 encoding limitation (that's the 21845)
			int chunks = (stringValue.length() + 21845 - 1) / 21845;
			output.writeShort(chunks);

			if (chunks == 1) {
				output.writeUTF(stringValue);
			}
			else {
				int start = 0;
				for (int i = 0; i < chunks; i++) {
					// encode chunk
					int end = start + 21845;
					// The last chunk is cut at the end of the string, for example 43690 to 50000.
					if (end > stringValue.length()) end = stringValue.length();
					output.writeUTF(stringValue.substring(start, end));
					start += 21845;
				}
			}
		}
		else {
			output.writeBoolean(false);
		}
	}


	@Override
	public void writeBool(boolean boolValue) throws IOException {
		output.writeBoolean(boolValue);
	}


	@Override
	public void writeByte(byte byteValue) throws IOException {
		output.writeByte(byteValue);
	}


	@Override
	public void writeInt(int intValue) throws IOException {
		output.writeInt(intValue);
	}


	@Override
	public void writeLong(long longValue) throws IOException {
		output.writeLong(longValue);
	}


	@Override
	public void writeFloat(float floatValue) throws IOException {
		output.writeFloat(floatValue);
	}


	@Override
	public void writeDouble(double doubleValue) throws IOException {
		output.writeDouble(doubleValue);
	}


	@Override
	public void writeBytes(byte[] bytes) throws IOException {
		// note: may be null which we need to take into account.
		if (bytes != null) {
			output.writeInt(bytes.length);
			output.write(bytes);
		}
		else {
			// A length of -1 marks null, which keeps it distinct from an empty array of length 0.
			output.writeInt(-1);
		}
	}


	@Override
	public void writeBytes(byte[] bytes, int off, int len) throws IOException {
		// Writes raw bytes with no length header, so the reader must already know len.
		output.write(bytes, off, len);
	}


	@Override
	public void flush() throws IOException {
		output.flush();
	}

	
	@Override
	public void close() throws IOException {
		output.close();
	}


}
