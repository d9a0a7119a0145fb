/*
 * An ArrayList of Land, used for a land's neighbors.
 */
package com.fentador.core.model.map;

import java.io.Serializable;
import java.util.ArrayList;

public class LandList extends ArrayList<Land> implements Serializable {

}
