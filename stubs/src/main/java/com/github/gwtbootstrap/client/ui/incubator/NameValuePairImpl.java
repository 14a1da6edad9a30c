package com.github.gwtbootstrap.client.ui.incubator;

/**
 * Stand-in for the pick list's plain item.
 */
public class NameValuePairImpl implements NameValuePair {

	private final String name;
	private final String value;

	public NameValuePairImpl(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public String value() {
		return value;
	}
}
