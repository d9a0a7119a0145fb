/*
 * Tests InternetTextPane's HTML appending, clearing and font sizes. The first test passes in a
 * recording ImageResolver, appends two HTML pieces and checks their order and the image paths that
 * were resolved. It then removes the first piece by its length. The second test lays the text out
 * and walks the view tree to read the font used at each word.
 */
package com.elvovex.lib.base.gui.swing.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvovex.lib.base.gui.swing.image.ImageResolver;

import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.LabelView;
import javax.swing.text.View;

import org.junit.Test;

public class TestInternetTextPane {

	@Test
	public void testAddAndClear() throws Exception {
		final List<String> resolved = new ArrayList<String>();
		// The resolver records each path it is asked for and returns a blank 16 × 16 image, so no
		// real smiley files are needed.
		InternetTextPane pane = new InternetTextPane(new ImageResolver() {
			public Image resolve(String path) {
				resolved.add(path);
				return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
			}
		});
		pane.addHTML("<font color=\"#004F6E\">anna: hello <img src=\":-)\"></font><br>");
		// The document length after the first piece marks where the second begins; clear uses it
		// below.
		int first = pane.getLen();
		pane.addHTML("<font color=\"#404040\">bert: hi</font><br>");
		String text = pane.getDocument().getText(0, pane.getLen());
		assertTrue(text, text.indexOf("anna: hello") < text.indexOf("bert: hi"));
		// Only the img src is resolved, exactly once; font tags and br cause no lookups.
		assertEquals("[:-)]", resolved.toString());

		// clearing the first piece's length leaves the second
		pane.clear(0, first);
		text = pane.getDocument().getText(0, pane.getLen());
		assertEquals(-1, text.indexOf("anna"));
		// trim removes line breaks left over from the br, since only the visible text is compared.
		assertEquals("bert: hi", text.trim());
	}

	/**
	 * Returns the font the text is shown with at the given offset.
	 */
	private static Font font(View view, int offset) {
		// The end offset is exclusive, so the character at an offset belongs to exactly one leaf.
		if (view instanceof LabelView && view.getStartOffset() <= offset && offset < view.getEndOffset()) {
			return ((LabelView)view).getFont();
		}
		Font font = null;
		// The loop stops at the first child that yields a font, so later siblings are not
		// searched.
		for (int i = 0; i < view.getViewCount() && font == null; i++) {
			font = font(view.getView(i), offset);
		}
		return font;
	}

	@Test
	public void testFontSizes() throws Exception {
		InternetTextPane pane = new InternetTextPane();
		// Text with no font size uses this default, so "plain" is expected at 11.
		pane.setDefaultSize(11);
		// sizes 1 to 7 are the HTML steps, above 7 points
		pane.addHTML("plain <font size=\"12\">twelve</font> <font size=\"1\">one</font>");
		View root = pane.getUI().getRootView(pane);
		// lays the text out in rows of views
		root.setSize(400, 100);
		String text = pane.getDocument().getText(0, pane.getLen());
		assertEquals(11, font(root, text.indexOf("plain")).getSize());
		assertEquals(12, font(root, text.indexOf("twelve")).getSize());
		// Size 1 is an HTML step, so the test only checks that it comes out smaller than the
		// default, not an exact point size.
		assertTrue(font(root, text.indexOf("one")).getSize() < 11);
	}

}
