/*
 * Static line-graph entry point that GraphRenderer calls with the panel size, layout and graph.
 */
package com.elvovex.lib.disp.graph.view;

import com.elvovex.lib.disp.graph.model.Graph;

import java.awt.Graphics;

public class LineGraphRenderer {

	private LineGraphRenderer() {
	}
	
	public static void render(Graphics g, int w, int h, LineGraphLayout layout, Graph graph) {
	}
	
}
