/*
 * Swing panel that passes its whole size, layout and graph to GraphRenderer on each paint, and
 * takes its preferred size from the layout. Its setters only store values, so a repaint is needed
 * to show a change.
 */
package com.elvovex.lib.disp.graph.view;

import com.elvovex.lib.disp.graph.model.Graph;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class GraphPanel extends JPanel {

	private GraphLayout layout;
	private Graph graph;
	
	public GraphPanel(GraphLayout layout) {
		this(layout, null);
	}
	
	public GraphPanel(GraphLayout layout, Graph graph) {
		super();
		this.layout = layout;
		
		setOpaque(false);
		setLayout(null);
		
		setGraph(graph);
	}

	public GraphLayout getGraphLayout() {
		return layout;
	}
	
	public void setGraphLayout(GraphLayout layout) {
		this.layout = layout;
	}
	
	public Graph getGraph() {
		return graph;
	}
	
	public void setGraph(Graph graph) {
		this.graph = graph;
	}
	
	@Override
	public Dimension getPreferredSize() {
		return layout.getPreferredSize();
	}

	@Override
	public void paintComponent(Graphics g) {
		// Passes the full width and height; the renderer applies the layout margins itself, not
		// the panel insets.
		GraphRenderer.render(g, getWidth(), getHeight(), layout, graph);
	}
	
}
