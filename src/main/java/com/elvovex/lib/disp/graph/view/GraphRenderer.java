/*
 * Dispatches painting to the static renderer that matches the layout's class, testing line, area,
 * then bar. Any other layout, including null (which fails every instanceof test), only logs a
 * warning and paints nothing.
 */
package com.elvovex.lib.disp.graph.view;

import com.elvovex.lib.disp.graph.model.Graph;

import java.awt.Graphics;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class GraphRenderer {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private GraphRenderer() {
	}
	
	public static void render(Graphics g, int width, int height, GraphLayout layout, Graph graph) {
		if (layout instanceof LineGraphLayout) {
			LineGraphRenderer.render(g, width, height, (LineGraphLayout)layout, graph);
		} else if (layout instanceof AreaGraphLayout) {
			AreaGraphRenderer.render(g, width, height, (AreaGraphLayout)layout, graph);
		} else if (layout instanceof BarGraphLayout) {
			BarGraphRenderer.render(g, width, height, (BarGraphLayout)layout, graph);
		} else {
			logger.log(Level.WARNING, "Graph renderer not available for layout: "+layout);
		}
	}
	
}
