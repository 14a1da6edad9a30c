package org.moxieapps.gwt.highcharts.client;

/**
 * Stand-in part of the chart wrapper: CSS properties of a chart element.
 */
public class Style extends Configurable<Style> {

	public Style setMargin(String margin) {
		return setOption("margin", margin);
	}

	public Style setFontWeight(String fontWeight) {
		return setOption("fontWeight", fontWeight);
	}

	public Style setColor(String color) {
		return setOption("color", color);
	}
}
