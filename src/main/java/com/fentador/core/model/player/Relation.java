/*
 * Seven diplomatic relations, each carrying a display name, a translation key, a color value and
 * three flags: formal, cancelable and attackable. Only NEUTRAL and AT_WAR are attackable, and
 * these two are also the only ones that are not formal. CEASE_FIRE is the only formal relation
 * that is not cancelable. Diplomacy treats NEUTRAL as the absence of any relation.
 */
package com.fentador.core.model.player;

import java.io.Serializable;

public enum Relation implements Serializable {
	
	NEUTRAL				("Neutral", 				"label.Neutral[i18n]: Neutral", 			0xFFF8F8F8, false, false, true),
	ALLIANCE			("Alliance", 				"label.Alliance[i18n]: Alliance", 			0xFF00FF00, true,  true,  false),
	AT_WAR				("At War", 					"label.AtWar[i18n]: At War", 				0xFFFF0000, false, false, true),
	AT_PEACE			("Peace Treaty", 			"label.PeaceTreaty[i18n]: Peace Treaty",	0xFF00AEEF, true,  true,  false),
	CEASE_FIRE			("Cease Fire", 				"label.CeaseFirle[i18n]: Cease Fire",		0xFFF8F8F8, true,  false, false),
	VASSAL_MASTER   	("Overlord", 				"label.Overlord[i18n]: Overlord",			0xFF00AEEF, true,  true,  false),
	VASSAL_SLAVE   		("Vassal", 					"label.Vassal[i18n]: Vassal",				0xFF00AEEF, true,  true,  false);
	
	
	private final String name;
	private final String i18n;
	private final int color;
	/**
	 * Set once in the constructor and exposed only through getters.
	 */
	private boolean formal;
	private boolean cancelable;
	private boolean attackable;
	
	private Relation(String name, String i18n, int color, boolean formal, boolean cancelable, boolean attackable) {
		this.name = name;
		this.i18n = i18n;
		this.color = color;
		this.formal = formal;
		this.cancelable = cancelable;
		this.attackable = attackable;
	}

	public String getName() {
		return name;
	}
	
	public String geti18n() {
		return i18n;
	}
	
	public int getColor() {
		return color;
	}
	
	public boolean isFormal() {
		return formal;
	}
	
	public boolean isCancelable() {
		return cancelable;
	}
	
	public boolean isAttackable() {
		return attackable;
	}
	
}
