/*
 * Checks the inside test and the bounding box of a LocationList whose six points outline an L: a
 * 20 by 10 bar along the top and a 10 by 10 leg under its left half.
 */
package com.fentador.core.model.map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TestLocationList {

	@Test
	public void lShapedAreaHitTestAndBounds() {
		LocationList area = new LocationList();
		int[] points = {0, 0, 20, 0, 20, 10, 10, 10, 10, 20, 0, 20};
		for (int i = 0; i < points.length; i += 2) {
			area.add(new Location(points[i], points[i + 1]));
		}
		assertTrue(area.inside(15, 5));
		assertTrue(area.inside(5, 15));
		// (15, 15) lies in the cut-out corner of the L, and (25, 5) lies to its right.
		assertFalse(area.inside(15, 15));
		assertFalse(area.inside(25, 5));

		Rectangle bounds = area.bounds();
		assertEquals(0, bounds.getX());
		assertEquals(0, bounds.getY());
		// The box is 21 wide and high rather than 20, since the coordinates 0 to 20 span 21
		// values.
		assertEquals(21, bounds.getWidth());
		assertEquals(21, bounds.getHeight());
	}
}
