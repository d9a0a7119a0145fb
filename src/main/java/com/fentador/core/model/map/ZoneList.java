package com.fentador.core.model.map;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Named list type of zones.
 */
public class ZoneList extends ArrayList<Zone> implements Serializable {

}
