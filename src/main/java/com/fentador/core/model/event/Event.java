/*
 * Root of all executable events. Each event applies its effect to the given world and is
 * serializable.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;

import java.io.Serializable;

public abstract class Event implements Serializable {
	public abstract void execute(World world);
}
