/*
 * Marker class: GraphRenderer sends its instances to BarGraphRenderer.
 */
package com.elvovex.lib.disp.graph.view;

public class BarGraphLayout extends BaseGraphLayout {

	public BarGraphLayout() {
		super();
	}
	
}
