package com.fentador.core.control;

import com.fentador.core.model.World;
import com.fentador.core.model.action.Action;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.event.Event;

import java.io.Serializable;

/**
 * An accumulator stores actions on a virtual copy of the game world
 * on top of the actual world.
 */
public final class Accumulator implements Serializable {

    private World world;
    private ActionList actions = new ActionList();
    private World actualWorld;

    /**
     * The constructor builds the virtual world at once, so getWorld never returns null.
     */
    public Accumulator(World world) {
        actualWorld = world;
        updateWorld();
    }

    /**
     * Returns the current virtual world including all actions
     * executed so far.
     *
     * @return The world including all current actions.
     */
    public World getWorld() {
        return world;
    }

    /**
     * Drops the last action executed.
     */
    void undo() {
        // Undo on an empty list does nothing. Actions cannot be reversed, so the virtual world is
        // rebuilt from the actual world without the last action.
        if (actions.size() > 0) {
            actions.remove(actions.size() - 1);
            updateWorld();
        }
    }

    /**
     * Adds an action to the list of actions and executes it on the virtual world.
     *
     * @param action The action to add.
     */
    void add(Action action) {
        actions.add(action);
        // Only the new action is applied, on top of the virtual world; no rebuild is needed.
        action.execute(world);
    }

    /**
     * Clears all accumulated actions.
     */
    void clear() {
        actions.clear();
        updateWorld();
    }

    /**
     * Executes the event on the actual world and keeps the virtual world in sync.
     *
     * @param event The event to execute.
     */
    void execute(Event event) {
        // The actual world changes first. With pending actions, the virtual world is rebuilt so
        // those actions replay on top of the event's result. With none, running the event on the
        // virtual world directly skips the clone.
        event.execute(actualWorld);
        if (actions.size() > 0) {
            updateWorld();
        }
        else {
            event.execute(world);
        }
    }

    /**
     * Actions run only on a clone, in the order added, so the actual world is never changed by
     * them.
     */
    private void updateWorld() {
        world = actualWorld.clone();
        for (Action action : actions) {
            action.execute(world);
        }
    }

    /**
     * This is the live list. Changing it does not rebuild the virtual world.
     */
    public ActionList getActions() {
        return actions;
    }

    /**
     * Subclasses of clazz also match. The result is a new list in the original order.
     */
    public ActionList getActions(Class<? extends Action> clazz) {
        ActionList actions = new ActionList();
        for (int i = 0; i < this.actions.size(); i++) {
            final Action action = this.actions.get(i);
            if (clazz.isAssignableFrom(action.getClass())) {
                actions.add(action);
            }
        }

        return actions;
    }

}
