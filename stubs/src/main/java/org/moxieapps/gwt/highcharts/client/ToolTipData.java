package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Stand-in part of the chart wrapper: what the tooltip formatter knows of the point.
 */
public class ToolTipData {

	private final JavaScriptObject context;

	public ToolTipData(JavaScriptObject context) {
		this.context = context;
	}

	public long getXAsLong() {
		return (long) getXAsDouble(context);
	}

	public String getXAsString() {
		return getXAsString(context);
	}

	public double getYAsDouble() {
		return getYAsDouble(context);
	}

	public long getYAsLong() {
		return (long) getYAsDouble(context);
	}

	public long getTotal() {
		return (long) getTotal(context);
	}

	public String getSeriesName() {
		return getSeriesName(context);
	}

	public String getPointName() {
		return getPointName(context);
	}

	private static native double getXAsDouble(JavaScriptObject context) /*-{
		return context.x;
	}-*/;

	/**
	 * On a category axis the key is the category.
	 */
	private static native String getXAsString(JavaScriptObject context) /*-{
		return String(context.key !== undefined ? context.key : context.x);
	}-*/;

	private static native double getYAsDouble(JavaScriptObject context) /*-{
		return context.y;
	}-*/;

	private static native double getTotal(JavaScriptObject context) /*-{
		return context.total || 0;
	}-*/;

	private static native String getSeriesName(JavaScriptObject context) /*-{
		return context.series.name;
	}-*/;

	private static native String getPointName(JavaScriptObject context) /*-{
		return context.point.name;
	}-*/;
}
