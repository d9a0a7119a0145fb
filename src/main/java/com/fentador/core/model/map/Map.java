/*
 * Holds a game map's metadata, its land and water structure, its on-screen formation, its saved
 * scenarios and its zones, and turns them into playable worlds. create() builds an empty map whose
 * lists are all present, so later code can iterate them at once. createScenario draws empire names
 * and colours from the scenarios already stored and places capitals on random free lands, while
 * createWorld turns a scenario's parallel per-index lists into linked Province, Team and Entity
 * objects. Land index i is a shared key across the land list, the land names, the formation's land
 * locations and every per-province scenario list. verify gathers translated problem messages
 * instead of throwing.
 */
package com.fentador.core.model.map;

import com.fentador.core.model.World;
import com.fentador.core.model.goal.Goal;
import com.fentador.core.model.goal.StandardGoal;
import com.fentador.core.model.goal.Stats;
import com.fentador.core.model.player.Diplomacy;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.player.Team;
import com.fentador.core.model.player.TeamList;
import com.fentador.core.model.setup.Setup;
import com.fentador.core.model.talk.NoticeList;
import com.fentador.core.model.trigger.TriggerList;
import com.fentador.core.model.world.Market;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;
import com.fentador.core.model.world.WaterList;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.text.translate.Translator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

/**
 * Inside this package the simple name Map means this class, so java.util.Map would have to be
 * written in full here.
 */
public class Map implements Serializable {
	// general info
	
	private Version version;
	private DateTime dateTime;
	private BitGroup condition;

	private String name;
	private String author;
	private String description;
	
	// additional info
	
	private Structure structure;
	/**
	 * Holds land and water screen locations plus border data; verify looks borders up by the two
	 * land indices of a neighbouring pair.
	 */
	private Formation formation;
	
	/**
	 * Each scenario keeps its data as parallel lists indexed by entity or by land, which
	 * createWorld and verify both read by position.
	 */
	private ScenarioList scenarioList;
	private ZoneList zoneList;


	// generator
	
	public static Map create() {
		// Every field and nested list is set to an empty value rather than null, so verify,
		// createScenario and createWorld can run on a fresh map without null checks; callers must
		// then grow the land list, land names and land locations in step.
		Map map = new Map();
		
		// general info defauls
		
		map.setName("");
		map.setAuthor("");
		map.setVersion(Version.getDefault());
		map.setDateTime(new DateTime());
		map.setCondition(new BitGroup());
		map.setDescription("");
		
		// structure
		
		Structure struct = new Structure();
		map.setStructure(struct);

		// Land names are matched to lands by position only, so this list must stay as long as the
		// land list.
		StringList landNames = new StringList();
		struct.setLandNames(landNames);

		WaterList waterList = new WaterList();
		struct.setWaterList(waterList);

		LandList landList = new LandList();
		struct.setLandList(landList);
		
		// formation
		
		Formation form = new Formation();
		map.setFormation(form);
		
		// Both connection flags start false.
		form.setConnectedHorizontal(false);
		form.setConnectedVertical(false);
		
		List<Location> landLocations = new ArrayList<Location>();
		form.setLandLocations(landLocations);
		
		List<LocationList> landAreas = new ArrayList<LocationList>();
		form.setLandAreas(landAreas);
		
		List<Location> waterLocations = new ArrayList<Location>();
		form.setWaterLocations(waterLocations);
		
		TreeMap<Long, Border> borderInfo = new TreeMap<Long, Border>();
		form.setBorderInfo(borderInfo);
		
		// scenario list
		
		ScenarioList scenarioList = new ScenarioList();
		map.setScenarioList(scenarioList);

		// zone list!
		
		ZoneList zoneList = new ZoneList();
		map.setZoneList(zoneList);
		
		// return new map

		return map;
	}
	
