package com.fentador.android.control;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stores a list of instructions. It is used for store tutorial instructions.
 */
public class InstructionList extends ArrayList<Instruction> implements Serializable {

}
