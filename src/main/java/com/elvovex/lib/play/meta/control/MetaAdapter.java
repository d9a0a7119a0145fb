package com.elvovex.lib.play.meta.control;

/**
 * A meta adapter simply supplies the functionality in regards to the
 * generic functionality such as rules for the particular game. It is used
 * by the control implementation.
 */
public interface MetaAdapter {
}
