/*
 * Drives a two-step tutorial with proceed, for the tutorial button, and handle, for a game action,
 * and checks which of the two moves each step on.
 */
package com.fentador.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TestTutorial {

	@Test
	public void aStepWithATriggerWaitsForThatActionAloneAndTheLastStepEndsIt() {
		Tutorial tutorial = new Tutorial();
		InstructionList instructions = new InstructionList();
		instructions.add(new Instruction("recruit", "Top", "Recruit"));
		instructions.add(new Instruction("end", "Panel", null));
		tutorial.setInstructions(instructions);

		// neither the tutorial button nor another action passes a step that waits for an action
		tutorial.proceed();
		tutorial.handle("Move");
		assertEquals("recruit", tutorial.getInstruction().getText());
		tutorial.handle("Recruit");
		assertEquals("end", tutorial.getInstruction().getText());
		// nor does an action pass a step that waits for the button
		tutorial.handle("Recruit");
		assertEquals("end", tutorial.getInstruction().getText());
		// The last step waits for the button, and passing it leaves no instruction, which ends the
		// tutorial.
		tutorial.proceed();
		assertNull(tutorial.getInstruction());
	}
}
