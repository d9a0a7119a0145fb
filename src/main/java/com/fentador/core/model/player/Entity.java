/*
 * Holds one side's game state, including an optional account, a name, a team, money, moves,
 * diplomacy, notices, a death turn and rating changes. Identity rests only on the name: equals,
 * hashCode and compareTo all compare names, which is how Diplomacy's TreeMaps find an entity.
 * getTitle reads this entity's vassal level from its Diplomacy and turns it into a translatable
 * title key. The four 0..100 settings are bounded in their setters, but morale is clamped while
 * the other three fall back to Scenario defaults.
 */
package com.fentador.core.model.player;

import com.fentador.core.model.map.Scenario;
import com.fentador.core.model.talk.NoticeList;
import com.fentador.core.model.world.Province;
import com.elvovex.lib.base.type.Gender;
import com.elvovex.lib.role.user.model.Account;

import java.io.Serializable;

public class Entity implements Comparable, Serializable {
	
	/**
	 * Null when no account is attached; EntityList.isFull counts living entities whose account is
	 * null.
	 */
	private Account account; //player account
	
	private String name;
	private int color;
	private Team team;
	
	private long money;
	private int moves;
	private Diplomacy diplomacy;
	
	private NoticeList noticeList; 
	
	/**
	 * A value of 0 means the entity is alive; any other value is taken as the turn it died.
	 */
	private int deathTurn; // 0 = alive
	private double ratingSeasonChange;
	private double ratingOverallChange;

	private Province rulerPosition; //province position
	
	private int morale; // 0=bad..100=good
	private int taxRate; // 0=low..100=high
	private int spendingEconomy; // 0=low..100=high
	private int spendingMilitary; // 0=low..100=high
	

	public Account getAccount() {
		return account;
	}
	public void setAccount(Account account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	
	public Team getTeam() {
		return team;
	}
	public void setTeam(Team team) {
		this.team = team;
	}

	public long getMoney() {
		return money;
	}
	public void setMoney(long money) {
		this.money = money;
	}
	
	public int getMoves() {
		return moves;
	}
	public void setMoves(int moves) {
		this.moves = moves;
	}
	
	public Diplomacy getDiplomacy() {
		return diplomacy;
	}
	public void setDiplomacy(Diplomacy diplomacy) {
		this.diplomacy = diplomacy;
	}
	
	public NoticeList getNoticeList() {
		return noticeList;
	}
	public void setNoticeList(NoticeList noticeList) {
		this.noticeList = noticeList;
	}
	
	public Province getRulerPosition() {
		return rulerPosition;
	}
	public void setRulerPosition(Province province) {
		this.rulerPosition = province;
	}
	
	public int getMorale() {
		return morale;
	}
	/**
	 * Clamps to 0..100: -5 is stored as 0 and 130 as 100.
	 */
	public void setMorale(int morale) {
		if (morale < 0) {
			this.morale = 0;
		} else if (morale > 100) {
			this.morale = 100;
		} else {
			this.morale = morale;		
		}
	}
	
	public int getTaxRate() {
		return taxRate;
	}
	/**
	 * Only values above 100 are replaced, with Scenario.DEFAULT_TAX_RATE: 150 becomes 10. Negative
	 * values are stored unchanged.
	 */
	public void setTaxRate(int taxRate) {
		if (taxRate > 100) {
			taxRate = Scenario.DEFAULT_TAX_RATE;
		}
		this.taxRate = taxRate;
	}
	
	public int getSpendingEconomy() {
		return spendingEconomy;
	}
	/**
	 * Values above 100 become Scenario.DEFAULT_SPENDING_ECONOMY (80); values of 100 or below are
	 * stored as given.
	 */
	public void setSpendingEconomy(int spendingEconomy) {
		if (spendingEconomy > 100) {
			spendingEconomy = Scenario.DEFAULT_SPENDING_ECONOMY;
		}
		this.spendingEconomy = spendingEconomy;
	}
	
	public int getSpendingMilitary() {
		return spendingMilitary;
	}
	/**
	 * Values above 100 become Scenario.DEFAULT_SPENDING_MILITARY (80); values of 100 or below are
	 * stored as given.
	 */
	public void setSpendingMilitary(int spendingMilitary) {
		if (spendingMilitary > 100) {
			spendingMilitary = Scenario.DEFAULT_SPENDING_MILITARY;
		}
		this.spendingMilitary = spendingMilitary;
	}
	

	public boolean isAlive() {
		return deathTurn==0;
	}
	
	public int getDeathTurn() {
		return deathTurn;
	}
	public void setDeathTurn(int deathTurn) {
		this.deathTurn = deathTurn;
	}
	
	public double getRatingOverallChange() {
		return ratingOverallChange;
	}
	public void setRatingOverallChange(double ratingChange) {
		this.ratingOverallChange = ratingChange;
	}
	
	public double getRatingSeasonChange() {
		return ratingSeasonChange;
	}
	public void setRatingSeasonChange(double ratingChange) {
		this.ratingSeasonChange = ratingChange;
	}
	
	
	// used for title-mapping 
	public String getTitle(Gender gender) {
		// Level 0 gives King/Queen, level 1 gives Duke/Duchess, and any other level gives
		// Count/Countess. Any gender other than FEMALE, null included, takes the male key. Throws
		// NullPointerException if diplomacy is unset.
		final String title;
		final int level = diplomacy.getVassalLevel();
		switch (level) {
			case 0: {
				title = (gender==Gender.FEMALE) ? "label.Queen[i18n]: Queen" : "label.King[i18n]: King";
				break;
			}
			case 1: {
				title = (gender==Gender.FEMALE) ? "label.Duchess[i18n]: Duchess" : "label.Duke[i18n]: Duke";
				break;
			}
			default: {
				title = (gender==Gender.FEMALE) ? "label.Countess[i18n]: Countess" : "label.Count[i18n]: Count";
			}
		}
		
		return title;
	}

	
	public String toString() {
		return this.getName();
	}

	/**
	 * Must stay consistent with equals, since both use only the name; a null name throws
	 * NullPointerException here.
	 */
	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * Casts without a check, so a non-Entity argument throws ClassCastException; the ordering is
	 * the String ordering of names.
	 */
	public int compareTo(Object o) {
		Entity player = (Entity) o;
		return name.compareTo(player.getName());
	}
	
	public boolean equals(Object obj) {
		if (obj==null) {
			return false;
		} else if (!(obj instanceof Entity)) {
			return false;
		} else {
			return name.equals(((Entity)obj).getName());
		}
	}
	
}
