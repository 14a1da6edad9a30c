package org.moxieapps.gwt.highcharts.client.labels;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.json.client.JSONObject;

import org.moxieapps.gwt.highcharts.client.Configurable;

/**
 * Stand-in part of the chart wrapper: the labels drawn on the points.
 */
public class DataLabels<T extends DataLabels<T>> extends Configurable<T> {

	public T setEnabled(boolean enabled) {
		return setOption("enabled", enabled);
	}

	public T setColor(String color) {
		return setOption("color", color);
	}

	/**
	 * Highcharts calls the formatter with the point's context as "this".
	 */
	public T setFormatter(DataLabelsFormatter formatter) {
		return setOption("formatter", new JSONObject(function(formatter)));
	}

	private static native JavaScriptObject function(DataLabelsFormatter formatter) /*-{
		return function() {
			return formatter.@org.moxieapps.gwt.highcharts.client.labels.DataLabelsFormatter::format(Lorg/moxieapps/gwt/highcharts/client/labels/DataLabelsData;)(
				@org.moxieapps.gwt.highcharts.client.labels.DataLabelsData::new(Lcom/google/gwt/core/client/JavaScriptObject;)(this));
		};
	}-*/;
}
