/*
 * Saves and restores a whole World in one fixed binary layout through the Input and Output
 * streams. write emits version 3, then the sections in this order: name and map, setup, turn,
 * water graph, provinces, teams, entities with their diplomacy and notices, province ownership,
 * goal, triggers, stats, and each entity's overall rating change. read consumes the sections in
 * that same order, so any change to one method must be made in the other too. Links between
 * objects are stored as positions in the world's water, province, team and entity lists and are
 * looked up again in those lists on read. Stats and the overall rating change are only read when
 * the stored version is at least 2 and 3; older data gets empty stats and a zero change.
 */
package com.fentador.core.transfer;

import com.fentador.core.model.World;
import com.fentador.core.model.goal.DominationGoal;
import com.fentador.core.model.goal.Goal;
import com.fentador.core.model.goal.StandardGoal;
import com.fentador.core.model.goal.Stats;
import com.fentador.core.model.goal.TownBuilderGoal;
import com.fentador.core.model.goal.TownMasterGoal;
import com.fentador.core.model.goal.ZoneMasterGoal;
import com.fentador.core.model.player.Diplomacy;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.player.Team;
import com.fentador.core.model.player.TeamList;
import com.fentador.core.model.setup.Setup;
import com.fentador.core.model.setup.TurnConstraint;
import com.fentador.core.model.talk.DiplomacyInquiry;
import com.fentador.core.model.talk.DiplomacyRequest;
import com.fentador.core.model.talk.Message;
import com.fentador.core.model.talk.Notice;
import com.fentador.core.model.talk.NoticeList;
import com.fentador.core.model.talk.TradeInquiry;
import com.fentador.core.model.trigger.AnnounceTrigger;
import com.fentador.core.model.trigger.EconomyTrigger;
import com.fentador.core.model.trigger.PlagueTrigger;
import com.fentador.core.model.trigger.Trigger;
import com.fentador.core.model.trigger.TriggerList;
import com.fentador.core.model.world.Market;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;
import com.fentador.core.model.world.Water;
import com.fentador.core.model.world.WaterList;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.list.FloatList;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class WorldIO {
	
	/**
	 * The class holds only static methods, so this private constructor keeps it from being
	 * instantiated.
	 */
	private WorldIO() {
	}
	
	/**
	 * Rebuilds a World by reading the fields in exactly the order write produced them. The leading
	 * version number only decides whether the trailing stats and rating sections are present. An
	 * unknown notice, goal or trigger tag byte ends the read with an IOException, and no partial
	 * World is returned.
	 */
	public static World read(final Input in) throws IOException {
		// version
		final int version = in.readInt();
		
		// world
		final World world = new World();
		// The name is read before the map value, matching the order in write.
		world.setName(in.readString());		
		world.setMap(in.readLong());
		
		// setup
		final Setup setup = new Setup();
		setup.setMap(in.readString());
		setup.setScenario(in.readString());
		setup.setDescription(in.readString());
		setup.setTeamPlay(in.readBool());
		setup.setLateJoinable(in.readBool());
		setup.setRated(in.readBool());
		setup.setNoClans(in.readBool());
		setup.setHumanOnly(in.readBool());
		setup.setRandomPlacement(in.readBool());
		setup.setRandomFill(in.readBool());
		setup.setRandomEvents(in.readBool());
		setup.setSeeAll(in.readBool());
		setup.setNoManagement(in.readBool());
		setup.setNoDiplomacy(in.readBool());
		setup.setNoMessaging(in.readBool());
		setup.setDeclareWar(in.readBool());
		setup.setFixedMoney(in.readLong());
		setup.setNoRuler(in.readBool());
		setup.setNoRulerAttacks(in.readBool());
		setup.setLimitedRecruiting(in.readBool());
		setup.setNoTransaction(in.readBool());
		setup.setNoTrading(in.readBool());
		setup.setNoCallToArms(in.readBool());
		setup.setNoExtendedActions(in.readBool());
		setup.setNextTurn(in.readDateTime());
		// This flag is true only when write found a turn constraint, and then exactly four ints
		// follow; when it is false, setTurnConstraint is never called.
		if (in.readBool()) {
			final TurnConstraint turnConstraint = new TurnConstraint();
			turnConstraint.setDuration(in.readInt());
			turnConstraint.setHalfMonths(in.readInt());
			turnConstraint.setDays(in.readInt());
			turnConstraint.setHours(in.readInt());
			setup.setTurnConstraint(turnConstraint);
		}
		setup.setUpdateEarly(in.readBool());
		world.setSetup(setup);
		
		// turn
		world.setTurn(in.readInt());
		
		// water
		final WaterList waterList = new WaterList();
		// The water bodies are created empty in this first pass, so the neighbor indices read in
		// the second pass can refer to any body. For example, water 0 bordering water 2 needs
		// water 2 to exist already.
		final int countWater = in.readInt();
		for (int ii=0; ii<countWater; ii++) {			
			final Water water = new Water();
			final WaterList neighbors = new WaterList();
			water.setNeighbors(neighbors);
			waterList.add(water);
		}
		for (int ii=0; ii<countWater; ii++) {
			final Water water = waterList.get(ii);
			final WaterList neighbors = water.getNeighbors();
			final int countNeighbors = in.readInt();
			for (int ij=0; ij<countNeighbors; ij++) {
				// The index is the neighbor's position in waterList, as write stored it with
				// indexOf.
				final Water neighbor = waterList.get(in.readInt());
				neighbors.add(neighbor);
			}
		}
		world.setWaterList(waterList);
		
		// provinces
		final ProvinceList provinces = new ProvinceList();
		final int countProvinces = in.readInt();
		// Only the province's own fields are read here. Its neighbor and water links wait for the
		// second pass, because a link may point to a province later in the list.
		for (int ii=0; ii<countProvinces; ii++) {			
			final Province province = new Province();
			province.setName(in.readString());
			province.setMilitary(in.readInt());
			province.setTown(in.readBool());
			province.setTower(in.readBool());
			province.setFortified(in.readBool());
			province.setPopulation(in.readInt());
			province.setEconomy(in.readInt());
			province.setVisible(in.readBool());
			final ProvinceList neighbors = new ProvinceList();
			province.setNeighbors(neighbors);
			final WaterList waters = new WaterList();
			province.setWaters(waters);
			provinces.add(province);
		}
		// For each province in list order, the stream holds a neighbor count with province
		// indices, then a water count with indices into the now complete waterList.
		for (int ii=0; ii<countProvinces; ii++) {
			final Province province = provinces.get(ii);
			final ProvinceList neighbors = province.getNeighbors();
			final int countNeighbors = in.readInt();
			for (int ij=0; ij<countNeighbors; ij++) {
				final Province neighbor = provinces.get(in.readInt());
				neighbors.add(neighbor);
			}
			final WaterList waters = province.getWaters();
			final int countWaters = in.readInt();
			for (int ij=0; ij<countWaters; ij++) {
				final Water water = waterList.get(in.readInt());
				waters.add(water);
			}
		}
		world.setProvinceList(provinces);
		
		// teams
		final TeamList teams = new TeamList();
		// Teams store only a name; entities refer to them later by their position in this list.
		final int countTeams = in.readInt();
		for (int ii=0; ii<countTeams; ii++) {			
			final Team team = new Team();
			team.setName(in.readString());
			teams.add(team);
		}
		world.setTeamList(teams);
		
		// entities
		final EntityList entities = new EntityList();
		final int countEntities = in.readInt();
		for (int ii=0; ii<countEntities; ii++) {			
			final Entity entity = new Entity();
			// The account block has its own layout, handled by AccountIO, and must stay in step
			// with AccountIO.write.
			entity.setAccount(AccountIO.read(in));
			entity.setName(in.readString());
			entity.setColor(in.readInt());
			// A false flag means no team index follows and setTeam is not called.
			if (in.readBool()) {
				entity.setTeam(teams.get(in.readInt()));
			}
			entity.setMoney(in.readLong());
			entity.setMoves(in.readInt());
			// Same flag-then-index scheme as for the team, but the index points into the province
			// list.
			if (in.readBool()) {
				entity.setRulerPosition(provinces.get(in.readInt()));
			}
			entity.setMorale(in.readInt());
			entity.setTaxRate(in.readInt());
			entity.setSpendingEconomy(in.readInt());
			entity.setSpendingMilitary(in.readInt());
			in.readInt(); // unused field
			entity.setDeathTurn(in.readInt());
			entity.setRatingSeasonChange(in.readDouble());
			entities.add(entity);
		}
		// Diplomacy and notices come in a second pass because they name other entities by index,
		// and those entities may come later in the list.
		for (int ii=0; ii<countEntities; ii++) {
			final Entity entity = entities.get(ii);
			final Diplomacy diplomacy = new Diplomacy();
			final int countDiplomacy = in.readInt();
			for (int ij=0; ij<countDiplomacy; ij++) {
				final Entity party = entities.get(in.readInt());
				// Relations are stored as enum ordinals, so reordering the Relation constants
				// would change the meaning of saved worlds. An ordinal outside the range fails on
				// the array lookup.
				final Relation relation = Relation.values()[in.readInt()];
				diplomacy.putRelation(party, relation);
				final int duration = in.readInt();
				diplomacy.putDuration(party, duration);
			}
			entity.setDiplomacy(diplomacy);
			final NoticeList notices = new NoticeList();
			final int countNotices = in.readInt();
			for (int ij=0; ij<countNotices; ij++) {
				// The tag byte selects the notice kind: 0 is a message, 1 a diplomacy inquiry and
				// 2 a trade inquiry. The fields common to all kinds follow the kind-specific
				// block.
				final byte type = in.readByte();
				final Notice notice; 
				if (type == 0) { // message
					final Message message = new Message();
					notice = message;
					// A message stores its sender, recipient and turn in its own block as well.
					// The common fields read after the branch are set afterwards, so they hold the
					// final values.
					message.setSender(entities.get(in.readInt()));
					message.setRecipient(entities.get(in.readInt()));
					message.setText(in.readString());
					message.setTurn(in.readInt());
				} else if (type == 1) { // diplomacy inquiry
					final DiplomacyInquiry inquiry = new DiplomacyInquiry();
					notice = inquiry;
					// The request is stored as a DiplomacyRequest ordinal and depends on the order
					// of that enum's constants.
					inquiry.setRequest(DiplomacyRequest.values()[in.readInt()]);
				} else if (type == 2) { // trade inquiry
					final TradeInquiry inquiry = new TradeInquiry();
					notice = inquiry;
					inquiry.setSource(provinces.get(in.readInt()));
					inquiry.setTarget(provinces.get(in.readInt()));
				} else {
					throw new IOException("Notice type not defined: " + type);
				}
				// All three notice kinds end with the same sender index, recipient index and turn.
				notice.setSender(entities.get(in.readInt()));
				notice.setRecipient(entities.get(in.readInt()));
				notice.setTurn(in.readInt());
				notices.add(notice);
			}
			entity.setNoticeList(notices);
		}
		world.setEntityList(entities);
		
		// ownership
		for (int ii=0; ii<provinces.size(); ii++) {
			final Province province = provinces.get(ii);
			if (in.readBool()) {
				province.setOwner(entities.get(in.readInt()));
			}
		}
				
		// market
		world.setMarket(new Market());
		
		// goal
		final byte type = in.readByte();
		if (type == 0) { // standard goal
			final StandardGoal goal = new StandardGoal();
			world.setGoal(goal);
		} else if (type == 1) { // domination goal
			final DominationGoal goal = new DominationGoal();
			world.setGoal(goal);
		} else if (type == 2) { // zone master goal
			final ZoneMasterGoal goal = new ZoneMasterGoal();
			goal.setZone(in.readString());
			final ProvinceList zoneProvinces = new ProvinceList();
			final int countZoneProvinces = in.readInt();
			for (int ii=0; ii<countZoneProvinces; ii++) {
				zoneProvinces.add(provinces.get(in.readInt()));
			}
			goal.setProvinces(zoneProvinces);
			goal.setContinuous(in.readBool());
			goal.setOccupation(in.readInt());
			world.setGoal(goal);
			// There is one count per entity, in entity-list order, with no length prefix. The
			// number of entities read earlier therefore decides how many ints are consumed.
			for (int ii=0; ii<entities.size(); ii++) {
				final Entity entity = entities.get(ii);
				goal.setCountForEntity(entity, in.readInt());
			}
		} else if (type == 3) { // town master goal
			final TownMasterGoal goal = new TownMasterGoal();
			world.setGoal(goal);
		} else if (type == 4) { // town builder goal
			final TownBuilderGoal goal = new TownBuilderGoal();
			goal.setTowns(in.readInt());
			world.setGoal(goal);
			// Same per-entity layout as for the zone master goal: one int per entity, in list
			// order.
			for (int ii=0; ii<entities.size(); ii++) {
				final Entity entity = entities.get(ii);
				goal.setCountForEntity(entity, in.readInt());
			}
		} else {
			throw new IOException("Goal type not defined: " + type);
		}
		// The max turn follows the block of every goal type, so it is read after the branch.
		world.getGoal().setMaxTurn(in.readInt());
		
		// triggers
		final TriggerList triggers = new TriggerList();
		final int countTriggers = in.readInt();
		for (int ii=0; ii<countTriggers; ii++) {
			final Trigger trigger;
			final byte triggerType = in.readByte();
			// The trigger tag byte: 0 is an announcement with text, 1 a plague with a float effect
			// and 2 an economy change with a long adjustment.
			switch (triggerType) {
				case 0: {
					final AnnounceTrigger t = new AnnounceTrigger();
					trigger = t;
					t.setText(in.readString());
					break;
				}
				case 1: {
					final PlagueTrigger t = new PlagueTrigger();
					trigger = t;
					t.setEffect(in.readFloat());
					break;
				}
				case 2: {
					final EconomyTrigger t = new EconomyTrigger();
					trigger = t;
					t.setAdjustment(in.readLong());
					break;
				}
				default:
					throw new IOException("Event not implemented: " + triggerType);
			}
			// Every trigger kind ends with its turn and its random flag.
			trigger.setTurn(in.readInt());
			trigger.setRandom(in.readBool());
			triggers.add(trigger);
		}
		world.setTriggers(triggers);
		
		// stats
		if (version >= 2) {
			final Stats stats = new Stats();
			stats.setBeginTurn(in.readInt());
			
			// When this flag is false, setPoints is never called. Otherwise the points form a list
			// of float lists, each with its own length prefix; for example 2, then 3 floats, then
			// 1 float.
			if (in.readBool()) {
				final List<FloatList> points = new ArrayList<FloatList>();
				final int pointsSize = in.readInt();
				for (int ij=0; ij<pointsSize; ij++) {
					final FloatList list = new FloatList();
					final int listSize = in.readInt();
					for (int ik=0; ik<listSize; ik++) {
						list.add(in.readFloat());
					}
					points.add(list);
				}
				stats.setPoints(points);
			}
			
			world.setStats(stats);
		} else {
			// no stats stored in older versions
			final Stats stats = new Stats();
			world.setStats(stats);
		}
		
		// entity post-processing
		if (version >= 3) {
			for (int ii=0; ii<countEntities; ii++) {
				final Entity entity = entities.get(ii);
				entity.setRatingOverallChange(in.readDouble());
			}
		} else {
			for (int ii=0; ii<countEntities; ii++) {
				final Entity entity = entities.get(ii);
				entity.setRatingOverallChange(0.0);
			}
		}

		
		
		
		// NOTE: next version goes here!!!
		
		
		
		
		return world;
	}
	
	/**
	 * Always writes version 3 and every section, so output can only be read by a reader that knows
	 * at least version 3. Every referenced water body, province, team or entity is written as its
	 * indexOf position in the world's own list, so read can resolve it.
	 */
	public static void write(final Output out, final World world) throws IOException {
		// version
		out.writeInt(3);
		
		// world
		out.writeString(world.getName());
		out.writeLong(world.getMap());

		// setup
		final Setup setup = world.getSetup();
		out.writeString(setup.getMap());
		out.writeString(setup.getScenario());
		out.writeString(setup.getDescription());
		out.writeBool(setup.isTeamPlay());
		out.writeBool(setup.isLateJoinable());
		out.writeBool(setup.isRated());
		out.writeBool(setup.isNoClans());
		out.writeBool(setup.isHumanOnly());
		out.writeBool(setup.isRandomPlacement());
		out.writeBool(setup.isRandomFill());
		out.writeBool(setup.isRandomEvents());
		out.writeBool(setup.isSeeAll());
		out.writeBool(setup.isNoManagement());
		out.writeBool(setup.isNoDiplomacy());
		out.writeBool(setup.isNoMessaging());
		out.writeBool(setup.isDeclareWar());
		out.writeLong(setup.getFixedMoney());
		out.writeBool(setup.isNoRuler());
		out.writeBool(setup.isNoRulerAttacks());
		out.writeBool(setup.isLimitedRecruiting());
		out.writeBool(setup.isNoTransaction());
		out.writeBool(setup.isNoTrading());
		out.writeBool(setup.isNoCallToArms());
		out.writeBool(setup.isNoExtendedActions());
		// The next-turn time is written with writeDateTime and read back with readDateTime.
		out.writeDateTime(setup.getNextTurn());
		// A true flag followed by four ints, or a lone false flag, tells read whether to build a
		// TurnConstraint.
		if (setup.getTurnConstraint() != null) {
			out.writeBool(true);
			final TurnConstraint turnConstraint = setup.getTurnConstraint();
			out.writeInt(turnConstraint.getDuration());
			out.writeInt(turnConstraint.getHalfMonths());
			out.writeInt(turnConstraint.getDays());
			out.writeInt(turnConstraint.getHours());
		} else {
			out.writeBool(false);
		}
		out.writeBool(setup.isUpdateEarly());
		
		// turn
		out.writeInt(world.getTurn());
		
		// water
		final WaterList waterList = world.getWaterList();
		// A water body stores no fields of its own, only its count and then, for each body, its
		// neighbor indices.
		out.writeInt(waterList.size());
		for (int ii=0; ii<waterList.size(); ii++) {
			final Water water = waterList.get(ii);
			final WaterList neighbors = water.getNeighbors();
			out.writeInt(neighbors.size());
			for (int ij=0; ij<neighbors.size(); ij++) {
				final Water neighbor = neighbors.get(ij);
				out.writeInt(waterList.indexOf(neighbor));
			}
		}
		
		// provinces
		final ProvinceList provinces = world.getProvinceList();
		// The first pass writes only the province fields, so read can create every province before
		// any link index is resolved.
		out.writeInt(provinces.size());
		for (int ii=0; ii<provinces.size(); ii++) {
			final Province province = provinces.get(ii);
			out.writeString(province.getName());
			out.writeInt(province.getMilitary());
			out.writeBool(province.isTown());
			out.writeBool(province.isTower());
			out.writeBool(province.isFortified());
			out.writeInt(province.getPopulation());
			out.writeInt(province.getEconomy());
			out.writeBool(province.isVisible());
		}
		// The second pass writes each province's neighbors and waters as indices, each group
		// preceded by its count.
		for (int ii=0; ii<provinces.size(); ii++) {
			final Province province = provinces.get(ii);
			final ProvinceList neighbors = province.getNeighbors();
			out.writeInt(neighbors.size());
			for (int ij=0; ij<neighbors.size(); ij++) {
				final Province neighbor = neighbors.get(ij);
				out.writeInt(provinces.indexOf(neighbor));
			}
			final WaterList waters = province.getWaters();
			out.writeInt(waters.size());
			for (int ij=0; ij<waters.size(); ij++) {
				final Water water = waters.get(ij);
				out.writeInt(waterList.indexOf(water));
			}
		}
		
		// teams
		final TeamList teams = world.getTeamList();
		out.writeInt(teams.size());
		for (int ii=0; ii<teams.size(); ii++) {
			final Team team = teams.get(ii);
			out.writeString(team.getName());
		}
		
		// entities
		final EntityList entities = world.getEntityList();
		out.writeInt(entities.size());
		for (int ii=0; ii<entities.size(); ii++) {
			final Entity entity = entities.get(ii);
			// The account goes first in each entity record, written by AccountIO.
			AccountIO.write(out, entity.getAccount());
			out.writeString(entity.getName());
			out.writeInt(entity.getColor());
			// A null team becomes a single false flag; otherwise the team's index follows.
			if (entity.getTeam() != null) {
				out.writeBool(true);
				out.writeInt(teams.indexOf(entity.getTeam()));
			} else {
				out.writeBool(false);
			}
			out.writeLong(entity.getMoney());
			out.writeInt(entity.getMoves());
			// The ruler position is written like the team, but with an index into the province
			// list.
			if (entity.getRulerPosition() != null) {
				out.writeBool(true);
				out.writeInt(provinces.indexOf(entity.getRulerPosition()));
			} else {
				out.writeBool(false);
			}
			out.writeInt(entity.getMorale());
			out.writeInt(entity.getTaxRate());
			out.writeInt(entity.getSpendingEconomy());
			out.writeInt(entity.getSpendingMilitary());
			out.writeInt(0); // unused field
			out.writeInt(entity.getDeathTurn());
			// The season rating change is written here as a double. The overall rating change is
			// written separately at the end, because it was added in version 3.
			out.writeDouble(entity.getRatingSeasonChange());
		}
		// This second pass is needed because diplomacy and notices refer to entities that read
		// must already have created.
		for (int ii=0; ii<entities.size(); ii++) {
			final Entity entity = entities.get(ii);
			final Diplomacy diplomacy = entity.getDiplomacy();
			// Only the entities named in the diplomacy are written, each with its index, relation
			// ordinal and duration.
			final EntityList parties = diplomacy.getEntities();
			out.writeInt(parties.size());
			for (int ij=0; ij<parties.size(); ij++) {
				final Entity party = parties.get(ij);
				out.writeInt(entities.indexOf(party));
				out.writeInt(diplomacy.getRelation(party).ordinal());
				out.writeInt(diplomacy.getDuration(party));
			}
			final NoticeList notices = entity.getNoticeList();
			out.writeInt(notices.size());
			for (int ij=0; ij<notices.size(); ij++) {
				final Notice notice = notices.get(ij);
				// The tag byte written here must match the values read checks for: 0, 1 and 2.
				if (notice instanceof Message) {
					out.writeByte((byte) 0);
					final Message message = (Message) notice;
					// A message writes its sender, recipient and turn twice: once here and once in
					// the common block below.
					out.writeInt(entities.indexOf(message.getSender()));
					out.writeInt(entities.indexOf(message.getRecipient()));
					out.writeString(message.getText());
					out.writeInt(message.getTurn());
				} else if (notice instanceof DiplomacyInquiry) {
					out.writeByte((byte) 1);
					final DiplomacyInquiry inquiry = (DiplomacyInquiry) notice;
					out.writeInt(inquiry.getRequest().ordinal());
				} else if (notice instanceof TradeInquiry) {
					out.writeByte((byte) 2);
					final TradeInquiry inquiry = (TradeInquiry) notice;
					out.writeInt(provinces.indexOf(inquiry.getSource()));
					out.writeInt(provinces.indexOf(inquiry.getTarget()));
				} else {
					throw new IOException("Notice not defined: " + notice);
				}
				// These common fields are written for every notice kind, after its specific block.
				out.writeInt(entities.indexOf(notice.getSender()));
				out.writeInt(entities.indexOf(notice.getRecipient()));
				out.writeInt(notice.getTurn());
			}
		}

		// ownership
		for (int ii=0; ii<provinces.size(); ii++) {
			final Province province = provinces.get(ii);
			if (province.getOwner() != null) {
				out.writeBool(true);
				out.writeInt(entities.indexOf(province.getOwner()));
			} else {
				out.writeBool(false);
			}
		}
		
		// goal
		final Goal goal = world.getGoal();
		// The tag byte for each goal type must match the values read checks for, from 0 to 4.
		if (goal instanceof StandardGoal) {
			out.writeByte((byte) 0);
		} else if (goal instanceof DominationGoal) {
			out.writeByte((byte) 1);
		} else if (goal instanceof ZoneMasterGoal) {
			final ZoneMasterGoal zoneGoal = (ZoneMasterGoal) goal;
			out.writeByte((byte) 2);
			out.writeString(zoneGoal.getZone());
			final ProvinceList zoneProvinces = zoneGoal.getProvinces();
			out.writeInt(zoneProvinces.size());
			for (int ii=0; ii<zoneProvinces.size(); ii++) {
				final Province province = zoneProvinces.get(ii);
				out.writeInt(provinces.indexOf(province));
			}
			out.writeBool(zoneGoal.isContinuous());
			out.writeInt(zoneGoal.getOccupation());
			// The counts are written for every entity in list order, with no length prefix, just
			// as read expects.
			for (int ii=0; ii<entities.size(); ii++) {
				final Entity entity = entities.get(ii);
				out.writeInt(zoneGoal.getCountForEntity(entity));
			}
		} else if (goal instanceof TownMasterGoal) {
			// no state to save
			out.writeByte((byte) 3);
		} else if (goal instanceof TownBuilderGoal) {
			final TownBuilderGoal townBuilderGoal = (TownBuilderGoal) goal;
			out.writeByte((byte) 4);
			out.writeInt(townBuilderGoal.getTowns());
			for (int ii=0; ii<entities.size(); ii++) {
				final Entity entity = entities.get(ii);
				out.writeInt(townBuilderGoal.getCountForEntity(entity));
			}
		}
		// The max turn is written after the block of every goal type.
		out.writeInt(goal.getMaxTurn());
		
		// triggers
		final TriggerList triggers = world.getTriggers();
		out.writeInt(triggers.size());
		for (int ii=0; ii<triggers.size(); ii++) {
			final Trigger trigger = triggers.get(ii);
			// The tag byte for each trigger type must match the values in read's switch.
			if (trigger instanceof AnnounceTrigger) {
				final AnnounceTrigger t = (AnnounceTrigger) trigger;
				out.writeByte((byte) 0);
				out.writeString(t.getText());
			} else if (trigger instanceof PlagueTrigger) {
				final PlagueTrigger t = (PlagueTrigger) trigger;
				out.writeByte((byte) 1);
				out.writeFloat(t.getEffect());
			} else if (trigger instanceof EconomyTrigger) {
				final EconomyTrigger t = (EconomyTrigger) trigger;
				out.writeByte((byte) 2);
				out.writeLong(t.getAdjustment());
			}
			// The turn and random flag come after every trigger's specific field.
			out.writeInt(trigger.getTurn());
			out.writeBool(trigger.isRandom());
		}
		
		// stats
		final Stats stats = world.getStats();
		out.writeInt(stats.getBeginTurn());

		final List<FloatList> points = stats.getPoints();
		// A null points list is written as a single false flag, and read then leaves the points
		// unset.
		if (points != null) {
			out.writeBool(true);
			out.writeInt(points.size());
			for (int ij=0; ij<points.size(); ij++) {
				final FloatList list = points.get(ij);
				out.writeInt(list.size());
				for (int ik=0; ik<list.size(); ik++) {
					out.writeFloat(list.get(ik));
				}
			}
		} else {
			out.writeBool(false);
		}
		
		// entity post-processing
		for (int ii=0; ii<entities.size(); ii++) {
			final Entity entity = entities.get(ii);
			out.writeDouble(entity.getRatingOverallChange());
		}
		
		
		
		
		// NOTE: next version goes here!!!
		
		
		
		
	}
	
}
