/*
 * Converts a map between its object model and a line-oriented UTF-8 text format, with one value or
 * comma-separated record per line. load reads the sections in a fixed order: header and element
 * counts, land names, water and land adjacency, formation geometry, scenarios, zones, and a
 * version-dependent trailer. save writes the same sections in the same order, so the two methods
 * must change together. Elements refer to each other by their position in the land and water
 * lists, so list order is part of the format. The header counts written first decide how many
 * lines load reads for several later sections.
 */
package com.fentador.core.store;

import com.fentador.core.model.map.Border;
import com.fentador.core.model.map.Formation;
import com.fentador.core.model.map.Land;
import com.fentador.core.model.map.LandList;
import com.fentador.core.model.map.Location;
import com.fentador.core.model.map.LocationList;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.map.Scenario;
import com.fentador.core.model.map.ScenarioList;
import com.fentador.core.model.map.Song;
import com.fentador.core.model.map.SongList;
import com.fentador.core.model.map.Structure;
import com.fentador.core.model.map.Zone;
import com.fentador.core.model.map.ZoneList;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.trigger.AnnounceTrigger;
import com.fentador.core.model.trigger.EconomyTrigger;
import com.fentador.core.model.trigger.PlagueTrigger;
import com.fentador.core.model.trigger.Trigger;
import com.fentador.core.model.trigger.TriggerList;
import com.fentador.core.model.world.Water;
import com.fentador.core.model.world.WaterList;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.base.type.list.StringList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Static-only utility; the private constructor prevents instances.
 */
public final class MapLoader {
	private MapLoader() { }

