package org.moxieapps.gwt.highcharts.client.labels;

/**
 * Stand-in part of the chart wrapper: the labels of pie slices, joined to them by a connector.
 */
public class PieDataLabels extends DataLabels<PieDataLabels> {

	public PieDataLabels setConnectorColor(String color) {
		return setOption("connectorColor", color);
	}
}
