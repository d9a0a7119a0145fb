/*
 * Steps through an instruction list using a progress index. An instruction with no trigger
 * advances on handleNext, while one with a trigger advances only when handle receives an equal
 * string. Every advance and every new list notifies the registered listeners, which can then read
 * the current instruction. With no list, or once progress passes the end, the current instruction
 * is null and both handlers do nothing.
 */
package com.elvovex.lib.disp.tutorial.model;

import java.util.ArrayList;
import java.util.List;

public class Tutorial {

	private InstructionList instructions;

	private int progress;
	
	private List<TutorialListener> listeners = new ArrayList<TutorialListener>();
	
	public Tutorial(InstructionList instructions) {
		setInstructions(instructions);
	}
	
	public Tutorial() {
		this(null);
	}
	
	public void handleNext() {
		// if not trigger, move on
		Instruction instruction = getInstruction();
		if ((instruction != null) && (instruction.getTrigger() == null)) {
			this.progress++;
			notifyTutorialListeners();
		}
	}
	
	public void handle(String trigger) {
		// if trigger, then we check...
		Instruction instruction = getInstruction();
		// When there is a current instruction, a null trigger throws NullPointerException.
		if ((instruction != null) && (trigger.equals(instruction.getTrigger()))) {
			this.progress++;
			notifyTutorialListeners();
		}
	}
	
	public Instruction getInstruction() {
		return (instructions != null) && (progress < instructions.size()) ? instructions.get(progress) : null;
	}
	
	public InstructionList getInstructions() {
		return instructions;
	}
	
	/**
	 * Progress resets to 0, so the new list starts at its first entry. Listeners fire even for a
	 * null list; during construction none are registered yet.
	 */
	public void setInstructions(InstructionList instructions) {
		this.instructions = instructions;
		// reset progress
		this.progress = 0;
		notifyTutorialListeners();
	}
	
	public void addTutorialListener(TutorialListener listener) {
		listeners.add(listener);
	}
	
	public void removeTutorialListener(TutorialListener listener) {
		listeners.remove(listener);
	}

	private void notifyTutorialListeners() {
		for (TutorialListener listener : listeners) {
			listener.handleTutorial();
		}
	}
	
	public static interface TutorialListener {
		
		public void handleTutorial();
		
	}
}
