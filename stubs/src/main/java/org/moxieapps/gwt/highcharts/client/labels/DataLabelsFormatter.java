package org.moxieapps.gwt.highcharts.client.labels;

/**
 * Stand-in part of the chart wrapper: writes the label of a point.
 */
public interface DataLabelsFormatter {

	String format(DataLabelsData dataLabelsData);
}
