/*
 * Holds the settings of one realm as a mutable bean. It has a numeric id, a name, restrictions, a
 * version, and three engine/argument string pairs for wall, mode and game, with mode and game each
 * also typed by a ModeType or GameType. Every accessor reads or writes one field directly, with no
 * validation, copying or cross-checks, so callers fill it field by field and may leave any part
 * unset.
 */
package com.elvovex.lib.play.meta.model;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.game.model.GameType;
import com.elvovex.lib.play.mode.model.ModeType;

/**
 * Realm or also called a "game mode".
 * 
 */
public class Realm {

	/**
	 * Zero until setId is called, since a long field defaults to 0; nothing here keeps ids unique.
	 */
	private long id;
	
	private String name;
	
	/**
	 * Held by reference: setRestrictions and getRestrictions pass the same BitGroup object, so
	 * later changes made to it through either side show in this realm.
	 */
	private BitGroup restrictions;
	
	private Version version;
	
	/**
	 * Each engine string pairs with the arguments field below it; the two are set separately and
	 * nothing ties them, so one may be null while the other is set.
	 */
	private String wallEngine;
	private String wallArguments;
	
	private ModeType modeType;
	private String modeEngine;	
	private String modeArguments;
	
	private GameType gameType;
	private String gameEngine;
	private String gameArguments;
	
	/**
	 * Gets the id that identifies the game mode.
	 * 
	 * @return id
	 */
	public long getId() {
		return id;
	}
	
	/**
	 * Sets the id that identifies the game mode.
	 * 
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public BitGroup getRestrictions() {
		return restrictions;
	}
	
	public void setRestrictions(BitGroup restrictions) {
		this.restrictions = restrictions;
	}
	
	public Version getVersion() {
		return version;
	}
	
	public void setVersion(Version version) {
		this.version = version;
	}
	
	public String getWallEngine() {
		return wallEngine;
	}
	
	public void setWallEngine(String wallEngine) {
		this.wallEngine = wallEngine;
	}
	
	public String getWallArguments() {
		return wallArguments;
	}
	
	public void setWallArguments(String wallArguments) {
		this.wallArguments = wallArguments;
	}
	
	public ModeType getModeType() {
		return modeType;
	}
	
	public void setModeType(ModeType modeType) {
		this.modeType = modeType;
	}
	
	public String getModeEngine() {
		return modeEngine;
	}
	
	public void setModeEngine(String modeEngine) {
		this.modeEngine = modeEngine;
	}
	
	public String getModeArguments() {
		return modeArguments;
	}
	
	public void setModeArguments(String modeArguments) {
		this.modeArguments = modeArguments;
	}
	
	public GameType getGameType() {
		return gameType;
	}
	
	public void setGameType(GameType gameType) {
		this.gameType = gameType;
	}
	
	public String getGameEngine() {
		return gameEngine;
	}
	
	public void setGameEngine(String gameEngine) {
		this.gameEngine = gameEngine;
	}
	
	public String getGameArguments() {
		return gameArguments;
	}
	
	public void setGameArguments(String gameArguments) {
		this.gameArguments = gameArguments;
	}

}
