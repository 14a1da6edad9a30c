package org.moxieapps.gwt.highcharts.client.plotOptions;

import org.moxieapps.gwt.highcharts.client.Configurable;
import org.moxieapps.gwt.highcharts.client.labels.DataLabels;

/**
 * Stand-in part of the chart wrapper: the options of a series type.
 */
public abstract class PlotOptions<T extends PlotOptions<T>> extends Configurable<T> {

	/**
	 * This stub offers only NORMAL, while the library's enum also has PERCENT stacking.
	 */
	public enum Stacking {
		NORMAL
	}

	public enum Cursor {
		POINTER
	}

	public T setColor(String color) {
		return setOption("color", color);
	}

	public T setDataLabels(DataLabels<?> dataLabels) {
		return setOption("dataLabels", dataLabels);
	}

	public T setCursor(Cursor cursor) {
		return setOption("cursor", cursor);
	}

	public T setAllowPointSelect(boolean allowPointSelect) {
		return setOption("allowPointSelect", allowPointSelect);
	}
}