	/**
	 * Builds a Map by reading strictly line by line; no section carries a marker, so every section
	 * must be present and in order. A truncated stream makes readLine return null, which then
	 * fails in Integer.parseInt with NumberFormatException or in split with NullPointerException.
	 * The stream is not closed here, and because BufferedReader may read ahead by up to 512 chars,
	 * the stream position after return can lie beyond the end of the map data. The first line's
	 * version number only affects the trailer read at the end.
	 */
	public static Map load(InputStream in) throws IOException {
		// create reader
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF8"), 512);

		// get version
		int version = Integer.parseInt(reader.readLine());

		// create map data
		Map map = new Map();

		// map meta data
		map.setName(reader.readLine());
		map.setAuthor(reader.readLine());
		map.setDescription(reader.readLine());

		// initialize containers with proper size
		int numLands = Integer.parseInt(reader.readLine());
		int numWater = Integer.parseInt(reader.readLine());
		// These counts size later sections: the land count also fixes the number of land-location,
		// land-area and province lines, and the water count fixes the number of water-location
		// lines.
		int numBorders = Integer.parseInt(reader.readLine());

		// read structure
		Structure structure = new Structure();
		map.setStructure(structure);

		// land name list
		StringList landNames = new StringList();
		for (int i = 0; i < numLands; i++) {
			String name = reader.readLine();
			landNames.add(name);
		}
		structure.setLandNames(landNames);

		// water graph
		WaterList waterList = new WaterList();
		// All Water objects exist before any adjacency line is read, so a line can name a neighbor
		// with a higher index than its own.
		for (int i = 0; i < numWater; i++) {
			Water water = new Water();
			water.setNeighbors(new WaterList());
			waterList.add(water);
		}
		for (int i = 0; i < numWater; i++) {
			String line = reader.readLine();
			String[] values = line.split(",");
			// Each line is "own index,neighbor,neighbor..."; j starts at 1 to skip the leading
			// index, and the line's position supplies the index instead. Example: the third line
			// "2,0,5" makes waters 0 and 5 neighbors of water 2. Links are one-directional as
			// stored: water 0 lists water 2 only if its own line says so.
			for (int j = 1; j < values.length; j++) {
				int num = Integer.parseInt(values[j]);
				waterList.get(i).getNeighbors().add(waterList.get(num));
			}
		}
		structure.setWaterList(waterList);

		// land graph
		LandList landList = new LandList();
		for (int i = 0; i < numLands; i++) {
			Land land = new Land();
			land.setNeighbors(new LandList());
			land.setWaters(new WaterList());
			landList.add(land);
		}
		// Land neighbor lines use the same "own index,neighbors..." layout as the water lines,
		// with indices into the land list.
		for (int i = 0; i < numLands; i++) {
			String line = reader.readLine();
			String[] values = line.split(",");
			for (int j = 1; j < values.length; j++) {
				int num = Integer.parseInt(values[j]);
				landList.get(i).getNeighbors().add(landList.get(num));
			}
		}
		// A second pass links each land to waters by water-list index, which is why the water list
		// is built first.
		for (int i = 0; i < numLands; i++) {
			String line = reader.readLine();
			String[] values = line.split(",");
			for (int j = 1; j < values.length; j++) {
				int num = Integer.parseInt(values[j]);
				landList.get(i).getWaters().add(waterList.get(num));
			}
		}
		structure.setLandList(landList);

		// read formation
		Formation formation = new Formation();
		map.setFormation(formation);

		// cylindric connections?
		formation.setConnectedHorizontal(Boolean.parseBoolean(reader.readLine()));
		// Boolean.parseBoolean yields true only for "true" in any letter case; anything else,
		// including null at the end of the stream, becomes false.
		formation.setConnectedVertical(Boolean.parseBoolean(reader.readLine()));

		// land locations
		List<Location> landLocations = new ArrayList<Location>();
		// One "x,y" line per land, in land-index order.
		for (int i = 0; i < numLands; i++) {
			String line = reader.readLine();
			String[] values = line.split(",");
			Location loc = new Location(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
			landLocations.add(loc);
		}
		formation.setLandLocations(landLocations);

		// land area
		List<LocationList> landAreas = new ArrayList<LocationList>();
		// Each area line is "unused,count,x1,y1,x2,y2,..."; the first value is parsed only so that
		// a non-number fails, and save always writes 1 there.
		for (int i = 0; i < numLands; i++) {
			String line = reader.readLine();
			String[] values = line.split(",");

			// val 1 (parsed but not used)
			Integer.parseInt(values[0]);

			// val 2: number of path points
			int val2 = Integer.parseInt(values[1]);

			// path points
			LocationList area = new LocationList();
			int offset = 2;
			for (int j = 0; j < val2; j++) {
				// Point j comes from fields 2+2j and 3+2j; for example, "1,2,10,20,30,40" gives
				// the points (10,20) and (30,40). Fields beyond count pairs are ignored.
				area.add(new Location(Integer.parseInt(values[j*2 + offset]), Integer.parseInt(values[j*2 + offset + 1])));
			}
			landAreas.add(area);
		}
		formation.setLandAreas(landAreas);

		// water locations
		List<Location> waterLocations = new ArrayList<Location>();
		for (int i = 0; i < numWater; i++) {
			String line = reader.readLine();
			String[] values = line.split(",");
			Location loc = new Location(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
			waterLocations.add(loc);
		}
		formation.setWaterLocations(waterLocations);

		// border info
		TreeMap<Long, Border> borderInfo = new TreeMap<Long, Border>();
		// Border lines use the same "code,count,x,y,..." layout as land areas, with the first
		// field kept as a long key.
		for (int i = 0; i < numBorders; i++) {
			// line
			String line = reader.readLine();

			// parse
			String[] values = line.split(",");

			// border code
			long code = Long.parseLong(values[0]);

			// create border path
			Border border = new Border();
			LocationList locationList = new LocationList();
			int length = Integer.parseInt(values[1]);
			for (int j = 0; j < length; j++) {
				locationList.add(new Location(Integer.parseInt(values[j*2 + 2]), Integer.parseInt(values[j*2 + 2 + 1])));
			}
			border.setLocations(locationList);
			// Keyed by code in a TreeMap, so a repeated code replaces the earlier path and the map
			// can end up smaller than numBorders; save then writes the smaller count.
			borderInfo.put(code, border);
		}
		formation.setBorderInfo(borderInfo);

		// read scenario list
		// (Note: a map can have multiple scenarios to choose from)
		int scenarioListSize = Integer.parseInt(reader.readLine());
		ScenarioList scenarioList = new ScenarioList();
		// Each scenario block repeats the same field sequence; a miscount inside one scenario
		// shifts every later line, including the zone section.
		for (int k = 0; k < scenarioListSize; k++) {
			Scenario scenario = new Scenario();
			scenario.setName(reader.readLine());
			scenario.setAuthor(reader.readLine());
			scenario.setDescription(reader.readLine());

			// alliances
			int numTeams = Integer.parseInt(reader.readLine());
			List<String> teamNames = new ArrayList<String>();
			for (int i = 0; i < numTeams; i++) {
				teamNames.add(reader.readLine());
			}
			scenario.setTeamNames(teamNames);

			// entity info
			int numEntities = Integer.parseInt(reader.readLine());
			List<String> entityNames = new ArrayList<String>();
			List<Integer> entityTeams = new ArrayList<Integer>();
			List<Integer> entityColors = new ArrayList<Integer>();
			List<Long> entityMoneys = new ArrayList<Long>();
			List<Integer> entityMoves = new ArrayList<Integer>();
			List<Integer> entityRulerPositions = new ArrayList<Integer>();
			List<Integer> entityMorales = new ArrayList<Integer>();
			List<Integer> entityTaxRates = new ArrayList<Integer>();
			List<Integer> entitySpendingEconomies = new ArrayList<Integer>();
			List<Integer> entitySpendingMilitaries = new ArrayList<Integer>();
			// Each entity takes eleven consecutive lines, and the ten lists are filled in
			// parallel, so index i in every list describes the same entity.
			for (int i = 0; i < numEntities; i++) {
				entityNames.add(reader.readLine());
				entityTeams.add(Integer.parseInt(reader.readLine()));
				// Colors are stored as unsigned hex, which Integer.parseInt rejects above
				// 7fffffff. Parsing as long and then casting keeps the 32-bit pattern: "ff000000"
				// becomes 4278190080 and then -16777216.
				entityColors.add((int)Long.parseLong(reader.readLine(), 16));
				entityMoneys.add(Long.parseLong(reader.readLine()));
				entityMoves.add(Integer.parseInt(reader.readLine()));
				entityRulerPositions.add(Integer.parseInt(reader.readLine()));
				entityMorales.add(Integer.parseInt(reader.readLine()));
				entityTaxRates.add(Integer.parseInt(reader.readLine()));
				entitySpendingEconomies.add(Integer.parseInt(reader.readLine()));
				entitySpendingMilitaries.add(Integer.parseInt(reader.readLine()));
				// The eleventh line is read and discarded to stay in step with save, which writes
				// 0 there.
				reader.readLine(); // NOT USED
			}
			scenario.setEntityNames(entityNames);
			scenario.setEntityTeams(entityTeams);
			scenario.setEntityColors(entityColors);
			scenario.setEntityMoneys(entityMoneys);
			scenario.setEntityMoves(entityMoves);
			scenario.setEntityRulerPositions(entityRulerPositions);
			scenario.setEntityMorales(entityMorales);
			scenario.setEntityTaxRates(entityTaxRates);
			scenario.setEntitySpendingEconomies(entitySpendingEconomies);
			scenario.setEntitySpendingMilitaries(entitySpendingMilitaries);

			// province info
			List<Integer> provinceOwners = new ArrayList<Integer>();
			List<Integer> provinceMilitaries = new ArrayList<Integer>();
			List<Boolean> provinceTowns = new ArrayList<Boolean>();
			List<Boolean> provinceTowers = new ArrayList<Boolean>();
			List<Boolean> provinceFortifieds = new ArrayList<Boolean>();
			List<Integer> provincePopulations = new ArrayList<Integer>();
			List<Integer> provinceEconomies = new ArrayList<Integer>();
			// No count line precedes the provinces; exactly numLands lines are read, one per land
			// in land-index order.
			for (int i = 0; i < numLands; i++) {
				// parse line
				String line = reader.readLine();
				String[] values = line.split(",");
				provinceOwners.add(Integer.parseInt(values[0]));
				provinceMilitaries.add(Integer.parseInt(values[1]));
				provinceTowns.add(Boolean.parseBoolean(values[2]));
				provinceTowers.add(Boolean.parseBoolean(values[3]));
				// Fields are owner, military, town, tower, population, economy and an optional
				// seventh fortified flag; a six-field line loads with fortified false. A line with
				// fewer than six fields throws ArrayIndexOutOfBoundsException.
				if (values.length >= 7) {
					provinceFortifieds.add(Boolean.parseBoolean(values[6]));
				} else {
					provinceFortifieds.add(false); // defaults don't add fortification
				}
				// Population and economy are added after the fortified flag but still come from
				// fields 4 and 5, so list order here is not field order.
				provincePopulations.add(Integer.parseInt(values[4]));
				provinceEconomies.add(Integer.parseInt(values[5]));
			}
			scenario.setProvinceOwners(provinceOwners);
			scenario.setProvinceMilitaries(provinceMilitaries);
			scenario.setProvinceTowns(provinceTowns);
			scenario.setProvinceTowers(provinceTowers);
			scenario.setProvinceFortifieds(provinceFortifieds);
			scenario.setProvincePopulations(provincePopulations);
			scenario.setProvinceEconomies(provinceEconomies);

			// diplomacy info
			int numDiplomacies = Integer.parseInt(reader.readLine());
			List<Integer> diplomacySourceEntities = new ArrayList<Integer>();
			List<Integer> diplomacyTargetEntities = new ArrayList<Integer>();
			List<Relation> diplomacyRelations = new ArrayList<Relation>();
			List<Integer> diplomacyDurations = new ArrayList<Integer>();
			// Each diplomacy line is "source,target,relation,duration", and the four lists are
			// filled in parallel.
			for (int i = 0; i < numDiplomacies; i++) {
				// parse line
				String line = reader.readLine();
				String[] values = line.split(",");

				// lists
				diplomacySourceEntities.add(Integer.parseInt(values[0]));
				diplomacyTargetEntities.add(Integer.parseInt(values[1]));
				// Relations are stored as the enum ordinal, so reordering the Relation constants
				// changes the meaning of saved files; an out-of-range number throws
				// ArrayIndexOutOfBoundsException.
				diplomacyRelations.add(Relation.values()[Integer.parseInt(values[2])]);
				diplomacyDurations.add(Integer.parseInt(values[3]));
			}
			scenario.setDiplomacySourceEntities(diplomacySourceEntities);
			scenario.setDiplomacyTargetEntities(diplomacyTargetEntities);
			scenario.setDiplomacyRelations(diplomacyRelations);
			scenario.setDiplomacyDurations(diplomacyDurations);

			// trigger info
			int numTriggers = Integer.parseInt(reader.readLine());
			TriggerList triggerList = new TriggerList();
			for (int i = 0; i < numTriggers; i++) {
				// read & create trigger type
				int type = Integer.parseInt(reader.readLine());
				Trigger trigger;
				// The type code chooses the subclass and how its single value line is parsed: 0 as
				// text, 1 as a float effect, 2 as a long adjustment.
				switch (type) {
					case 0: {
						AnnounceTrigger e = new AnnounceTrigger();
						e.setText(reader.readLine());
						trigger = e;
						break;
					}
					case 1: {
						PlagueTrigger e = new PlagueTrigger();
						e.setEffect(Float.parseFloat(reader.readLine()));
						trigger = e;
						break;
					}
					case 2: {
						EconomyTrigger e = new EconomyTrigger();
						e.setAdjustment(Long.parseLong(reader.readLine()));
						trigger = e;
						break;
					}
					default: {
						// An unknown code aborts the whole load, since the parser cannot tell how
						// to read the lines that follow.
						throw new IOException("Event not implemented: " + type);
					}
				}

				// read parameters
				String line = reader.readLine();
				// Every trigger ends with a "turn,random" line, whatever its type.
				String[] values = line.split(",");
				trigger.setTurn(Integer.parseInt(values[0]));
				trigger.setRandom(Boolean.parseBoolean(values[1]));

				// add trigger
				triggerList.add(trigger);
			}
			scenario.setTriggers(triggerList);

			// song info
			int numSongs = Integer.parseInt(reader.readLine());
			SongList songs = new SongList();
			for (int i = 0; i < numSongs; i++) {
				String name = reader.readLine();
				Song song = new Song();
				song.setName(name);
				songs.add(song);
			}
			scenario.setSongs(songs);

			// add scenario
			scenarioList.add(scenario);
		}
		map.setScenarioList(scenarioList);

		// zone info
		int numZones = Integer.parseInt(reader.readLine());
		ZoneList zoneList = new ZoneList();
		for (int i = 0; i < numZones; i++) {
			Zone zone = new Zone();
			zone.setName(reader.readLine());

			// read lands
			String line = reader.readLine();
			String[] lands = line.split(",");
			// Unlike the graph lines, the first field here is a count: "2,4,7" lists lands 4 and
			// 7, and fields beyond the count are ignored.
			int numLands2 = Integer.parseInt(lands[0]);
			List<Integer> landsList = new ArrayList<Integer>();
			for (int j = 0; j < numLands2; j++) {
				landsList.add(Integer.parseInt(lands[j + 1]));
			}
			zone.setLands(landsList);

			// add zone
			zoneList.add(zone);
		}
		map.setZoneList(zoneList);

		// version 2+ has an extra line
		if (version >= 2) reader.readLine(); // NOT USED

		// version 3+ storing map version
		if (version >= 3) {
			// From version 3 on, the line after the skipped one holds the map's own version
			// string.
			map.setVersion(new Version(reader.readLine()));
		} else {
			// Files below version 3 have no version line, so the default is used without consuming
			// input.
			map.setVersion(Version.getDefault());
		}

		// version 4+ storing datetime and condition info
		if (version >= 4) {
			// Version 4 adds a timestamp line parsed as a long and a condition line parsed as an
			// int bit set, in that order.
			map.setDateTime(new DateTime(Long.parseLong(reader.readLine())));
			map.setCondition(new BitGroup(Integer.parseInt(reader.readLine())));
		} else {
			// Older files get fresh DateTime and BitGroup objects from their no-argument
			// constructors.
			map.setDateTime(new DateTime());
			map.setCondition(new BitGroup());
		}

		// return map
		return map;
	}

	/**
	 * This saves the map. Please note that the stream is not closed upon completion.
	 */
	public static void save(OutputStream out, Map map) throws IOException {
		// create writer
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF8"));

		// write version
		writer.write("4\n");

		// write map meta data
		writer.write(map.getName() + "\n");
		// The version line written just above is always 4, so everything below must include each
		// section that load reads for version 4, trailer included. Text values such as these are
		// written as they are, so a value containing a line break would shift every later line on
		// load.
		writer.write(map.getAuthor() + "\n");
		writer.write(map.getDescription() + "\n");

		// initialize containers with proper size
		writer.write(map.getStructure().getLandList().size() + "\n");
		writer.write(map.getStructure().getWaterList().size() + "\n");
		// The border count is the border map's size, which equals the number of border lines
		// written below because both come from the same map.
		writer.write(map.getFormation().getBorderInfo().size() + "\n");

		// save structure
		Structure structure = map.getStructure();

		// land name list
		StringList landNames = structure.getLandNames();
		// load reads exactly land-count names, so this list must be as long as the land list.
		for (int i = 0; i < landNames.size(); i++) {
			writer.write(landNames.get(i) + "\n");
		}

		// water graph
		WaterList waterList = structure.getWaterList();
		// Each line starts with its own index i, which load skips, followed by the neighbor
		// indices found by indexOf.
		for (int i = 0; i < waterList.size(); i++) {
			writer.write(String.valueOf(i));
			WaterList w = waterList.get(i).getNeighbors();
			for (int k = 0; k < w.size(); k++) {
				// Neighbors must be members of waterList, because the written number is their
				// position there and load resolves it back by that position.
				writer.write("," + waterList.indexOf(w.get(k)));
			}
			writer.write("\n");
		}

		// land graph
		LandList landList = structure.getLandList();
		for (int i = 0; i < landList.size(); i++) {
			writer.write(String.valueOf(i));
			LandList l = landList.get(i).getNeighbors();
			for (int j = 0; j < l.size(); j++) {
				writer.write("," + landList.indexOf(l.get(j)));
			}
			writer.write("\n");
		}
		// Land-to-water links are indexed into the water list, matching load's second land pass.
		for (int i = 0; i < landList.size(); i++) {
			writer.write(String.valueOf(i));
			WaterList w = landList.get(i).getWaters();
			for (int j = 0; j < w.size(); j++) {
				writer.write("," + waterList.indexOf(w.get(j)));
			}
			writer.write("\n");
		}

		// save formation
		Formation formation = map.getFormation();

		// cylindric connections?
		writer.write(String.valueOf(formation.isConnectedHorizontal()) + "\n");
		// String.valueOf writes "true" or "false", which Boolean.parseBoolean reads back.
		writer.write(String.valueOf(formation.isConnectedVertical()) + "\n");

		// land locations
		List<Location> landLocations = formation.getLandLocations();
		for (int i = 0; i < landLocations.size(); i++) {
			Location l = landLocations.get(i);
			writer.write(l.getX() + "," + l.getY() + "\n");
		}

		// land paths
		List<LocationList> landAreas = formation.getLandAreas();
		// Each area line starts with a constant 1 that load parses and ignores, then the point
		// count and the x,y pairs.
		for (int i = 0; i < landAreas.size(); i++) {
			// path coordinates
			LocationList path = landAreas.get(i);

			// value 1
			int val1 = 1;

			// write values
			writer.write(String.valueOf(val1) + "," + path.size());

			// write coordinates
			for (int j = 0; j < path.size(); j++) {
				Location loc = path.get(j);
				writer.write("," + loc.getX() + "," + loc.getY());
			}

			writer.write("\n");
		}

		// water locations
		List<Location> waterLocations = formation.getWaterLocations();
		for (int i = 0; i < waterLocations.size(); i++) {
			Location l = waterLocations.get(i);
			writer.write(l.getX() + "," + l.getY() + "\n");
		}

		// border info
		java.util.Map<Long, Border> borderInfo = formation.getBorderInfo();
		// Iteration order sets the line order, but load keys every line by its code, so the order
		// does not change the loaded result.
		for (java.util.Map.Entry<Long, Border> entry : borderInfo.entrySet()) {
			// border code
			long code = entry.getKey();

			// write border path
			LocationList locationList = entry.getValue().getLocations();
			writer.write(String.valueOf(code) + "," + locationList.size());
			for (int j = 0; j < locationList.size(); j++) {
				Location loc = locationList.get(j);
				writer.write("," + loc.getX() + "," + loc.getY());
			}
			writer.write("\n");
		}

		// save scenario list
		// (Note: a map can have multiple scenarios to choose from)
		writer.write(map.getScenarioList().size() + "\n");

		ScenarioList scenarioList = map.getScenarioList();
		// The scenario count comes first, then each scenario's block in list order.
		for (int k = 0; k < scenarioList.size(); k++) {
			Scenario scenario = scenarioList.get(k);
			writer.write(scenario.getName() + "\n");
			writer.write(scenario.getAuthor() + "\n");
			writer.write(scenario.getDescription() + "\n");

			// alliances
			List<String> teamNames = scenario.getTeamNames();
			writer.write(teamNames.size() + "\n");
			for (int i = 0; i < teamNames.size(); i++) {
				writer.write(teamNames.get(i) + "\n");
			}

			// entity info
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
			// Every entity list is indexed by position in entityNames, so all ten must be at least
			// as long as it.
			writer.write(entityNames.size() + "\n");
			for (int i = 0; i < entityNames.size(); i++) {
				writer.write(entityNames.get(i) + "\n");
				writer.write(entityTeams.get(i) + "\n");
				// Integer.toHexString writes the unsigned bit pattern, for example -16777216 as
				// ff000000, which load restores through Long.parseLong and an int cast.
				writer.write(Integer.toHexString(entityColors.get(i)) + "\n");
				writer.write(entityMoneys.get(i) + "\n");
				writer.write(entityMoves.get(i) + "\n");
				writer.write(entityRulerPositions.get(i) + "\n");
				writer.write(entityMorales.get(i) + "\n");
				writer.write(entityTaxRates.get(i) + "\n");
				writer.write(entitySpendingEconomies.get(i) + "\n");
				writer.write(entitySpendingMilitaries.get(i) + "\n");
				// Filler for the eleventh per-entity line, which load reads and ignores.
				writer.write(0 + "\n"); // NOT USED
			}

			// province info
			List<Integer> provinceOwners = scenario.getProvinceOwners();
			List<Integer> provinceMilitaries = scenario.getProvinceMilitaries();
			List<Boolean> provinceTowns = scenario.getProvinceTowns();
			List<Boolean> provinceTowers = scenario.getProvinceTowers();
			List<Boolean> provinceFortifieds = scenario.getProvinceFortifieds();
			List<Integer> provincePopulations = scenario.getProvincePopulations();
			List<Integer> provinceEconomies = scenario.getProvinceEconomies();
			// No count line precedes the provinces; load reads one line per land, so
			// provinceOwners must have exactly as many entries as the land list, or every later
			// line is misread. Fortified goes last as the seventh field, matching load.
			for (int i = 0; i < provinceOwners.size(); i++) {
				// write line
				writer.write(provinceOwners.get(i) + "," + provinceMilitaries.get(i) + "," + provinceTowns.get(i) + "," + provinceTowers.get(i) + "," + provincePopulations.get(i) + "," + provinceEconomies.get(i) + "," + provinceFortifieds.get(i) + "\n");
			}

			// diplomacy info
			List<Integer> diplomacySourceEntities = scenario.getDiplomacySourceEntities();
			List<Integer> diplomacyTargetEntities = scenario.getDiplomacyTargetEntities();
			List<Relation> diplomacyRelations = scenario.getDiplomacyRelations();
			List<Integer> diplomacyDurations = scenario.getDiplomacyDurations();
			writer.write(diplomacySourceEntities.size() + "\n");
			// The relation is written by ordinal, matching load's Relation.values() lookup.
			for (int i = 0; i < diplomacySourceEntities.size(); i++) {
				// lists
				writer.write(diplomacySourceEntities.get(i) + "," + diplomacyTargetEntities.get(i) + "," + diplomacyRelations.get(i).ordinal() + "," + diplomacyDurations.get(i) + "\n");
			}

			// trigger info
			TriggerList triggerList = scenario.getTriggers();
			writer.write(triggerList.size() + "\n");
			// Type codes 0, 1 and 2 must match the switch in load.
			for (int i = 0; i < triggerList.size(); i++) {
				Trigger trigger = triggerList.get(i);

				// write trigger
				if (trigger instanceof AnnounceTrigger) {
					AnnounceTrigger a = (AnnounceTrigger)trigger;
					writer.write(0 + "\n");
					writer.write(a.getText() + "\n");
				} else if (trigger instanceof PlagueTrigger) {
					PlagueTrigger p = (PlagueTrigger)trigger;
					writer.write(1 + "\n");
					writer.write(p.getEffect() + "\n");
				} else if (trigger instanceof EconomyTrigger) {
					EconomyTrigger e = (EconomyTrigger)trigger;
					writer.write(2 + "\n");
					writer.write(e.getAdjustment() + "\n");
				}

				// write generic parameters
				writer.write(trigger.getTurn() + "," + trigger.isRandom() + "\n");
			}

			// song info
			SongList songs = scenario.getSongs();
			// Songs are stored by name only, one per line after the count.
			writer.write(songs.size() + "\n");
			for (int i = 0; i < songs.size(); i++) {
				Song song = songs.get(i);
				writer.write(song.getName() + "\n");
			}
		}

		// zone info
		writer.write(map.getZoneList().size() + "\n");
		// Zones follow the last scenario, and the trailer follows the zones.
		ZoneList zoneList = map.getZoneList();
		for (int i = 0; i < zoneList.size(); i++) {
			Zone zone = zoneList.get(i);
			writer.write(zone.getName() + "\n");

			// zone lands
			List<Integer> lands = zone.getLands();
			// The count comes first, then the land indices, matching load's "count,index,..."
			// parsing.
			writer.write(String.valueOf(lands.size()));
			for (int j = 0; j < lands.size(); j++) {
				writer.write("," + String.valueOf(lands.get(j)));
			}
			writer.write("\n");
		}

		// save placeholder line (skipped when loading)
		writer.write("0\n");

		// save map version
		writer.write(map.getVersion().toString() + "\n");

		// save datetime and condition info
		writer.write(map.getDateTime().getTimestamp() + "\n");
		// The timestamp precedes the condition bits, matching load's version-4 order. The writer
		// is flushed after this but not closed, so buffered text reaches the stream while the
		// stream stays open for the caller.
		writer.write(map.getCondition().getBits() + "\n");

		// make sure buffer is written
		writer.flush();
	}
}
