/*
 * Checks that every smiley from SmileyUtility maps to a 16-pixel-wide icon, that the same code
 * always returns the same cached instance, and that neighbouring smileys differ.
 */
package com.elvovex.lib.base.gui.swing.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elvovex.lib.base.type.list.StringList;

import java.awt.Image;

import org.junit.Test;

public class TestSmileyUtility {

	@Test
	public void testEverySmileyHasItsOwnIcon() {
		StringList smileys = SmileyUtility.getSmileys();
		for (int i = 0; i < smileys.size(); i++) {
			Image icon = SmileyUtility.getIcon(smileys.get(i));
			assertEquals(16, icon.getWidth(null));
			assertSame(icon, SmileyUtility.getIcon(smileys.get(i)));
			if (i > 0) {
				// Only adjacent pairs are compared, so two smileys further apart could share an
				// icon without failing this test.
				assertNotSame(SmileyUtility.getIcon(smileys.get(i - 1)), icon);
			}
		}
		// A code outside the smiley list gives null rather than a fallback icon.
		assertNull(SmileyUtility.getIcon(":-/"));
	}

}
