/*
 * Asynchronous counterpart of the dashboard RPC interface, delivering the result through a
 * callback. Util lazily creates one shared proxy on the first getInstance call and returns that
 * same proxy afterwards.
 */
package eu.bratavex.client.adminpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import eu.bratavex.shared.dashboard.DashboardData;

public interface DashboardDataServiceAsync {
	void getDashboardData(AsyncCallback<DashboardData> callback);
	
	static final class Util {

		private static DashboardDataServiceAsync instance;

		public static final DashboardDataServiceAsync getInstance() {
			if (instance == null) {
				instance = GWT.create(DashboardDataService.class);
			}
			return instance;
		}

		private Util() {
			// Utility class should not be instantiated externally!
		}
	}
}
