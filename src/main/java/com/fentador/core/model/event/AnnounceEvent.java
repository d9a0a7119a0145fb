/*
 * Carries announcement text only. Executing it leaves the world unchanged, so the text is read
 * only through its getter.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;

public class AnnounceEvent extends Event {

	private String text;
	
	@Override
	public void execute(World world) {
		// do nothing
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
