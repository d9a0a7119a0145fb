/*
 * Decodes composite values from the primitive reads a subclass supplies. Each reader first reads a
 * presence flag and returns null when it is false; otherwise it reads the payload in the same
 * order the matching AbstractOutput writer emitted it. Subclasses supply readBool, readInt,
 * readLong, readString and the other primitives, so one layout serves streams, object buffers and
 * strings alike.
 */
package com.elvovex.lib.base.io.impl;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Gender;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.base.type.list.BaseList;
import com.elvovex.lib.base.type.list.BoolList;
import com.elvovex.lib.base.type.list.ByteList;
import com.elvovex.lib.base.type.list.DoubleList;
import com.elvovex.lib.base.type.list.FloatList;
import com.elvovex.lib.base.type.list.IntList;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;

import java.io.IOException;

/** 
 * Basic functionality to read from a source.
 */
public abstract class AbstractInput implements Input {


	@Override
	public DateTime readDateTime() throws IOException {
		// A DateTime is carried as its long timestamp behind the flag, and only the timestamp is
		// used to rebuild it.
		return readBool() ? new DateTime(readLong()) : null;
	}


	@Override
	public BaseList readList() throws IOException {
		BaseList list;
		if (readBool()) {
			int size = readInt();
			
			// The element count comes before the type code, matching writeList. Codes 0 to 6
			// select the element type in the order of the cases below.
			byte listType = readByte();
			switch (listType) {
			case 0: // string list
				StringList stringList = new StringList();
				for (int i = 0; i < size; i++) {
					stringList.add(readString());
				}
				list = stringList; break;
			case 1: // bool list
				BoolList boolList = new BoolList();
				for (int i = 0; i < size; i++) {
					boolList.add(new Boolean(readBool()));
				}
				list = boolList; break;
			case 2: // byte list
				ByteList byteList = new ByteList();
				for (int i = 0; i < size; i++) {
					byteList.add(new Byte(readByte()));
				}
				list = byteList; break;
			case 3: // int list
				IntList intList = new IntList();
				for (int i = 0; i < size; i++) {
					intList.add(new Integer(readInt()));
				}
				list = intList; break;
			case 4: // long list
				LongList longList = new LongList();
				for (int i = 0; i < size; i++) {
					longList.add(new Long(readLong()));
				}
				list = longList; break;
			case 5: // float list
				FloatList floatList = new FloatList();
				for (int i = 0; i < size; i++) {
					floatList.add(new Float(readFloat()));
				}
				list = floatList; break;
			case 6: // double list
				DoubleList doubleList = new DoubleList();
				for (int i = 0; i < size; i++) {
					doubleList.add(new Double(readDouble()));
				}
				list = doubleList; break;
			// An unknown code leaves the element data unread, so reading cannot go on past this
			// point.
			default: throw new RuntimeException("List type not supported: " + listType);
			}
		}
		else {
			list = null;
		}
		return list;
	}
	
	
	@Override
	public Version readVersion() throws IOException {
		// The version is rebuilt from the string that writeVersion stored.
		return readBool() ? new Version(readString()) : null;
	}

	
	@Override
	public BitGroup readBitGroup() throws IOException {
		return readBool() ? new BitGroup(readInt()) : null;
	}

	
	@Override
	public Gender readGender() throws IOException {
		// The int is an index into Gender.values(), the ordinal written by writeGender. A value
		// outside the range of constants throws ArrayIndexOutOfBoundsException.
		return readBool() ? Gender.values()[readInt()] : null;
	}


}
