/*
 * GWT RPC interface served at the relative path "dashboard" that returns the dashboard data and
 * may throw on failure.
 */
package eu.bratavex.client.adminpanel;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import eu.bratavex.shared.dashboard.DashboardData;

@RemoteServiceRelativePath("dashboard")
public interface DashboardDataService extends RemoteService {
	DashboardData getDashboardData() throws Exception;
}
