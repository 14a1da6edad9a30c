/*
 * Declares the single read-only operation that assembles every dashboard statistic in one call.
 */
package eu.bratavex.server.adminpanel;

import eu.bratavex.shared.dashboard.DashboardData;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly=true)
public interface DashboardServiceCore
{
	DashboardData getDashboardData();
}
