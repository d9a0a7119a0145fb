/*
 * Loads the shipped map, checks that it verifies with no findings and that its tutorial scenario
 * gives every entity a unique name and ownership of its ruler's province. It then saves the map
 * back and expects the very same bytes. Reading the file fully first is what lets the saved output
 * be compared with it byte for byte.
 */
package com.fentador.core.store;

import com.fentador.core.model.World;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.map.Scenario;
import com.fentador.core.model.player.Entity;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TestMapLoader {

	@Test
	public void shippedMapLoadsCreatesTheTutorialWorldAndSavesBackUnchanged() throws Exception {
		byte[] data = Files.readAllBytes(Paths.get("src/main/assets/map.dat"));
		Map map = MapLoader.load(new ByteArrayInputStream(data));

		// An empty result prints as [], so any finding fails the test and shows in the message.
		assertEquals("[]", map.verify().toString());
		assertTrue(map.getScenarioList().size() >= 3);
		Scenario tutorial = map.getScenarioList().get(2);
		// The scenario list can be looked up by name as well as by index, and both give the same
		// object.
		assertSame(tutorial, map.getScenarioList().get(tutorial.getName()));

		World world = map.createWorld(1, tutorial);
		assertTrue(world.getEntityList().size() >= 11);
		Set<String> names = new HashSet<String>();
		for (Entity entity : world.getEntityList()) {
			// HashSet.add returns false on a repeat, so a duplicate name fails with that name as
			// the message.
			assertTrue(entity.getName(), names.add(entity.getName()));
			assertSame(entity, entity.getRulerPosition().getOwner());
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MapLoader.save(out, map);
		assertArrayEquals(data, out.toByteArray());
	}
}
