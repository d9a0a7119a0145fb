/*
 * A fixed table pairs each smiley text with the file name of its image. getSmileys lists the texts
 * in table order, and getIcon loads an image on first request and caches it, null included, in a
 * map guarded by the class lock.
 */
package com.elvovex.lib.base.gui.swing.image;

import com.elvovex.lib.base.type.list.StringList;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

/**
 * The smileys text can hold and their images (jar:conf/image/smiley/&lt;name&gt;.png).
 */
public final class SmileyUtility {

	private static final String[][] SMILEYS = {
		{":-)", "smile"},
		{";-)", "wink"},
		{":-(", "sad"},
		{":-D", "laugh"},
		{":-P", "tongue"},
		{":-O", "surprise"},
	};

	private static Map<String, Image> icons = new HashMap<String, Image>();

	private SmileyUtility() {
		// statics only
	}

	/**
	 * Returns the smileys in the order they are to be replaced.
	 */
	public static StringList getSmileys() {
		StringList smileys = new StringList();
		for (int i = 0; i < SMILEYS.length; i++) {
			smileys.add(SMILEYS[i][0]);
		}
		return smileys;
	}

	/**
	 * Returns the image of the given smiley, or null if it is none.
	 */
	public static synchronized Image getIcon(String smiley) {
		// containsKey is used instead of get, so a null cached for an unknown text or a failed
		// load is not looked up again.
		if (!icons.containsKey(smiley)) {
			Image icon = null;
			for (int i = 0; i < SMILEYS.length; i++) {
				if (SMILEYS[i][0].equals(smiley)) {
					icon = ImageLoader.getImage("jar:conf/image/smiley/" + SMILEYS[i][1] + ".png");
				}
			}
			icons.put(smiley, icon);
		}
		return icons.get(smiley);
	}

}
