/*
 * Round-trip test of string serialization: strings are written through StreamOutput into a memory
 * buffer and read back through StreamInput from those bytes. They are compared in the order they
 * were written, since values are read one after another.
 */
package com.elvovex.lib.base.io;

import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Assert;
import org.junit.Test;

/**
 * Serial IO test.
 *
 */
public class TestIO {

	@Test
	public void testAll() throws Exception {
		// string test
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		Output output = new StreamOutput(outputStream);
		
		output.writeString("sample string.");
		// Null must come back as null, distinct from the empty string written next.
		output.writeString(null);
		output.writeString("");
		
		StringBuilder sb = new StringBuilder();
		// 10000 copies of a 33-character piece give a 330000-character string, checking that long
		// values survive the round trip.
		for (int i = 0; i < 10000; i++) {
			sb.append("abcdefghijklmon01820sdkf-34sdfo7r");
		}
		output.writeString(sb.toString());
		
		
		ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
		Input input = new StreamInput(inputStream);
		
		Assert.assertEquals("Verifying correct input.", "sample string.", input.readString());
		Assert.assertEquals("Verifying correct input.", null, input.readString());
		Assert.assertEquals("Verifying correct input.", "", input.readString());
		Assert.assertEquals("Verifying correct input.", sb.toString(), input.readString());
	}
	
}
