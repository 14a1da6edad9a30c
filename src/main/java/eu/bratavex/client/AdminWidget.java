/*
 * Lifecycle contract for the pages shown in the admin content area, which AdminPanelController
 * drives in order.
 */
package eu.bratavex.client;

import com.google.gwt.user.client.ui.IsWidget;

public interface AdminWidget extends IsWidget {
	
	public void clear();
	public void reload();
	public void setToken(String token);
	public void afterAdditionToRootPanel();
}
