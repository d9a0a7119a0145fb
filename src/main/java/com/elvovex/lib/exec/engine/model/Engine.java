/*
 * Marker type for engines; it declares no methods.
 */
package com.elvovex.lib.exec.engine.model;

public interface Engine {
}
