/*
 * Serializable, ordered list of tutorial instructions, built either empty or from rows of strings.
 */
package com.elvovex.lib.disp.tutorial.model;

import java.io.Serializable;
import java.util.ArrayList;

public class InstructionList extends ArrayList<Instruction> implements Serializable {
	
	public InstructionList() {
		super();
	}
	
	/**
	 * Each row needs at least three strings; the first three go, in order, to the Instruction
	 * constructor, and any extra entries are ignored.
	 */
	public InstructionList(String[][] instructions) {
		for (int i = 0; i < instructions.length; i++) {
			add(new Instruction(instructions[i][0], instructions[i][1], instructions[i][2]));
		}
	}
	
}
