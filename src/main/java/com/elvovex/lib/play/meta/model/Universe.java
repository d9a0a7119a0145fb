/*
 * Holds the configuration of one universe as a mutable bean. It has an id, a name and a version,
 * plus engine/argument string pairs for user, mail, bond, clan, clan wall, clan vote, stat, chat,
 * order, meta news and meta wall. It also holds a Sender with a monitor string, a RealmList of
 * realms, and asset, value, score, honor and event lists. Each getter returns the field as stored
 * and each setter overwrites it, with no validation, defaults or copying, so object fields start
 * null and the id starts at 0 until set. The realms field is the link to the Realm objects,
 * reached through RealmList.
 */
package com.elvovex.lib.play.meta.model;

import com.elvovex.lib.base.mail.Sender;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.data.asset.model.AssetList;
import com.elvovex.lib.data.event.model.EventList;
import com.elvovex.lib.data.honor.model.HonorList;
import com.elvovex.lib.data.score.model.ScoreList;
import com.elvovex.lib.data.value.model.ValueList;

/**
 * Universe provides access to the landscape of the game.
 * 
 */
public class Universe {

	/** Universe id (number). */
	private long id;

	/** Name of the universe. */
	private String name;

	/** Version of the universe. */
	private Version version;

	/** Resource: User Engine. */
	private String userEngine;

	/** Resource: User Arguments. */
	private String userArguments;
	
	/** Resource: Mail Engine. */
	private String mailEngine;

	/** Resource: Mail Arguments. */
	private String mailArguments;
	
	/** Resource: Bond Engine. */
	private String bondEngine;

	/** Resource: Bond Arguments. */
	private String bondArguments;
	
	/** Resource: Clan Engine. */
	private String clanEngine;

	/** Resource: Clan Arguments. */
	private String clanArguments;
	
	/** Resource: Clan Wall Engine. */
	private String clanWallEngine;

	/** Resource: Clan Wall Arguments. */
	private String clanWallArguments;
	
	/** Resource: Clan Vote Engine. */
	private String clanVoteEngine;

	/** Resource: Clan Vote Arguments. */
	private String clanVoteArguments;
	
	/** Resource: Stat Engine. */
	private String statEngine;

	/** Resource: Stat Arguments. */
	private String statArguments;

	/** Resource: Chat Engine. */
	private String chatEngine;

	/** Resource: Chat Arguments. */
	private String chatArguments;
	
	/** Resource: Order Engine. */
	private String orderEngine;

	/** Resource: Order Arguments. */
	private String orderArguments;

	/* sender data */
	private Sender sender;
	/**
	 * Plain string with no format checked here; it is grouped with sender but set independently of
	 * it.
	 */
	private String monitor;

	/* news/post engine data */
	private String metaNewsEngine;
	private String metaNewsArguments;
	/**
	 * The wall pair sits beside the news pair; no pair is checked against another, and any of the
	 * four strings may stay null.
	 */
	private String metaWallEngine;
	private String metaWallArguments;

	/* game realms that describe which plugin to use */
	private RealmList realms;
	
	/* data engines of this universe */	
	private AssetList assets;	
	/**
	 * These list fields, like realms and assets, start null rather than empty, so callers must
	 * check for null until the matching setter has run.
	 */
	private ValueList values;	
	private ScoreList scores;
	private HonorList honors;
	private EventList events;

	/**
	 * Returns 0 until setId is called, as the long field defaults to zero.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Accepts any long, including zero or negatives; nothing here enforces uniqueness across
	 * universes.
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

	/**
	 * Returns the same Version object that was set, not a copy.
	 */
	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public String getUserEngine() {
		return userEngine;
	}

	/**
	 * Stores the string as given, including null or empty, with no trimming or checks; the same
	 * holds for every engine and arguments setter.
	 */
	public void setUserEngine(String userEngine) {
		this.userEngine = userEngine;
	}

	public String getUserArguments() {
		return userArguments;
	}

	public void setUserArguments(String userArguments) {
		this.userArguments = userArguments;
	}

	public String getMailEngine() {
		return mailEngine;
	}

	public void setMailEngine(String mailEngine) {
		this.mailEngine = mailEngine;
	}

	public String getMailArguments() {
		return mailArguments;
	}

	public void setMailArguments(String mailArguments) {
		this.mailArguments = mailArguments;
	}

	public String getBondEngine() {
		return bondEngine;
	}

	public void setBondEngine(String bondEngine) {
		this.bondEngine = bondEngine;
	}

