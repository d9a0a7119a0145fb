package com.elvovex.lib.data.payload.model;

import java.util.ArrayList;

/**
 * An in-memory list of payloads; list calls load every matching row, blob bytes included, at once.
 */
public class PayloadList extends ArrayList<Payload> {
	

	//TODO: WOULD BE BETTER TO CREATE A LIST HERE, WHICH DOESN'T JUST OFFER AN IN-MEMORY IMPLEMENTATION
	// BUT A ACCESS IMPLEMENTATION TO ACCESS ONLY A PART AT ONE TIME ... THIS WAY WE CAN AVOID MAXING OUT RAM.
	

}
