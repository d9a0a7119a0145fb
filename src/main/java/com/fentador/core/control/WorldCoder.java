/*
 * Serialises turn data by delegating the world, change, and entry parts to WorldIO, ChangeIO, and
 * EntryIO. Each encode method casts its Object argument to the concrete type that its IO class
 * writes. An option is a single int. decodeCommand returns null and encodeCommand writes nothing.
 */
package com.fentador.core.control;

import com.fentador.core.model.World;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.event.EventList;
import com.fentador.core.transfer.ChangeIO;
import com.fentador.core.transfer.EntryIO;
import com.fentador.core.transfer.WorldIO;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.model.turn.TurnCoder;

import java.io.IOException;

public class WorldCoder implements TurnCoder {
	
	@Override public Object decodeWorld(Input in) throws IOException {
		return WorldIO.read(in);
	}

	@Override public void encodeWorld(Output out, Object worldIgnored) throws IOException {
		// Passing anything other than a World throws ClassCastException before any bytes are
		// written.
		World world = (World)worldIgnored;
		WorldIO.write(out, world);
	}
	
	@Override public Object decodeOption(Input in) throws IOException {
		return new Integer(in.readInt());
	}

	@Override public void encodeOption(Output out, Object option) throws IOException {
		// Unboxes the option, so a null option throws NullPointerException, and a non-Integer
		// option throws ClassCastException.
		out.writeInt((Integer)option);
	}
	
	@Override public Object decodeChange(Input in) throws IOException {
		return ChangeIO.read(in);
	}

	@Override public void encodeChange(Output out, Object changeIgnored) throws IOException {
		// A change must be an EventList.
		EventList change = (EventList)changeIgnored;
		ChangeIO.write(out, change);
	}

	@Override public Object decodeEntry(Input in) throws IOException {
		return EntryIO.read(in);
	}
	
	@Override public void encodeEntry(Output out, Object entryIgnored) throws IOException {
		// An entry must be an ActionList, which is the same type that Recorder collects.
		ActionList entry = (ActionList)entryIgnored;  
		EntryIO.write(out, entry);
	}

	@Override
	public Object decodeCommand(Input in) throws IOException {
		return null;
	}

	@Override
	public void encodeCommand(Output out, Object command) throws IOException {
		
	}

}
