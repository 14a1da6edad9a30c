package org.moxieapps.gwt.highcharts.client.plotOptions;

import org.moxieapps.gwt.highcharts.client.labels.PieDataLabels;

/**
 * Stand-in part of the chart wrapper: the options of pie series. Centre and sizes are given as
 * shares of the plot area, 0.45 for 45 %.
 */
public class PiePlotOptions extends PlotOptions<PiePlotOptions> {

	public PiePlotOptions setPieDataLabels(PieDataLabels dataLabels) {
		return setDataLabels(dataLabels);
	}

	public PiePlotOptions setCenter(Number x, Number y) {
		return setOption("center", new String[] {percent(x), percent(y)});
	}

	public PiePlotOptions setSize(Number size) {
		return setOption("size", percent(size));
	}

	public PiePlotOptions setInnerSize(Number innerSize) {
		return setOption("innerSize", percent(innerSize));
	}

	private static String percent(Number share) {
		return share.doubleValue() * 100 + "%";
	}
}
