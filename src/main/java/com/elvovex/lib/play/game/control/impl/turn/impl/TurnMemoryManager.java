/*
 * Builds a TurnManager over a TurnMemoryControl so a turn-based game can run entirely in memory.
 * The public constructors either decode a saved world from input or take a fresh world, both
 * through the machine. The private constructor then hands the control and its session, game, wall
 * and note controls to the superclass. save casts the stored control back to GameMemoryControl and
 * writes its state.
 */
package com.elvovex.lib.play.game.control.impl.turn.impl;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.GameMemoryControl;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.play.game.model.turn.TurnMachine;

import java.io.IOException;

/**
 * Memory based manager.
 *
 */
public class TurnMemoryManager extends TurnManager {

    /**
     * Creates the manager from input stream data. 
     * @param input
     * @param machine
     * @throws GameException
     * @throws IOException
     */
    public TurnMemoryManager(Input input, TurnMachine machine) throws GameException, IOException {
        // memory manager
        this(new TurnMemoryControl(input, machine));
    }

    /**
     * Creates a new manager for the given machine. 
     * @param world
     * @param machine
     * @throws GameException
     */
    public TurnMemoryManager(Object world, TurnMachine machine) throws GameException, IOException {
        // memory manager
        this(new TurnMemoryControl(world, machine));
    }
    
    /**
     * The control must exist before super is called, because every superclass argument is read
     * from it; chaining through this constructor makes that possible.
     */
    private TurnMemoryManager(TurnMemoryControl control) {
        // setup
        super(control, control.getUserSession(), control.getGame(), control.getWallControl(), control.getNoteControl());
    }
    
    /**
     * Saves the state of the manager to the given output stream.
     * @param output
     * @throws IOException
     */
    public void save(Output output) throws IOException {
        ((GameMemoryControl) super.getControl()).save(output);
    }
    
    
}