	/**
	 * The map argument is an identifier stored on the world and is separate from this object.
	 * Province lists in the scenario need one entry per land and entity lists one per entity name;
	 * a shorter list makes the get calls throw IndexOutOfBoundsException.
	 */
	public World createWorld(long map, Scenario scenario) {
		// normal world creation
		
		World world = new World();
		
		world.setMap(map);
		world.setName(scenario.getName());
		world.setMarket(new Market());

		// table

		Structure structure = this.getStructure();
		// The world receives this structure's own WaterList object rather than a new list.
		WaterList waterList = this.getStructure().getWaterList();
		world.setWaterList(waterList);
		
		StringList landNames = structure.getLandNames();
		LandList landList = structure.getLandList();
		ProvinceList provinceList = new ProvinceList();

		// Provinces are all created first because the second pass links neighbours by index and
		// needs every target province to exist already.
		for (int i = 0; i < landList.size(); i++) {
			Province province = new Province();
			province.setName(landNames.get(i));
			province.setNeighbors(new ProvinceList());
			
			Land land = landList.get(i);
			province.setWaters(land.getWaters());

			provinceList.add(province);
		}

		for (int i = 0; i < landList.size(); i++) {
			Land land = landList.get(i);
			LandList neighbors = land.getNeighbors();
			
			for (int k = 0; k < neighbors.size(); k++) {
				Land neighbor = neighbors.get(k);
				// indexOf finds the neighbour by equals; a neighbour missing from the land list
				// gives -1, and provinceList.get(-1) throws.
				int index = landList.indexOf(neighbor);
				
				provinceList.get(i).getNeighbors().add(provinceList.get(index));
			}
		}
		
		world.setProvinceList(provinceList);

		// set scenario things!
		
		List<String> teamNames = scenario.getTeamNames();
		TeamList teamList = new TeamList();
		for (int i = 0; i < teamNames.size(); i++) {
			Team team = new Team();
			team.setName(teamNames.get(i));
			teamList.add(team);
		}
		world.setTeamList(teamList);
		
		List<String> entityNames = scenario.getEntityNames();
		List<Integer> entityTeams = scenario.getEntityTeams();
		List<Integer> entityColors = scenario.getEntityColors();
		List<Long> entityMoneys = scenario.getEntityMoneys();
		List<Integer> entityMoves = scenario.getEntityMoves();
		List<Integer> entityRulerPositions = scenario.getEntityRulerPositions();
		List<Integer> entityMorales = scenario.getEntityMorales();
		List<Integer> entityTaxRates = scenario.getEntityTaxRates();
		List<Integer> entitySpendingEconomies = scenario.getEntitySpendingEconomies();
		List<Integer> entitySpendingMilitaries = scenario.getEntitySpendingMilitaries();
		
		// create empires

		EntityList entityList = new EntityList();
		for (int i = 0; i < entityNames.size(); i++) {
			// create new empire
			Entity entity = new Entity();
			entity.setName(entityNames.get(i));
			// A negative team index leaves the entity without a team; any other value must be a
			// valid index into the team list built above.
			entity.setTeam(entityTeams.get(i) < 0 ? null : teamList.get(entityTeams.get(i)));
			entity.setColor(entityColors.get(i));
			entity.setMoney(entityMoneys.get(i));
			entity.setMoves(entityMoves.get(i));
			// The ruler position is a land index, so the capital is the province created for that
			// land.
			entity.setRulerPosition(provinceList.get(entityRulerPositions.get(i)));
			entity.setMorale(entityMorales.get(i));
			entity.setTaxRate(entityTaxRates.get(i));
			entity.setSpendingEconomy(entitySpendingEconomies.get(i));
			entity.setSpendingMilitary(entitySpendingMilitaries.get(i));
			// default setup
			entity.setDiplomacy(new Diplomacy());
			entity.setNoticeList(new NoticeList());
			
			entityList.add(entity);
		}
		world.setEntityList(entityList);

		// provinces
		
		List<Integer> provinceMilitaries = scenario.getProvinceMilitaries();
		List<Integer> provinceOwners = scenario.getProvinceOwners();
		List<Boolean> provinceTowns = scenario.getProvinceTowns();
		List<Boolean> provinceTowers = scenario.getProvinceTowers();
		List<Boolean> provinceFortifieds = scenario.getProvinceFortifieds();
		List<Integer> provincePopulations = scenario.getProvincePopulations();
		List<Integer> provinceEconomies = scenario.getProvinceEconomies();

		for (int i = 0; i < provinceList.size(); i++) {
			Entity owner = null;
			// A negative owner index marks the province as unowned; owner indices refer to the
			// entity list built above.
			if (provinceOwners.get(i) >= 0) {
				owner = entityList.get(provinceOwners.get(i));
			}
			
			Province province = provinceList.get(i);
			province.setOwner(owner);
			province.setMilitary(provinceMilitaries.get(i));
			province.setTown(provinceTowns.get(i));
			province.setTower(provinceTowers.get(i));
			province.setFortified(provinceFortifieds.get(i));
			province.setPopulation(provincePopulations.get(i));
			province.setEconomy(provinceEconomies.get(i));
			
			// Every province starts hidden regardless of owner.
			province.setVisible(false);
		}
		
		// setup diplomacy info

		List<Integer> diplomacySourceEntities = scenario.getDiplomacySourceEntities();
		List<Integer> diplomacyTargetEntities = scenario.getDiplomacyTargetEntities();
		List<Relation> diplomacyRelations = scenario.getDiplomacyRelations();
		List<Integer> diplomacyDurations = scenario.getDiplomacyDurations();
		
		// Each record is applied to both entities so the relation is symmetric, with a shared
		// duration.
		for (int i = 0; i < diplomacySourceEntities.size(); i++) {
			Entity source = entityList.get(diplomacySourceEntities.get(i));
			Entity target = entityList.get(diplomacyTargetEntities.get(i));
			Relation relation = diplomacyRelations.get(i);
			int duration = diplomacyDurations.get(i);
			
			 // Only vassalage differs by side: for a record (0, 1, VASSAL_SLAVE, 5), entity 0
			 // stores VASSAL_MASTER toward entity 1, entity 1 stores VASSAL_SLAVE toward entity 0,
			 // and both store duration 5. Every other relation is stored the same on both sides.
			 Relation myRelation = (relation == Relation.VASSAL_SLAVE) ? Relation.VASSAL_MASTER : relation;
			
			source.getDiplomacy().putRelation(target, myRelation);
			source.getDiplomacy().putDuration(target, duration);
			target.getDiplomacy().putRelation(source, relation);
			target.getDiplomacy().putDuration(source, duration);
		}
		
		// triggers
		
		TriggerList triggers = scenario.getTriggers();
		// The world receives the scenario's own TriggerList object.
		world.setTriggers(triggers);

		// setup default objective
		
		Goal goal = new StandardGoal();
		world.setGoal(goal);
		
		// create inital stats
		
		Stats stats = new Stats();
		world.setStats(stats);
		
		// setup setup! haha
		
		Setup setup = new Setup();
		// The setup records the map and scenario by name only.
		setup.setMap(this.getName());
		setup.setScenario(scenario.getName());
		setup.setDescription(scenario.getDescription());
		world.setSetup(setup);
		
		// return world
		
		return world;
	}
	
