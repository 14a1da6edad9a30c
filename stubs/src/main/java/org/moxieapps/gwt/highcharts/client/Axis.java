package org.moxieapps.gwt.highcharts.client;

/**
 * Stand-in part of the chart wrapper: the options common to both axes.
 */
public abstract class Axis<T extends Axis<T>> extends Configurable<T> {

	/**
	 * The library's Axis.Type also offers LINEAR and LOGARITHMIC, but this stub has only
	 * DATE_TIME.
	 */
	public enum Type {
		DATE_TIME
	}

	public T setType(Type type) {
		return setOption("type", type);
	}

	public T setStartOnTick(boolean startOnTick) {
		return setOption("startOnTick", startOnTick);
	}

	public T setEndOnTick(boolean endOnTick) {
		return setOption("endOnTick", endOnTick);
	}

	public T setShowLastLabel(boolean showLastLabel) {
		return setOption("showLastLabel", showLastLabel);
	}

	public T setDateTimeLabelFormats(DateTimeLabelFormats formats) {
		return setOption("dateTimeLabelFormats", formats);
	}

	public T setCategories(String... categories) {
		return setOption("categories", categories);
	}

	public T setMin(Number min) {
		return setOption("min", min);
	}

	public T setAxisTitleText(String text) {
		return setOption("title.text", text);
	}
}
