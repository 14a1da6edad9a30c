package org.moxieapps.gwt.highcharts.client.plotOptions;

/**
 * Stand-in part of the chart wrapper: the options of column series.
 */
public class ColumnPlotOptions extends PlotOptions<ColumnPlotOptions> {

	public ColumnPlotOptions setStacking(Stacking stacking) {
		return setOption("stacking", stacking);
	}
}
