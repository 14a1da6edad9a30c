package org.moxieapps.gwt.highcharts.client;

/**
 * Stand-in part of the chart wrapper: the credits line under the chart.
 */
public class Credits extends Configurable<Credits> {

	public enum VerticalAlign {
		BOTTOM
	}

	public Credits setText(String text) {
		return setOption("text", text);
	}

	public Credits setStyle(Style style) {
		return setOption("style", style);
	}

	public Credits setX(Number x) {
		return setOption("position.x", x);
	}

	public Credits setY(Number y) {
		return setOption("position.y", y);
	}

	public Credits setVerticalAlign(VerticalAlign verticalAlign) {
		return setOption("position.verticalAlign", verticalAlign);
	}
}
