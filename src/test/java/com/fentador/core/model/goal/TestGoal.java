/*
 * Tests the goals and the ruler capture rules on scenario 0, the two-entity duel, with the world
 * rebuilt at turn 3 before each test. attackRuler is the shared attack: it gives province 10 to
 * arcadia and fills it with the given military. It then calls create(world) on a move of that
 * whole force into province 11 and returns the RulerEvent among the events, or null if there is
 * none. The tests then check ownership, life and standings, either after such an attack or after
 * setting owners by hand.
 */
package com.fentador.core.model.goal;

import com.fentador.core.model.World;
import com.fentador.core.model.action.MoveAction;
import com.fentador.core.model.event.Event;
import com.fentador.core.model.event.RulerEvent;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.Team;
import com.fentador.core.model.world.Province;
import com.fentador.core.model.world.ProvinceList;
import com.fentador.core.store.MapLoader;

import org.junit.Before;
import org.junit.Test;

import java.io.FileInputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TestGoal {

	/**
	 * These fields are rebuilt by duel before each test, so no test sees another's changes.
	 */
	private World world;
	private ProvinceList provinces;
	private Entity arcadia;
	private Entity borealis;

	/** The two-empire scenario: Arcadia rules province 6, Borealis province 11. */
	@Before
	public void duel() throws Exception {
		InputStream input = new FileInputStream("src/main/assets/map.dat");
		Map map = MapLoader.load(input);
		input.close();
		world = map.createWorld(1, map.getScenarioList().get(0));
		// Turn 3 is read back later as borealis's death turn and as the maximum turn that ends the
		// game.
		world.setTurn(3);
		provinces = world.getProvinceList();
		arcadia = world.getEntityList().get(0);
		borealis = world.getEntityList().get(1);
	}

	private RulerEvent attackRuler(int military) {
		// Province 10 becomes arcadia's base and gets the attacking force, all of which the move
		// sends into province 11, where borealis's ruler sits.
		Province base = provinces.get(10);
		base.setOwner(arcadia);
		base.setMilitary(military);
		RulerEvent ruler = null;
		for (Event event : MoveAction.create(world, arcadia, 1, base, provinces.get(11), false, military).create(world)) {
			// Keeps the last RulerEvent. A weak attack makes none, and null is returned.
			if (event instanceof RulerEvent) ruler = (RulerEvent) event;
		}
		return ruler;
	}

	@Test
	public void standardGoalNeedsTheMajorityOrTheMaximumTurn() {
		// 24 provinces, 2 empires: 70% gives a majority of 17
		for (int i = 0, owned = 1; owned < 16; i++) {
			// Only unowned provinces are handed out. owned starts at 1 for the province arcadia
			// already rules, so the loop stops at 16, one short of the majority.
			if (provinces.get(i).getOwner() == null) {
				provinces.get(i).setOwner(arcadia);
				owned++;
			}
		}
		assertFalse(world.getGoal().isReached());
		// Points are owned provinces over the majority, 16 / 17.
		assertEquals(16f / 17, world.getGoal().getPointsForEntity(arcadia), 1e-6);
		// A maximum turn of 3, the current turn, is enough to reach the goal.
		world.getGoal().setMaxTurn(3);
		assertTrue(world.getGoal().isReached());
		world.getGoal().setMaxTurn(0);
		// One more province brings arcadia to 17, and it then leads the standings.
		provinces.get(23).setOwner(arcadia);
		assertTrue(world.getGoal().isReached());
		assertSame(arcadia, world.getGoal().getEntityStandings().get(0).getEntity());
	}

	@Test
	public void capturedRulerFleesWithPartOfTheProvinces() {
		// Borealis holds 5, 17 and 23 besides 11. Province 17 gets the largest force, 2000, and is
		// where the ruler is expected to flee.
		for (int i : new int[] {5, 17, 23}) provinces.get(i).setOwner(borealis);
		provinces.get(17).setMilitary(2000);
		// Both treasuries together, all of which must end up with arcadia after the capture.
		long money = borealis.getMoney() + arcadia.getMoney();

		// After the capture borealis keeps only 17, and arcadia's 2 provinces (6 and 10) grow by
		// 11, 5 and 23 to 5.
		assertTrue(attackRuler(5000).isCaptured(world));
		assertTrue(borealis.isAlive());
		assertSame(provinces.get(17), borealis.getRulerPosition());
		assertEquals(1, world.getProvinces(borealis).size());
		assertEquals(5, world.getProvinces(arcadia).size());
		assertEquals(money, arcadia.getMoney());
		// 5 of 24 provinces is far from the majority, so the capture does not end the game.
		assertFalse(world.getGoal().isReached());
	}

	@Test
	public void killedRulerEliminatesTheEmpireAndTheLastOneWins() {
		// DominationGoal is set before the attack, so eliminating the only rival reaches it.
		world.setGoal(new DominationGoal());
		RulerEvent ruler = attackRuler(5000);
		assertSame(borealis, ruler.getEntity(world));
		assertFalse(borealis.isAlive());
		// The death turn is the turn that duel set.
		assertEquals(3, borealis.getDeathTurn());
		assertSame(arcadia, provinces.get(11).getOwner());
		assertTrue(world.getGoal().isReached());
		EntityStandingList standings = world.getGoal().getEntityStandings();
		assertSame(arcadia, standings.get(0).getEntity());
		// The last empire standing gets full points, 1, and the eliminated one ranks 2nd.
		assertEquals(1f, standings.get(0).getPoints(), 0f);
		assertEquals(2, standings.get(1).getRank());
	}

	@Test
	public void weakAttackLeavesTheRulerInPlace() {
		// 1500 attackers make no RulerEvent, and province 11 stays with borealis.
		assertEquals(null, attackRuler(1500));
		assertSame(borealis, provinces.get(11).getOwner());
		assertTrue(borealis.isAlive());
	}

	@Test
	public void townMasterTeamNeedsEveryTown() {
		Team team = new Team();
		arcadia.setTeam(team);
		borealis.setTeam(team);
		// Both entities share one team, and team play is switched on so that the goal scores the
		// team.
		world.getSetup().setTeamPlay(true);
		world.setGoal(new TownMasterGoal());
		// Only provinces 0 to 3 are towns.
		for (int i = 0; i < provinces.size(); i++) provinces.get(i).setTown(i < 4);
		// Provinces 0 to 2 go to arcadia and province 3 to nobody, so the team holds 3 of the 4
		// towns.
		for (int i = 0; i < 4; i++) provinces.get(i).setOwner(i < 3 ? arcadia : null);
		// 3 of 4 towns: (3 + 1) / (4 + 1)
		assertEquals(0.8f, world.getGoal().getPointsForTeam(team), 1e-6);
	}

	@Test
	public void zoneMasterGoalCountsOnlyUnbrokenOccupationAndSurvivesACopy() {
		ProvinceList zone = new ProvinceList();
		zone.add(provinces.get(0));
		ZoneMasterGoal goal = new ZoneMasterGoal();
		goal.setProvinces(zone);
		goal.setContinuous(true);
		goal.setOccupation(10);
		world.setGoal(goal);
		goal.start();
		// The count is the current unbroken run. Arcadia's first two turns are lost when borealis
		// takes the province, and borealis's one turn is lost when arcadia takes it back, leaving
		// 1 and 0.
		for (Entity holder : new Entity[] {arcadia, arcadia, borealis, arcadia}) {
			provinces.get(0).setOwner(holder);
			goal.update();
		}
		assertEquals(1, goal.getCountForEntity(arcadia));
		assertEquals(0, goal.getCountForEntity(borealis));

		// A world clone copies the goal with its zone and counts, so the copy still reads 1.
		ZoneMasterGoal copy = (ZoneMasterGoal) world.clone().getGoal();
		assertEquals(1, copy.getProvinces().size());
		assertEquals(1, copy.getCountForEntity(arcadia));
	}
}
