package org.moxieapps.gwt.highcharts.client.labels;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Stand-in part of the chart wrapper: what the data label formatter knows of the point.
 */
public class DataLabelsData {

	private final JavaScriptObject context;

	public DataLabelsData(JavaScriptObject context) {
		this.context = context;
	}

	public String getPointName() {
		return getPointName(context);
	}

	public double getYAsDouble() {
		return getYAsDouble(context);
	}

	private static native String getPointName(JavaScriptObject context) /*-{
		return context.point.name;
	}-*/;

	private static native double getYAsDouble(JavaScriptObject context) /*-{
		return context.y;
	}-*/;
}
