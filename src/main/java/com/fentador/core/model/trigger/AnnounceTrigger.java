/*
 * Trigger that announces a stored text: when it fires, it builds one announce event carrying the
 * text, executes it against the world at once and returns it in a fresh list.
 */
package com.fentador.core.model.trigger;

import com.fentador.core.model.World;
import com.fentador.core.model.event.AnnounceEvent;
import com.fentador.core.model.event.EventList;

public class AnnounceTrigger extends Trigger {	
	private String text;
	
	@Override
	protected EventList createEvents(World world) {
		EventList events = new EventList();
		AnnounceEvent e = new AnnounceEvent();
		e.setText(text);
		events.add(e);
		e.execute(world);
		return events;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	public String getName() {
		return "label.Announcement[i18n]: Announcement";
	}
	
	public String getInfo() {
		String txt = getText();
		int len = 25;
		// Shows at most the first 25 characters, so a 40-character text is cut to 25 and a
		// 10-character text comes back whole.
		return txt.substring(0, txt.length() > len ? len : txt.length());
	}
	
}
