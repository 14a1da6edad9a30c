package org.moxieapps.gwt.highcharts.client;

/**
 * Stand-in part of the chart wrapper: how a date-time axis writes its labels.
 */
public class DateTimeLabelFormats extends Configurable<DateTimeLabelFormats> {

	public DateTimeLabelFormats setMonth(String format) {
		return setOption("month", format);
	}
}
