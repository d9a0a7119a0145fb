/*
 * A serializable ArrayList of Song objects with no added behaviour.
 */
package com.fentador.core.model.map;

import java.io.Serializable;
import java.util.ArrayList;

public class SongList extends ArrayList<Song> implements Serializable {
	//marker
}
