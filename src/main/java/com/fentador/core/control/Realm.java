/*
 * Lists eight realms with ids 1 to 8 in declaration order. Each realm carries a name string and a
 * description string, each written as a key marked [i18n] followed by a default text after the
 * colon, plus an int colour. Only MOBILE has a map restriction array; every other realm passes
 * null, so callers of getMapRestrictions() must handle null.
 */
package com.fentador.core.control;

/**
 * The realms games can be hosted in. Each realm has an id, a name, a
 * description, a display color and optional map restrictions.
 */

public enum Realm {

	/**
	 * The only realm with a non-null restriction array, which holds the single map id 1.
	 */
	MOBILE(1, "label.Mobile[i18n]: Mobile", "text.RealmMobile[i18n]: The \"Mobile\" realm has a limited set of smaller size maps that also function on mobile devices. Currently, games created in this realm will be playable on Android and vice versa games created on Android will show up here.", 0xFFC671FF, new long[] { 1 }),
	CASUAL(2, "label.Casual[i18n]: Casual", "text.RealmCasual[i18n]: The \"Casual\" realm is for fun and casual games. Please play here if you are a novice or would like to escape the more competitive games.", 0xFFED7DED, null),
	STANDARD(3, "label.Standard[i18n]: Standard", "text.RealmStandard[i18n]: The \"Standard\" realm is for serious players. Games can get very competitive. Nevertheless, please treat other players with respect and watch your language!", 0xFFB5B5B5, null),
	CLAN(4, "label.Clan[i18n]: Clan", "text.RealmClan[i18n]: The \"Clan\" realm is designed for clans and clan members. If you are in a clan, please play here, if you are not in a clan, enter at your own risk.", 0xFFB5B5B5, null),
	TOURNEY(5, "label.Tourney[i18n]: Tourney", "text.RealmTourney[i18n]: The \"Tourney\" realm host the tournaments of Age of Conquest. This is also the place where the Championship tournaments happen!", 0xFF00BFF3, null),
	LEAGUE(6, "label.League[i18n]: League", "text.RealmLeague[i18n]: The \"League\" realm is for league games.", 0xFF00BFF3, null),
	LADDER(7, "label.Ladder[i18n]: Ladder", "text.RealmLadder[i18n]: The \"Ladder\" realm is for ladder games.", 0xFF00BFF3, null),
	/**
	 * Last constant; the ids rise by one from MOBILE, so a new realm added here would take id 9.
	 */
	AIWAR(8, "label.AIWar[i18n]: AI War", "text.RealmAIWar[i18n]: The \"AI War\" realm is where the AI battles happen. Compete with your AI against others for ultimate victory! ", 0xFF00BFF3, null);

	/**
	 * Held as a long, though all eight ids fit in an int.
	 */
	private final long id;
	private final String name;
	private final String description;
	private final int color;
	private long[] mapRestrictions;

	private Realm(long id, String name, String description, int color, long[] mapRestrictions) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.color = color;
		this.mapRestrictions = mapRestrictions;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Several realms share a colour value, STANDARD with CLAN, and TOURNEY with LEAGUE, LADDER and
	 * AIWAR, so the colour does not identify a realm.
	 */
	public int getColor() {
		return color;
	}

	public long[] getMapRestrictions() {
		// Returns the stored array itself, so a change made by one caller is seen by every later
		// call for that realm.
		return mapRestrictions;
	}

}
