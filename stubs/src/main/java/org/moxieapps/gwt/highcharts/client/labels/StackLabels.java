package org.moxieapps.gwt.highcharts.client.labels;

import org.moxieapps.gwt.highcharts.client.Configurable;
import org.moxieapps.gwt.highcharts.client.Style;

/**
 * Stand-in part of the chart wrapper: the totals drawn over stacked columns.
 */
public class StackLabels extends Configurable<StackLabels> {

	public StackLabels setEnabled(boolean enabled) {
		return setOption("enabled", enabled);
	}

	public StackLabels setStyle(Style style) {
		return setOption("style", style);
	}
}
