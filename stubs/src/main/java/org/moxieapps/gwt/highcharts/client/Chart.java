package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import org.moxieapps.gwt.highcharts.client.plotOptions.ColumnPlotOptions;
import org.moxieapps.gwt.highcharts.client.plotOptions.PiePlotOptions;

/**
 * Stand-in part of the chart wrapper: collects the chart's options and has the Highcharts library
 * draw the chart when the widget is attached.
 */
public class Chart extends Widget {

	public enum ZoomType {
		X_AND_Y;

		@Override
		public String toString() {
			return "xy";
		}
	}

	private final JSONObject options = new JSONObject();
	private final XAxis xAxis = new XAxis();
	private final YAxis yAxis = new YAxis();
	private final List<Series> series = new ArrayList<Series>();

	public Chart() {
		setElement(Document.get().createDivElement());
	}

	private Chart set(String path, Object value) {
		Configurable.put(options, path, value);
		return this;
	}

	public Chart setType(Series.Type type) {
		return set("chart.type", type);
	}

	public Chart setZoomType(ZoomType zoomType) {
		return set("chart.zoomType", zoomType);
	}

	public Chart setMargin(Number top, Number right, Number bottom, Number left) {
		return set("chart.margin", new Number[] {top, right, bottom, left});
	}

	public Chart setPlotBackgroundColor(String color) {
		return set("chart.plotBackgroundColor", color);
	}

	public Chart setPlotBorderWidth(Number width) {
		return set("chart.plotBorderWidth", width);
	}

	public Chart setPlotShadow(boolean shadow) {
		return set("chart.plotShadow", shadow);
	}

	public Chart setChartTitleText(String text) {
		return set("title.text", text);
	}

	public Chart setChartSubtitleText(String text) {
		return set("subtitle.text", text);
	}

	public Chart setToolTip(ToolTip toolTip) {
		return set("tooltip", toolTip);
	}

	public Chart setCredits(Credits credits) {
		return set("credits", credits);
	}

	public Chart setColumnPlotOptions(ColumnPlotOptions plotOptions) {
		return set("plotOptions.column", plotOptions);
	}

	public Chart setPiePlotOptions(PiePlotOptions plotOptions) {
		return set("plotOptions.pie", plotOptions);
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getYAxis() {
		return yAxis;
	}

	public Series createSeries() {
		return new Series();
	}

	/**
	 * In this stub the series only joins a list that onLoad reads once, so a series added after
	 * the chart is attached is never drawn. GWT Highcharts instead adds it to the chart already
	 * rendered.
	 */
	public Chart addSeries(Series newSeries) {
		series.add(newSeries);
		return this;
	}

	@Override
	protected void onLoad() {
		set("xAxis", xAxis);
		set("yAxis", yAxis);
		set("series", series.toArray());
		draw(getElement(), options.getJavaScriptObject());
	}

	private static native void draw(Element element, JavaScriptObject options) /*-{
		new $wnd.Highcharts.Chart(element, options);
	}-*/;
}
