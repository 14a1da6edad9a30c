package org.moxieapps.gwt.highcharts.client;

import org.moxieapps.gwt.highcharts.client.plotOptions.PlotOptions;

/**
 * Stand-in part of the chart wrapper: one series of points.
 */
public class Series extends Configurable<Series> {

	public enum Type {
		LINE, COLUMN, PIE
	}

	public Series setName(String name) {
		return setOption("name", name);
	}

	/**
	 * The series takes each option of the plot options as its own.
	 */
	public Series setPlotOptions(PlotOptions<?> plotOptions) {
		for (String key : plotOptions.getOptions().keySet()) {
			getOptions().put(key, plotOptions.getOptions().get(key));
		}
		return this;
	}

	/**
	 * Numbers, pairs of numbers such as {x, y}, or points.
	 */
	public Series setPoints(Object[] points) {
		return setOption("data", points);
	}
}