	/**
	 * Zero players yields a scenario with no empires and every province unowned.
	 */
	public Scenario createScenario() {
		return createScenario(0);
	}

	public Scenario createScenario(int players) {
		// A null author becomes an empty author string in the four-argument overload.
		return createScenario("Scenario Name", null, players);
	}

	public Scenario createScenario(String name, Account author) {
		return createScenario(name, author, 0);
	}
	
	/**
	 * Builds a random scenario: empire names come from all stored scenarios, and each empire gets
	 * default values and a capital on a randomly chosen free land.
	 */
	public Scenario createScenario(String name, Account author, int players) {
		// place few empires!
		
		List<String> entities = new ArrayList<String>();
		List<Integer> colors = new ArrayList<Integer>();
		
		// gather all available entities
		
		for (int i = 0; i < scenarioList.size(); i++) {
			Scenario scenario = scenarioList.get(i);
			List<String> entityNames = scenario.getEntityNames();
			
			for (int k = 0; k < entityNames.size(); k++) {
				String entityName = entityNames.get(k);
				// Names are deduplicated across scenarios and the colour of the first occurrence
				// is kept, so the same name in two scenarios adds one pool entry.
				if (!entities.contains(entityName)) {
					entities.add(entityName);
					Integer color = scenario.getEntityColors().get(k);
					colors.add(color); // also store color!
				}
			}
		}
		
		// create data
		
		Random random = new Random();
		
		Scenario scenario = new Scenario();
		scenario.setName(name);
		scenario.setAuthor((author == null) ? "" : author.getUsername());
		scenario.setDescription("");
		
		// The empire count is clamped to the smaller of the pool size and the land count, so the
		// capital loop below always finds a free land; for example 6 players, 4 distinct names and
		// 10 lands give 4 empires. A negative count makes the loops run zero times.
		int numEntities = players;
		if (numEntities > entities.size()) numEntities = entities.size();
		if (numEntities > structure.getLandList().size()) numEntities = structure.getLandList().size();
		
		// setup teams
		List<String> teamNames = new ArrayList<String>();
		// Teams start empty, which is why every entity gets team -1 below.
		scenario.setTeamNames(teamNames);
		
		// setup empire info
		
		List<String> entityNames = new ArrayList<String>();
		List<Integer> entityTeams = new ArrayList<Integer>();
		List<Integer> entityColors = new ArrayList<Integer>();
		List<Long> entityMoneys = new ArrayList<Long>();
		List<Integer> entityMoves = new ArrayList<Integer>();
		List<Integer> entityMorales = new ArrayList<Integer>();
		List<Integer> entityTaxRates = new ArrayList<Integer>();
		List<Integer> entitySpendingEconomies = new ArrayList<Integer>();
		List<Integer> entitySpendingMilitaries = new ArrayList<Integer>();
		
		for (int i = 0; i < numEntities; i++) {
			// randomly select from data
			
			int index = random.nextInt(entities.size());
			
			// add data to entity list
			
			entityNames.add(entities.remove(index));
			entityTeams.add(-1);
			entityColors.add(colors.remove(index));
			entityMoneys.add(Scenario.DEFAULT_MONEY);
			entityMoves.add(Scenario.DEFAULT_MOVES);
			entityMorales.add(Scenario.DEFAULT_MORALE);
			entityTaxRates.add(Scenario.DEFAULT_TAX_RATE);
			entitySpendingEconomies.add(Scenario.DEFAULT_SPENDING_ECONOMY);
			entitySpendingMilitaries.add(Scenario.DEFAULT_SPENDING_MILITARY);
		}
		
		// add entity data to scenario
		
		scenario.setEntityNames(entityNames);
		scenario.setEntityTeams(entityTeams);
		scenario.setEntityColors(entityColors);
		scenario.setEntityMoneys(entityMoneys);
		scenario.setEntityMoves(entityMoves);
		scenario.setEntityMorales(entityMorales);
		scenario.setEntityTaxRates(entityTaxRates);
		scenario.setEntitySpendingEconomies(entitySpendingEconomies);
		scenario.setEntitySpendingMilitaries(entitySpendingMilitaries);

		// get land list of provinces
		
		LandList landList = structure.getLandList();
		
		// setup capitals for each entity!
		
		List<Integer> entityRulerPositions = new ArrayList<Integer>();

		// default province values
		
		List<Integer> provinceOwners = new ArrayList<Integer>();
		List<Integer> provinceMilitaries = new ArrayList<Integer>();
		List<Boolean> provinceTowns = new ArrayList<Boolean>();
		List<Boolean> provinceTowers = new ArrayList<Boolean>();
		List<Boolean> provinceFortifieds = new ArrayList<Boolean>();
		List<Integer> provincePopulations = new ArrayList<Integer>();
		List<Integer> provinceEconomies = new ArrayList<Integer>();
		
		for (int i = 0; i < landList.size(); i++) {
			provinceOwners.add(-1);
			provinceMilitaries.add(Scenario.DEFAULT_MILITARY);
			provinceTowns.add(false);
			provinceTowers.add(false);
			provinceFortifieds.add(false);
			provincePopulations.add(Scenario.DEFAULT_POPULATION);
			provinceEconomies.add(Scenario.DEFAULT_ECONOMY);
		}
		
		// place capitals for each player on random unowned provinces

		for (int i = 0; i < entityNames.size(); i++) {
			// Random draws repeat until an unowned land is hit; this ends because empires never
			// outnumber lands, though it needs more draws as lands fill.
			int index = random.nextInt(landList.size());
			while (provinceOwners.get(index) >= 0) {
				index = random.nextInt(landList.size());
			}
			
			entityRulerPositions.add(index);
			// The capital is owned by entity i and gets a town and a tower; all other provinces
			// keep the defaults set above.
			provinceOwners.set(index, i);
			provinceTowns.set(index, true);
			provinceTowers.set(index, true);
		}
		
		// add the stuff!
		
		scenario.setEntityRulerPositions(entityRulerPositions);
		scenario.setProvinceOwners(provinceOwners);
		scenario.setProvinceMilitaries(provinceMilitaries);
		scenario.setProvinceTowns(provinceTowns);
		scenario.setProvinceTowers(provinceTowers);
		scenario.setProvinceFortifieds(provinceFortifieds);
		scenario.setProvincePopulations(provincePopulations);
		scenario.setProvinceEconomies(provinceEconomies);
		
		// define diplomacy info (empty for now)
		
		scenario.setDiplomacySourceEntities(new ArrayList<Integer>());
		scenario.setDiplomacyTargetEntities(new ArrayList<Integer>());
		scenario.setDiplomacyRelations(new ArrayList<Relation>());
		scenario.setDiplomacyDurations(new ArrayList<Integer>());
		
		// triggers
		
		scenario.setTriggers(new TriggerList());
		
		// song list
		
		scenario.setSongs(new SongList());
		
		// return the scenario!
	
		return scenario;
	}