	public String getBondArguments() {
		return bondArguments;
	}

	public void setBondArguments(String bondArguments) {
		this.bondArguments = bondArguments;
	}

	public String getClanEngine() {
		return clanEngine;
	}

	public void setClanEngine(String clanEngine) {
		this.clanEngine = clanEngine;
	}

	public String getClanArguments() {
		return clanArguments;
	}

	public void setClanArguments(String clanArguments) {
		this.clanArguments = clanArguments;
	}

	public String getClanWallEngine() {
		return clanWallEngine;
	}

	public void setClanWallEngine(String clanWallEngine) {
		this.clanWallEngine = clanWallEngine;
	}

	public String getClanWallArguments() {
		return clanWallArguments;
	}

	public void setClanWallArguments(String clanWallArguments) {
		this.clanWallArguments = clanWallArguments;
	}

	public String getClanVoteEngine() {
		return clanVoteEngine;
	}

	public void setClanVoteEngine(String clanVoteEngine) {
		this.clanVoteEngine = clanVoteEngine;
	}

	public String getClanVoteArguments() {
		return clanVoteArguments;
	}

	public void setClanVoteArguments(String clanVoteArguments) {
		this.clanVoteArguments = clanVoteArguments;
	}
	
	public String getStatEngine() {
		return statEngine;
	}

	public void setStatEngine(String statEngine) {
		this.statEngine = statEngine;
	}

	public String getStatArguments() {
		return statArguments;
	}

	public void setStatArguments(String statArguments) {
		this.statArguments = statArguments;
	}
	
	public String getChatEngine() {
		return chatEngine;
	}

	public void setChatEngine(String chatEngine) {
		this.chatEngine = chatEngine;
	}

	public String getChatArguments() {
		return chatArguments;
	}

	public void setChatArguments(String chatArguments) {
		this.chatArguments = chatArguments;
	}
	
	public String getOrderEngine() {
		return orderEngine;
	}

	public void setOrderEngine(String orderEngine) {
		this.orderEngine = orderEngine;
	}

	public String getOrderArguments() {
		return orderArguments;
	}

	public void setOrderArguments(String orderArguments) {
		this.orderArguments = orderArguments;
	}
	
	/**
	 * Returns the stored Sender reference itself, so changes made to it affect this universe.
	 */
	public Sender getSender() {
		return sender;
	}
	
	public void setSender(Sender sender) {
		this.sender = sender;
	}
	
	public String getMonitor() {
		return monitor;
	}
	
	public void setMonitor(String monitor) {
		this.monitor = monitor;
	}
	
	public String getMetaNewsEngine() {
		return metaNewsEngine;
	}

	public void setMetaNewsEngine(String metaNewsEngine) {
		this.metaNewsEngine = metaNewsEngine;
	}

	public String getMetaNewsArguments() {
		return metaNewsArguments;
	}

	public void setMetaNewsArguments(String metaNewsArguments) {
		this.metaNewsArguments = metaNewsArguments;
	}
	
	public String getMetaWallEngine() {
		return metaWallEngine;
	}

	public void setMetaWallEngine(String metaWallEngine) {
		this.metaWallEngine = metaWallEngine;
	}

	public String getMetaWallArguments() {
		return metaWallArguments;
	}

	public void setMetaWallArguments(String metaWallArguments) {
		this.metaWallArguments = metaWallArguments;
	}
	
	/**
	 * Returns the live RealmList, so adding or removing realms through it changes this universe's
	 * list directly.
	 */
	public RealmList getRealms() {
		return realms;
	}
	
	/**
	 * Keeps the caller's list rather than copying it; pass new RealmList(list) to hold an
	 * independent shallow copy instead.
	 */
	public void setRealms(RealmList realms) {
		this.realms = realms;
	}

	public AssetList getAssets() {
		return assets;
	}

	public void setAssets(AssetList assets) {
		this.assets = assets;
	}

	public ValueList getValues() {
		return values;
	}

	public void setValues(ValueList values) {
		this.values = values;
	}

	public ScoreList getScores() {
		return scores;
	}

	public void setScores(ScoreList scores) {
		this.scores = scores;
	}
	
	public HonorList getHonors() {
		return honors;
	}
	
	public void setHonors(HonorList honors) {
		this.honors = honors;
	}
	
	public EventList getEvents() {
		return events;
	}
	
	/**
	 * Replaces the events list reference; the previous list is simply dropped from this universe,
	 * not cleared.
	 */
	public void setEvents(EventList events) {
		this.events = events;
	}

}
