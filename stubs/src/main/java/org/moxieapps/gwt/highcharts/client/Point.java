package org.moxieapps.gwt.highcharts.client;

/**
 * Stand-in part of the chart wrapper: a named point.
 */
public class Point extends Configurable<Point> {

	public Point(String name, Number y) {
		setOption("name", name);
		setOption("y", y);
	}

	public Point setColor(String color) {
		return setOption("color", color);
	}
}