	// setup
	
	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public DateTime getDateTime() {
		return dateTime;
	}

	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
	}

	public BitGroup getCondition() {
		return condition;
	}

	public void setCondition(BitGroup condition) {
		this.condition = condition;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public Structure getStructure() {
		return structure;
	}
	
	public void setStructure(Structure structure) {
		this.structure = structure;
	}
	
	public Formation getFormation() {
		return formation;
	}
	
	public void setFormation(Formation formation) {
		this.formation = formation;
	}

	public ScenarioList getScenarioList() {
		return this.scenarioList;
	}
	
	public void setScenarioList(ScenarioList scenarioList) {
		this.scenarioList = scenarioList;
	}
	
	public ZoneList getZoneList() {
		return this.zoneList;
	}
	
	public void setZoneList(ZoneList zoneList) {
		this.zoneList = zoneList;
	}
	
	// verify overall map
	
	public List<String> verify() {
		// An empty result means no problem was found; each check adds its own messages and the
		// checks run independently.
		List<String> errors = new ArrayList<String>();
		
		// 1. make sure we have a map name
		if (name == null || name.equals("")) {
			errors.add(Translator.getString("error.MapHasNoName[i18n]: Map has no name."));
		}
		// 2. check current map description/ notes
		if (description == null || description.equals("")) {
			errors.add(Translator.getString("error.MapHasNoDescription[i18n]: Map has no description."));
		}
		// 3. check on new borders
		{
			// Check 3 requires a border for every listed neighbour pair and reports any gap once
			// through a single flag. The location list must have an entry for every land or get(i)
			// throws.
			LandList landList = this.getStructure().getLandList();
			Formation formation = this.getFormation();
			List<Location> locationList = formation.getLandLocations();
			
			boolean bordersDefined = true;
			for (int i = 0; i < landList.size(); i++) {
				Land land = landList.get(i);
				LandList neighbors = land.getNeighbors();
				for (int k = 0; k < neighbors.size(); k++) {
					Land neighbor = neighbors.get(k);
					// A one-sided neighbour link still needs a border for that direction, since
					// each land's own neighbour list is walked.
					Border lineData = formation.getBorder(landList.indexOf(land), landList.indexOf(neighbor));
					if (lineData == null) {
						bordersDefined = false;
					}
				}
				
				// also check for overlapping data info
				Location location = locationList.get(i);
				int x = location.getX();
				int y = location.getY();
				// Starting k at i + 1 tests each pair of lands once.
				for (int k = i+1; k < landList.size(); k++) {
					Location locationOther = locationList.get(k);
					int otherX = locationOther.getX();
					int otherY = locationOther.getY();
					// Boxes clash only when both gaps are small: (100, 100) and (140, 130) differ
					// by 40 and 30, which are under 50 and 40, so an error is added; (100, 100)
					// and (150, 100) differ by exactly 50 horizontally and pass.
					if (Math.abs(otherX-x) < 50 && Math.abs(otherY-y) < 40) {
						errors.add(Translator.getString("error.ProvincesTooClose[i18n]: The province info boxes for province \"{0}\" and \"{1}\" are too close together.", this.getStructure().getLandNames().get(i), this.getStructure().getLandNames().get(k)));
					}
				}
			}
			if (!bordersDefined) {
				errors.add(Translator.getString("error.MapHasBordersMissing[i18n]: Map has border points missing."));
			}
		}
		// 4. check for at least one scenario defined
		{
			ScenarioList scenarios = this.getScenarioList();
			// An empty scenario list is reported and the loop then adds nothing more.
			if (scenarios.size() == 0) {
				errors.add(Translator.getString("error.MapHasNoScenariosDefined[i18n]: Map has no scenarios defined."));
			}
			for (Scenario scenario : scenarios) {
				// check for at least one entity defined
				List<String> entityNames = scenario.getEntityNames();
				if (scenario.getEntityNames().size() == 0) {
					errors.add(Translator.getString("error.ScenarioHasNoEntitiesDefined[i18n]: Scenario \"{0}\" has no empires defined.", scenario.getName()));
				}
				// check that each entity has a capital assigned to it
				List<Integer> entityRulerPositions = scenario.getEntityRulerPositions();
				// Ruler positions must be as long as the entity names; a negative value means no
				// capital was assigned.
				for (int i = 0; i < entityNames.size(); i++) {
					if (entityRulerPositions.get(i) < 0) {
						errors.add(Translator.getString("error.ScenarioEntityNoRulerDefined[i18n]: Scenario \"{0}\" has no ruler position defined for empire \"{1}\".", scenario.getName(), entityNames.get(i)));
					}
				}
			}
		}

		// 5. check for at least one zone defined
		{
			ZoneList zones = this.getZoneList();
			// Besides needing at least one zone, each zone must list at least one land.
			if (zones.size() == 0) {
				errors.add(Translator.getString("error.MapHasNoZonesDefined[i18n]: Map has no zones defined."));
			}
			for (Zone zone : zones) {
				// check each zone has at least one place listed
				if (zone.getLands().size() == 0) {
					errors.add(Translator.getString("error.ZoneDefinesNoProvinces[i18n]: Zone \"{0}\" has no provinces.", zone.getName()));
				}
			}
		}
		
		return errors;
	}

	// overwritten
	
	@Override
	public String toString() {
		// Returns the plain name, which create() sets to an empty string.
		return this.name;
	}
}
