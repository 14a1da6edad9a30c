package org.moxieapps.gwt.highcharts.client.plotOptions;

/**
 * Stand-in part of the chart wrapper: the options of line series.
 */
public class LinePlotOptions extends PlotOptions<LinePlotOptions> {
}
