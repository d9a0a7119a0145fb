/*
 * Read-only chart data: the title, X/Y/Z axis labels and value formatting, indexed series with
 * name, color and per-point coordinates, and the axis ranges.
 */
package com.elvovex.lib.disp.graph.model;

public interface Graph {

	public String getTitle();
	
	public String getLabelX();
	public String getLabelY();
	public String getLabelZ();
	
	public String getValueX(double valueX);
	public String getValueY(double valueY);
	public String getValueZ(double valueZ);
	
	public int getSeriesCount();
	public int getSeriesSize(int series);
	public String getSeriesName(int series);
	/**
	 * The area renderer passes this to Color(int), so only the RGB bits count.
	 */
	public int getSeriesColor(int series);
	public double getSeriesX(int series, int index);
	public double getSeriesY(int series, int index);
	public double getSeriesZ(int series, int index);
	
	public double getMinimumX();
	public double getMaximumX();
	public double getMinimumY();
	public double getMaximumY();
	public double getMinimumZ();
	public double getMaximumZ();
	
}
