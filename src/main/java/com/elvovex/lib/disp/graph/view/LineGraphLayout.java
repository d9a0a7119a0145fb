/*
 * Marker class: GraphRenderer sends its instances to LineGraphRenderer.
 */
package com.elvovex.lib.disp.graph.view;

public class LineGraphLayout extends BaseGraphLayout {

	public LineGraphLayout() {
		super();
	}
	
}
