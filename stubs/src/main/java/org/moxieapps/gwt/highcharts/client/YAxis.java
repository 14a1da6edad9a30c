package org.moxieapps.gwt.highcharts.client;

import org.moxieapps.gwt.highcharts.client.labels.StackLabels;

/**
 * Stand-in part of the chart wrapper: the vertical axis.
 */
public class YAxis extends Axis<YAxis> {

	public YAxis setStackLabels(StackLabels stackLabels) {
		return setOption("stackLabels", stackLabels);
	}
}
