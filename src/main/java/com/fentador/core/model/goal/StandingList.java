/*
 * Base list type for ranked standings, kept serializable.
 */
package com.fentador.core.model.goal;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class StandingList<E> extends ArrayList<E> implements Serializable {
}
