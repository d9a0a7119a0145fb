/*
 * Steps through an instruction list by index and tells registered listeners whenever the current
 * instruction changes. proceed advances past an instruction that has no trigger. An instruction
 * with a trigger advances only through handle with an equal trigger string. Once the index passes
 * the end, getInstruction returns null and both calls do nothing.
 */
package com.fentador.android.control;

import java.util.ArrayList;
import java.util.List;

public class Tutorial {
	
	/** A list of listeners. */
	private List<TutorialListener> listeners = new ArrayList<TutorialListener>();
	
	/** The current instructions. */
	private InstructionList instructions;
	
	/** The progression of the tutorial. */
	private int progress;
	
	/**
	 * Proceed in this tutorial.
	 */
	public void proceed() {
		Instruction current = getInstruction();
		// Take the list [A with no trigger, B with trigger "x"]. proceed moves from A to B, and a
		// second proceed does nothing. handle("x") then moves past B, so getInstruction returns
		// null.
		if ((current != null) && (current.getTrigger() == null)) {
			// tutorial is waiting for our reaction...
			progress++;
			
			notifyTutorialListeners();
		}
	}
	
	/**
	 * Handle this tutorial.
	 */
	public void handle(String trigger) {
		Instruction current = getInstruction();
		if ((current != null) && trigger.equals(current.getTrigger())) {
			// tutorial is waiting for our reaction...
			progress++;
			
			notifyTutorialListeners();
		}
	}

	
	/**
	 * Returns the current instruction or null if tutorial is finished (or not running).
	 */
	public Instruction getInstruction() {
		if ((instructions == null) || (progress >= instructions.size())) {
			return null;
		} else {
			return instructions.get(progress);
		}
	}

	/**
	 * Returns the current instruction list.
	 */
	public InstructionList getInstructions() {
		return instructions;
	}


	/**
	 * Sets a new instruction list (resets the progression).
	 */
	public void setInstructions(InstructionList instructions) {
		this.instructions = instructions;
		this.progress = 0;
		
		notifyTutorialListeners();
	}

	/**
	 * Adds a tutorial listener.
	 * @param listener The listener to call.
	 */
	public void addTutorialListener(TutorialListener listener) {
		this.listeners.add(listener);
	}
	
	/**
	 * Removes a tutorial listener.
	 * @param listener The listener to remove.
	 */
	public void removeTutorialListener(TutorialListener listener) {
		this.listeners.remove(listener);
	}
	
	private void notifyTutorialListeners() {
		// Listeners run synchronously, in the order they were added.
		for (TutorialListener listener : this.listeners) {
			listener.handleTutorial();
		}
	}

	
	public interface TutorialListener {
		
		public void handleTutorial();
		
	}
	
}
