package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONBoolean;
import com.google.gwt.json.client.JSONNull;
import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;

/**
 * Stand-in part of the chart wrapper: a piece of the Highcharts options, built up by its setters.
 */
public abstract class Configurable<T> {

	private final JSONObject options = new JSONObject();

	/**
	 * Sets an option; a dotted path such as "title.text" reaches into nested options.
	 */
	@SuppressWarnings("unchecked")
	public T setOption(String path, Object value) {
		put(options, path, value);
		return (T) this;
	}

	public JSONObject getOptions() {
		return options;
	}

	static void put(JSONObject target, String path, Object value) {
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (target.get(keys[i]) == null) {
				target.put(keys[i], new JSONObject());
			}
			target = target.get(keys[i]).isObject();
		}
		target.put(keys[keys.length - 1], toJson(value));
	}

	/**
	 * Enum constants become Highcharts' names: lower case, without underscores.
	 */
	static JSONValue toJson(Object value) {
		if (value == null) {
			return JSONNull.getInstance();
		} else if (value instanceof JSONValue) {
			return (JSONValue) value;
		} else if (value instanceof Configurable) {
			return ((Configurable<?>) value).options;
		} else if (value instanceof Boolean) {
			return JSONBoolean.getInstance((Boolean) value);
		} else if (value instanceof Number) {
			return new JSONNumber(((Number) value).doubleValue());
		} else if (value instanceof Object[]) {
			JSONArray array = new JSONArray();
			for (Object element : (Object[]) value) {
				array.set(array.size(), toJson(element));
			}
			return array;
		} else if (value instanceof Enum) {
			return new JSONString(value.toString().toLowerCase().replace("_", ""));
		}
		return new JSONString(value.toString());
	}
}
