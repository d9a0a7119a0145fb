/*
 * The constructor reads the marker frame once into the inner image and two flag arrays. paint then
 * cuts each axis into fixed and stretched runs with divide and draws every pair of runs as one
 * scaled drawImage from image space to target space. Only the top row and the left column are
 * read; the right and bottom edges of the frame are cut off and never examined.
 */
package com.elvovex.lib.base.gui.swing.image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * An image in nine-patch form: its outer 1 pixel frame holds markers; black pixels in the top row
 * and left column mark the parts that stretch, the rest of the image is drawn at its own size.
 */
public class NinePatch {

	private BufferedImage image;
	private boolean[] stretchX;
	private boolean[] stretchY;

	public NinePatch(Image image) {
		BufferedImage source = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		// Drawn into an ARGB copy so that getRGB returns comparable packed values whatever the
		// source image type.
		source.getGraphics().drawImage(image, 0, 0, null);
		int w = source.getWidth() - 2;
		int h = source.getHeight() - 2;
		// The frame is cut off on all four sides, so the source must be at least 3x3 to leave a
		// non-empty image.
		this.image = source.getSubimage(1, 1, w, h);
		stretchX = new boolean[w];
		for (int x = 0; x < w; x++) {
			// Only fully opaque pure black counts as a marker; any other color or alpha leaves
			// that column fixed.
			stretchX[x] = source.getRGB(x + 1, 0) == 0xFF000000;
		}
		stretchY = new boolean[h];
		for (int y = 0; y < h; y++) {
			stretchY[y] = source.getRGB(0, y + 1) == 0xFF000000;
		}
	}

	/**
	 * Paints the image over the given bounds.
	 */
	public void paint(Graphics2D g, Rectangle bounds) {
		int[][] xs = divide(stretchX, bounds.width);
		int[][] ys = divide(stretchY, bounds.height);
		// Each edge array holds runs+1 entries, so the loops draw (x runs) times (y runs) cells.
		for (int j = 0; j < ys[0].length - 1; j++) {
			for (int i = 0; i < xs[0].length - 1; i++) {
				g.drawImage(image, bounds.x + xs[1][i], bounds.y + ys[1][j], bounds.x + xs[1][i + 1], bounds.y + ys[1][j + 1],
						xs[0][i], ys[0][j], xs[0][i + 1], ys[0][j + 1], null);
			}
		}
	}

	/**
	 * Splits one axis into runs of fixed and stretched pixels: returns the run edges in the image
	 * [0] and on the target [1]. Fixed runs keep their length; the stretched runs share what is
	 * left of the target in proportion to their length. Without markers the whole axis stretches.
	 */
	private static int[][] divide(boolean[] stretch, int target) {
		int size = stretch.length;
		int stretched = 0;
		int runs = 1;
		for (int i = 0; i < size; i++) {
			if (stretch[i]) {
				stretched++;
			}
			if (i > 0 && stretch[i] != stretch[i - 1]) {
				runs++;
			}
		}
		if (stretched == 0) {
			return new int[][] { {0, size}, {0, target} };
		}
		// Fixed pixels keep their size even when the target is smaller, so space drops to 0 and
		// the stretched runs get no width.
		int space = Math.max(0, target - (size - stretched));
		int[][] edges = new int[2][runs + 1];
		int run = 0;
		int stretchedSoFar = 0;
		for (int i = 1; i <= size; i++) {
			if (i == size || stretch[i] != stretch[i - 1]) {
				run++;
				int length = i - edges[0][run - 1];
				edges[0][run] = i;
				if (stretch[i - 1]) {
					// the share is rounded from the running total, so the shares add up to space
					int before = stretchedSoFar * space / stretched;
					stretchedSoFar += length;
					// Example: flags F T T F F T with target 20 give 3 fixed and 3 stretched
					// pixels and space 17; the 2-pixel run gets 2*17/3 - 0 = 11, the 1-pixel run
					// gets 3*17/3 - 11 = 6, and the target edges are 0, 1, 12, 14, 20.
					length = stretchedSoFar * space / stretched - before;
				}
				edges[1][run] = edges[1][run - 1] + length;
			}
		}
		return edges;
	}

}
