package org.moxieapps.gwt.highcharts.client;

/**
 * Stand-in part of the chart wrapper: the horizontal axis.
 */
public class XAxis extends Axis<XAxis> {
}
