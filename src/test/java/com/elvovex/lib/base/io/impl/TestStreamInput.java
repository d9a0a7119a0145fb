/*
 * Checks that StreamInput reads back, in the same order, every type that StreamOutput writes. The
 * test writes values into a byte buffer, including nulls, partial byte arrays, special types and
 * each list class. It then reads them from a fresh stream and finally expects end-of-file. Reads
 * must follow the same order as the writes, since the stream carries no field names.
 */
package com.elvovex.lib.base.io.impl;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Gender;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.base.type.list.BoolList;
import com.elvovex.lib.base.type.list.ByteList;
import com.elvovex.lib.base.type.list.DoubleList;
import com.elvovex.lib.base.type.list.FloatList;
import com.elvovex.lib.base.type.list.IntList;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import org.junit.Assert;
import org.junit.Test;

public class TestStreamInput {

	/**
	 * StreamInput reads back every type that StreamOutput writes, nulls included.
	 */
	@Test
	public void testReadsWhatStreamOutputWrites() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The stream has a fixed order, so reading any value in a different order would misread
		// every value after it.
		Output output = new StreamOutput(bytes);
		output.writeBool(true);
		output.writeByte((byte)-7);
		output.writeInt(-123456);
		// Long.MIN_VALUE checks that the full 64 bits survive, including the sign bit.
		output.writeLong(Long.MIN_VALUE);
		output.writeFloat(1.5f);
		output.writeDouble(-2.25);
		// A null array is written with its own marker, so reading it must give null rather than an
		// empty array.
		output.writeBytes(null);
		output.writeBytes(new byte[] {1, 2, 3});
		// Writes only bytes 8 and 7, taken from offset 1 with length 2.
		output.writeBytes(new byte[] {9, 8, 7, 6}, 1, 2);
		output.writeDateTime(new DateTime(1234567890123L));
		output.writeDateTime(null);
		output.writeVersion(new Version(1, 2, 3));
		// 0x81 sets both the highest and the lowest bit of a byte.
		output.writeBitGroup(new BitGroup(0x81));
		output.writeGender(Gender.FEMALE);
		StringList strings = new StringList();
		strings.add("a");
		// A null element inside a list is written too and must come back as null.
		strings.add(null);
		output.writeList(strings);
		output.writeList(null);
		BoolList bools = new BoolList();
		bools.add(false);
		output.writeList(bools);
		ByteList byteList = new ByteList();
		byteList.add((byte)5);
		output.writeList(byteList);
		IntList ints = new IntList();
		ints.add(42);
		output.writeList(ints);
		LongList longs = new LongList();
		longs.add(43L);
		output.writeList(longs);
		FloatList floats = new FloatList();
		floats.add(0.5f);
		output.writeList(floats);
		DoubleList doubles = new DoubleList();
		doubles.add(0.25);
		output.writeList(doubles);
		// The flush pushes any buffered bytes into the array before they are read.
		output.flush();

		Input input = new StreamInput(new ByteArrayInputStream(bytes.toByteArray()));
		Assert.assertTrue(input.readBool());
		Assert.assertEquals(-7, input.readByte());
		Assert.assertEquals(-123456, input.readInt());
		Assert.assertEquals(Long.MIN_VALUE, input.readLong());
		Assert.assertEquals(1.5f, input.readFloat(), 0);
		Assert.assertEquals(-2.25, input.readDouble(), 0);
		Assert.assertNull(input.readBytes());
		Assert.assertArrayEquals(new byte[] {1, 2, 3}, input.readBytes());
		byte[] raw = new byte[3];
		// The two stored bytes fill raw[1] and raw[2] and leave raw[0] at 0.
		input.readBytes(raw, 1, 2);
		Assert.assertArrayEquals(new byte[] {0, 8, 7}, raw);
		Assert.assertEquals(1234567890123L, input.readDateTime().getTimestamp());
		Assert.assertNull(input.readDateTime());
		// The version compares as the dotted string "1.2.3" built from its parts.
		Assert.assertEquals("1.2.3", input.readVersion().getString());
		Assert.assertEquals(0x81, input.readBitGroup().getBits());
		Assert.assertEquals(Gender.FEMALE, input.readGender());
		// The right list class comes back from the stream alone, so the cast to StringList must
		// succeed.
		Assert.assertArrayEquals(new String[] {"a", null}, ((StringList)input.readList()).toArray());
		Assert.assertNull(input.readList());
		Assert.assertArrayEquals(new Boolean[] {false}, ((BoolList)input.readList()).toArray());
		Assert.assertArrayEquals(new Byte[] {5}, ((ByteList)input.readList()).toArray());
		Assert.assertArrayEquals(new Integer[] {42}, ((IntList)input.readList()).toArray());
		Assert.assertArrayEquals(new Long[] {43L}, ((LongList)input.readList()).toArray());
		Assert.assertArrayEquals(new Float[] {0.5f}, ((FloatList)input.readList()).toArray());
		Assert.assertArrayEquals(new Double[] {0.25}, ((DoubleList)input.readList()).toArray());
		try {
			// Every written byte has now been read, so one more read must hit the end and throw
			// EOFException.
			input.readByte();
			Assert.fail("read past the end");
		} catch (EOFException e) {
			// expected
		}
	}

}
