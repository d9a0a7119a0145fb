/*
 * Holds the display options shared by the graph layouts as plain mutable fields with getters and
 * setters: which parts to draw (axis and arrows, title, series names, and values and labels per
 * axis), whether the range and tick intervals are automatic, and the manual values used otherwise.
 * Renderers read these on every paint, but nothing here repaints, so callers must repaint the
 * panel after a change.
 */
package com.elvovex.lib.disp.graph.view;

import java.awt.Dimension;

public abstract class BaseGraphLayout extends GraphLayout {
	
	/**
	 * Every option defaults to drawing. The area renderer uses drawAxis and drawAxisArrow for the
	 * axis lines, extending them by 5 pixels when arrows are on.
	 */
	private boolean drawAxis = true;
	private boolean drawAxisArrow = true;

	private boolean drawTitle = true;
	private boolean drawSeries = true;
	
	/**
	 * When drawValueX is on, the area renderer moves the X label down by one font line plus 2
	 * pixels.
	 */
	private boolean drawValueX = true;
	private boolean drawValueY = true;
	private boolean drawValueZ = true;
	
	private boolean drawLabelX = true;
	private boolean drawLabelY = true;
	private boolean drawLabelZ = true;
	
	/**
	 * With automaticMinimum the area renderer uses 0 as the bottom, and with automaticMaximum the
	 * largest stacked sum over the points. E.g. series {1,3} and {2,2} give sums 3 and 5, so the
	 * maximum is 5.
	 */
	private boolean automaticMinimum = true;
	private boolean automaticMaximum = true;
	
	private boolean automaticMajorInterval = true;
	private boolean automaticMinorInterval = true;
	
	/**
	 * These are used only when the matching automatic flag is off; heights are scaled by the
	 * drawing height divided by (maximum minus minimum), so the two must differ.
	 */
	private double minimum = 0;
	private double maximum = 1;
	
	private double majorInterval = 0;
	private double minorInterval = 0;
	
	protected BaseGraphLayout() {
		super();
	}
	
	/**
	 * A fixed size that GraphPanel reports as its preferred size, whatever the graph holds.
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(512, 320);
	}

	public boolean isDrawAxis() {
		return drawAxis;
	}

	public void setDrawAxis(boolean drawAxis) {
		this.drawAxis = drawAxis;
	}

	public boolean isDrawAxisArrow() {
		return drawAxisArrow;
	}

	public void setDrawAxisArrow(boolean drawAxisArrow) {
		this.drawAxisArrow = drawAxisArrow;
	}

	public boolean isDrawTitle() {
		return drawTitle;
	}

	public void setDrawTitle(boolean drawTitle) {
		this.drawTitle = drawTitle;
	}

	public boolean isDrawSeries() {
		return drawSeries;
	}

	public void setDrawSeries(boolean drawSeries) {
		this.drawSeries = drawSeries;
	}

	public boolean isDrawValueX() {
		return drawValueX;
	}

	public void setDrawValueX(boolean drawValueX) {
		this.drawValueX = drawValueX;
	}

	public boolean isDrawValueY() {
		return drawValueY;
	}

	public void setDrawValueY(boolean drawValueY) {
		this.drawValueY = drawValueY;
	}

	public boolean isDrawValueZ() {
		return drawValueZ;
	}

	public void setDrawValueZ(boolean drawValueZ) {
		this.drawValueZ = drawValueZ;
	}

	public boolean isDrawLabelX() {
		return drawLabelX;
	}

	public void setDrawLabelX(boolean drawLabelX) {
		this.drawLabelX = drawLabelX;
	}

	public boolean isDrawLabelY() {
		return drawLabelY;
	}

	public void setDrawLabelY(boolean drawLabelY) {
		this.drawLabelY = drawLabelY;
	}

	public boolean isDrawLabelZ() {
		return drawLabelZ;
	}

	public void setDrawLabelZ(boolean drawLabelZ) {
		this.drawLabelZ = drawLabelZ;
	}

	public boolean isAutomaticMinimum() {
		return automaticMinimum;
	}

	public void setAutomaticMinimum(boolean automaticMinimum) {
		this.automaticMinimum = automaticMinimum;
	}

	public boolean isAutomaticMaximum() {
		return automaticMaximum;
	}

	public void setAutomaticMaximum(boolean automaticMaximum) {
		this.automaticMaximum = automaticMaximum;
	}

	public boolean isAutomaticMajorInterval() {
		return automaticMajorInterval;
	}

	public void setAutomaticMajorInterval(boolean automaticMajorInterval) {
		this.automaticMajorInterval = automaticMajorInterval;
	}

	public boolean isAutomaticMinorInterval() {
		return automaticMinorInterval;
	}

	public void setAutomaticMinorInterval(boolean automaticMinorInterval) {
		this.automaticMinorInterval = automaticMinorInterval;
	}

	public double getMinimum() {
		return minimum;
	}

	public void setMinimum(double minimum) {
		this.minimum = minimum;
	}

	public double getMaximum() {
		return maximum;
	}

	public void setMaximum(double maximum) {
		this.maximum = maximum;
	}

	public double getMajorInterval() {
		return majorInterval;
	}

	public void setMajorInterval(double majorInterval) {
		this.majorInterval = majorInterval;
	}

	public double getMinorInterval() {
		return minorInterval;
	}

	public void setMinorInterval(double minorInterval) {
		this.minorInterval = minorInterval;
	}

}
