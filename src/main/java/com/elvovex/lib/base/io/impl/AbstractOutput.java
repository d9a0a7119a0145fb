/*
 * Encodes composite values into the primitive writes a subclass supplies. It always emits a
 * boolean presence flag first, so AbstractInput can restore null. The order of writes in each
 * method is the layout the reader expects, so the two classes must change together.
 */
package com.elvovex.lib.base.io.impl;

import com.elvovex.lib.base.io.Output;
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
 * Basic functionality to write to a source.
 */
public abstract class AbstractOutput implements Output {


	@Override
	public void writeDateTime(DateTime dateTime) throws IOException {
		// note: may be null which we need to take into account.
		if (dateTime != null) {
			writeBool(true);
			// Only the timestamp is kept, and readDateTime rebuilds the value from it.
			writeLong(dateTime.getTimestamp());
		}
		else {
			writeBool(false);
		}
	}


	@Override
	public void writeList(BaseList list) throws IOException {
		if (list != null) {
			writeBool(true);
			int size = list.size();
			// The size is written before the type code, which is the order readList reads them in.
			writeInt(size);
			
			// The instanceof checks choose the type code, 0 to 6. Each branch writes its code and
			// then every element with the matching primitive writer, so an IntList holding 2 and 5
			// becomes true, 2, 3, 2, 5.
			if (list instanceof StringList) { // string list
				StringList theList = (StringList) list;
				writeByte((byte) 0);
				for (int i = 0; i < size; i++) writeString(theList.get(i));
			}
			else if (list instanceof BoolList) { // bool list
				BoolList theList = (BoolList) list;
				writeByte((byte) 1);
				for (int i = 0; i < size; i++) writeBool(theList.get(i));
			}
			else if (list instanceof ByteList) { // byte list
				ByteList theList = (ByteList) list;
				writeByte((byte) 2);
				for (int i = 0; i < size; i++) writeByte(theList.get(i));
			}
			else if (list instanceof IntList) { // int list
				IntList theList = (IntList) list;
				writeByte((byte) 3);
				for (int i = 0; i < size; i++) writeInt(theList.get(i));
			}
			else if (list instanceof LongList) { // long list
				LongList theList = (LongList) list;
				writeByte((byte) 4);
				for (int i = 0; i < size; i++) writeLong(theList.get(i));
			}
			else if (list instanceof FloatList) { // float list
				FloatList theList = (FloatList) list;
				writeByte((byte) 5);
				for (int i = 0; i < size; i++) writeFloat(theList.get(i));
			}
			else if (list instanceof DoubleList) { // double list
				DoubleList theList = (DoubleList) list;
				writeByte((byte) 6);
				for (int i = 0; i < size; i++) writeDouble(theList.get(i));
			}
			else {
				// By this point the flag and the size are already written, so the output holds a
				// partial record when this throws.
				throw new RuntimeException("List is not supported (provide your own implementation): " + list);
			}
		}
		else {
			writeBool(false);
		}
	}


	@Override
	public void writeVersion(Version version) throws IOException {
		// note: may be null which we need to take into account.
		if (version != null) {
			writeBool(true);
			// The version is carried as its string form and parsed back through the Version
			// constructor.
			writeString(version.getString());
		}
		else {
			writeBool(false);
		}
	}


	@Override
	public void writeBitGroup(BitGroup bitGroup) throws IOException {
		// note: may be null which we need to take into account.
		if (bitGroup != null) {
			writeBool(true);
			// Only the int bits are stored, and readBitGroup rebuilds the group from them.
			writeInt(bitGroup.getBits());
		}
		else {
			writeBool(false);
		}
	}


	@Override
	public void writeGender(Gender gender) throws IOException {
		// note: may be null which we need to take into account.
		if (gender != null) {
			writeBool(true);
			// The ordinal is stored, so reordering the Gender constants changes what existing data
			// decodes to.
			writeInt(gender.ordinal());
		}
		else {
			writeBool(false);
		}
	}


}
