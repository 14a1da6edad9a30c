package com.github.gwtbootstrap.client.ui.incubator;

/**
 * Stand-in for the pick list's item: the name is shown, the value is what the item stands for.
 */
public interface NameValuePair {

	String name();

	String value();
}
