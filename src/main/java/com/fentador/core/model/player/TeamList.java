/*
 * A serializable ArrayList of teams; the list constructor copies the given elements into a new
 * list.
 */
package com.fentador.core.model.player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamList extends ArrayList<Team> implements Serializable {

	public TeamList() {
		
	}
	
	public TeamList(List<Team> list) {
		super(list);
	}
	
}
