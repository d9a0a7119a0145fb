package com.elvovex.lib.disp.graph.view;

import com.elvovex.lib.disp.graph.model.Graph;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Draws series stacked on top of each other as filled areas.
 */
public class AreaGraphRenderer {

	private AreaGraphRenderer() {
	}
	
	public static void render(Graphics g, int w, int h, AreaGraphLayout layout, Graph graph) {
		// make nice
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		
		// get margins
		GraphMargin margin = layout.getMargin();
		int mL = margin.getLeft();
		int mR = margin.getRight();
		int mT = margin.getTop();
		int mB = margin.getBottom();
		
		// calculate graph drawing area
		int x0 = mL;
		int y0 = mT;
		// A margin bigger than the size gives a negative area, which fillRect skips.
		int w0 = w-mL-mR;
		int h0 = h-mT-mB;
		
		// get colors
		Color foreground = new Color(layout.getForeground(), true);
		Color background = new Color(layout.getBackground(), true);
		
		// set font
		g.setFont(layout.getFont());
		
		// paint background
		g.setColor(background);
		g.fillRect(x0, y0, w0, h0);
		
		if (graph != null) {
			// find series with minimal size
			int size = graph.getSeriesCount() > 0 ? Integer.MAX_VALUE : 0;
			for (int i = 0; i < graph.getSeriesCount(); i++) {
				if (graph.getSeriesSize(i) < size) {
					size = graph.getSeriesSize(i);
				}
			}
			
			// figure out minimum and maximum values (according to layout)
			double minSum;
			if (layout.isAutomaticMinimum()) {
				// Automatic minimum is always 0, since areas stack up from the baseline.
				minSum = 0;
			} else {
				minSum = layout.getMinimum();
			}
			double maxSum;
			if (layout.isAutomaticMaximum()) {
				// Starts at the smallest positive double, not a negative value; all-zero sums
				// leave a tiny range.
				maxSum = Double.MIN_VALUE;
				for (int k = 0; k < size; k++) {
					double sum = 0;
					for (int i = 0; i < graph.getSeriesCount(); i++) {
						sum += graph.getSeriesY(i, k);
					}
					if (sum > maxSum) {
						maxSum = sum;
					}
				}
			} else {
				maxSum = layout.getMaximum();
			}			
			
			// draw series
			double[] sums = new double[size];
			
			// check if we have only one element
			double maxMin = maxSum-minSum;
			// Pixels per unit; e.g. h0 200 and range 0 to 50 gives 4 pixels per unit.
			double fy = h0/maxMin;
			if (size == 1) {
				// we simply draw it on the baseline
				int yPoint1 = y0+h0;
				for (int i = 0; i < graph.getSeriesCount(); i++) {
					// add up the heights
					sums[0] += graph.getSeriesY(i, 0);
					int yPoint2 = y0+h0-(int)Math.round((sums[0]-minSum)*fy);
					
					// draw it
					g.setColor(new Color(graph.getSeriesColor(i)));
					g.fillRect(x0, yPoint2, w0, yPoint1-yPoint2);
					
					// draw label
					if (layout.isDrawSeries()) {
						// label position
						int y = (yPoint1+yPoint2)/2;

						// draw series label near
						String text = graph.getSeriesName(i);						
						FontMetrics metrics = g.getFontMetrics();
						int fontH = metrics.getHeight();
						
						g.setColor(foreground);
						g.drawString(text, x0+w0+2, y-(fontH)/2+metrics.getAscent());
					}					
					
					// next one
					yPoint1 = yPoint2;
				}
				
			} else if (size >= 2) {
				// make point analysis and drawing easier by having all points stored
				int numPoints = size*2;
				int[] xPoints = new int[numPoints];
				int[] yPoints = new int[numPoints];
				
				// the baseline of the points
				double fx = w0/((double)size-1);
				for (int k = 0; k < size; k++) {
					xPoints[k] = (int)Math.round(k*fx)+x0;
					xPoints[numPoints-k-1] = xPoints[k];
					yPoints[k] = y0+h0;
					yPoints[numPoints-k-1] = yPoints[k];
				}
				
				// now let's draw the areas with the given colors
				for (int i = 0; i < graph.getSeriesCount(); i++) {
					// copy previous points
					for (int k = 0; k < size; k++) {
						// The previous series' upper edge becomes this series' lower edge.
						yPoints[k] = yPoints[numPoints-k-1];
					}
					
					// add up the heights
					for (int k = 0; k < size; k++) {
						sums[k] += graph.getSeriesY(i, k);
						yPoints[numPoints-k-1] = y0+h0-(int)Math.round((sums[k]-minSum)*fy);
					}
					
					// draw it
					g.setColor(new Color(graph.getSeriesColor(i)));
					g.fillPolygon(xPoints, yPoints, numPoints);
					
					// draw series label near center of last element
					if (layout.isDrawSeries()) {
						// label position
						int y = (yPoints[size-1]+yPoints[size])/2;

						// draw series label near
						String text = graph.getSeriesName(i);						
						FontMetrics metrics = g.getFontMetrics();
						int fontH = metrics.getHeight();

						g.setColor(foreground);
						g.drawString(text, x0+w0+2, y-(fontH)/2+metrics.getAscent());
					}
				}

			}
		}
		
		// draw axis
		if (layout.isDrawAxis()) {
			int arrowLength;
			if (layout.isDrawAxisArrow()) {
				arrowLength = 5;
			} else {
				arrowLength = 0;
			}
			
			g.setColor(foreground);
			// The vertical axis extends above the area by the arrow length.
			g.drawLine(x0, y0-arrowLength, x0, y0+h0-1);
			g.drawLine(x0+1, y0+h0-1, x0+w0-1+arrowLength, y0+h0-1);

			if (layout.isDrawAxisArrow()) {
				// arrow-heads
				g.drawLine(x0, y0-arrowLength, x0-2, y0-arrowLength+2);
				g.drawLine(x0, y0-arrowLength, x0+2, y0-arrowLength+2);
				g.drawLine(x0+w0-1+arrowLength, y0+h0-1, x0+w0-1+arrowLength-2, y0+h0-1-2);
				g.drawLine(x0+w0-1+arrowLength, y0+h0-1, x0+w0-1+arrowLength-2, y0+h0-1+2);
			}
		}
		
		// draw labels
		if (layout.isDrawTitle() && graph != null) {
			// draw title
			String text = graph.getTitle();
			
			// get size
			FontMetrics metrics = g.getFontMetrics();
			int fontW = metrics.stringWidth(text);
			int fontH = metrics.getHeight();
			
			// Title is centered within the top margin.
			g.drawString(text, x0+(w0-fontW)/2, y0-mT+(mT-fontH)/2+metrics.getAscent());
		}
		
		if (layout.isDrawValueX()) {
			// x-values are not drawn yet
		}
		
		if (layout.isDrawLabelX() && graph != null) {
			// draw x-label
			String text = graph.getLabelX();
			
			// get size
			FontMetrics metrics = g.getFontMetrics();
			int fontW = metrics.stringWidth(text);
			int fontH = metrics.getHeight();
			
			// calculate offset, value x and spacing means that we have to draw it on a second line
			int y = y0+h0+2;
			if (layout.isDrawValueX()) {
				y += fontH+2;
			}
			
			// draw
			g.drawString(text, x0+(w0-fontW)/2, y+metrics.getAscent());
		}
		
		if (layout.isDrawValueY()) {
			// y-values are not drawn yet
		}
		
		if (layout.isDrawLabelY()) {
			// y-label is not drawn yet
		}
	}
	
}
