package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.json.client.JSONObject;

/**
 * Stand-in part of the chart wrapper: the tooltip, written by a formatter.
 */
public class ToolTip extends Configurable<ToolTip> {

	/**
	 * Highcharts calls the formatter with the point's context as "this".
	 */
	public ToolTip setFormatter(ToolTipFormatter formatter) {
		return setOption("formatter", new JSONObject(function(formatter)));
	}

	private static native JavaScriptObject function(ToolTipFormatter formatter) /*-{
		return function() {
			return formatter.@org.moxieapps.gwt.highcharts.client.ToolTipFormatter::format(Lorg/moxieapps/gwt/highcharts/client/ToolTipData;)(
				@org.moxieapps.gwt.highcharts.client.ToolTipData::new(Lcom/google/gwt/core/client/JavaScriptObject;)(this));
		};
	}-*/;
}
