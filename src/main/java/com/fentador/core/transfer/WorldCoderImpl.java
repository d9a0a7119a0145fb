/*
 * Adapts the TurnCoder interface to this model's binary formats. Worlds go to WorldIO, changes
 * (event lists) go to ChangeIO and entries (action lists) go to EntryIO, and each outgoing object
 * is cast to its concrete type first. Options travel as a single int. Commands are neither written
 * nor read: encoding writes nothing and decoding returns null.
 */
package com.fentador.core.transfer;

import com.fentador.core.model.World;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.event.EventList;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.model.turn.TurnCoder;

import java.io.IOException;

public class WorldCoderImpl implements TurnCoder {

  public Object decodeWorld(Input in) throws IOException {
    return WorldIO.read(in);
  }
  
  public void encodeWorld(Output out, Object world) throws IOException {
    // An argument that is not a World fails with ClassCastException before anything is written.
    WorldIO.write(out, (World) world);
  }
  
  public Object decodeOption(Input in) throws IOException {
    return new Integer(in.readInt());
  }

  public void encodeOption(Output out, Object option) throws IOException {
    out.writeInt(((Integer)option).intValue());    
  }
  
  public Object decodeCommand(Input in) throws IOException {
    return null;
  }
   
  public void encodeCommand(Output out, Object option) throws IOException {
  }
  
  public Object decodeChange(Input in) throws IOException  {
    return ChangeIO.read(in);
  }
  
  public void encodeChange(Output out, Object change) throws IOException {
    ChangeIO.write(out, (EventList) change);
  }
  
  public Object decodeEntry(Input in) throws IOException  {
    return EntryIO.read(in);
  }
  
  public void encodeEntry(Output out, Object entry) throws IOException {
    EntryIO.write(out, (ActionList) entry);
  }

}
