package org.moxieapps.gwt.highcharts.client;

/**
 * Stand-in part of the chart wrapper: writes the tooltip of the point under the pointer.
 */
public interface ToolTipFormatter {

	String format(ToolTipData toolTipData);
}
