/*
 * Marker class: GraphRenderer sends its instances to AreaGraphRenderer.
 */
package com.elvovex.lib.disp.graph.view;

public class AreaGraphLayout extends BaseGraphLayout {

	public AreaGraphLayout() {
		super();
	}
	
}
