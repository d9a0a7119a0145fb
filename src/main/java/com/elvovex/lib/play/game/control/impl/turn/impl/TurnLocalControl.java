/*
 * Guards every turn-based game operation with a logon check and hands it on to a TurnLogic. Each
 * overriding method asks the UserValidator whether the logon is valid. If it is not, the method
 * throws a GameException carrying the "error.InvalidLogon[i18n]" key. Otherwise it forwards the
 * game and the logon's account to the matching TurnLogic method. The validator and logic also go
 * to the superclass, and are kept here so the turn-specific calls can reach them directly.
 */
package com.elvovex.lib.play.game.control.impl.turn.impl;

import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.GameLocalControl;
import com.elvovex.lib.play.game.control.impl.turn.TurnControl;
import com.elvovex.lib.play.game.control.impl.turn.TurnLogic;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.turn.TurnCoder;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;
import java.util.List;

/**
 * Turned based (de)compiling, storage and execution logic.
 * 
 */
public class TurnLocalControl extends GameLocalControl implements TurnControl {

    /**
     * Same validator handed to the superclass; it is used here for the logon check that opens
     * every turn method.
     */
    private UserValidator validator;
    private TurnLogic logic;
    
    public TurnLocalControl(UserValidator validator, TurnLogic logic) {
        super(validator, logic);

        this.validator = validator;
        this.logic = logic;
    }

    @Override
    public TurnCoder getCoder() {
        return logic.getCoder();
    }
    
    @Override
    public Object getWorld(Logon logon, Game game) throws GameException, IOException {
        // The check runs first so an invalid logon never reaches the logic. The same guard opens
        // every method below, and only the account, not the whole logon, is passed on.
        if (!validator.valid(logon)) throw new GameException("error.InvalidLogon[i18n]: Invalid logon.");
        return logic.getWorld(game, logon.getAccount());
    }
    
    @Override
    public Object getChange(Logon logon, Game game, long index) throws GameException, IOException {
        if (!validator.valid(logon)) throw new GameException("error.InvalidLogon[i18n]: Invalid logon.");
        return logic.getChange(game, logon.getAccount(), index);
    }

    @Override
    public List<Object> getChanges(Logon logon, Game game, long index, long endIndex) throws GameException, IOException {
        if (!validator.valid(logon)) throw new GameException("error.InvalidLogon[i18n]: Invalid logon.");
        // The index range is passed through unchanged; how index and endIndex bound the result is
        // decided by the logic.
        return logic.getChanges(game, logon.getAccount(), index, endIndex);
    }

    @Override
    public void submit(Logon logon, Game game, Object entry) throws GameException, IOException {
        if (!validator.valid(logon)) throw new GameException("error.InvalidLogon[i18n]: Invalid logon.");
        logic.submit(game, logon.getAccount(), entry);
    }

    @Override
    public void reset(Logon logon, Game game) throws GameException, IOException {
        if (!validator.valid(logon)) throw new GameException("error.InvalidLogon[i18n]: Invalid logon.");
        logic.reset(game, logon.getAccount());
    }

    @Override
    public void command(Logon logon, Game game, Object command) throws GameException, IOException {
        if (!validator.valid(logon)) throw new GameException("error.InvalidLogon[i18n]: Invalid logon.");
        logic.command(game, logon.getAccount(), command);
    }

    @Override
    public void start(Logon logon, Game game) throws GameException, IOException {
        if (!validator.valid(logon)) throw new GameException("error.InvalidLogon[i18n]: Invalid logon.");
        logic.start(game, logon.getAccount());
    }

    @Override
    public void update(Logon logon, Game game) throws GameException, IOException {
        if (!validator.valid(logon)) throw new GameException("error.InvalidLogon[i18n]: Invalid logon.");
        logic.update(game, logon.getAccount());
    }

}
