/*
 * Serves the admin panel's dashboard figures over GWT RPC: init looks up one Spring bean when the
 * container starts the servlet, and each getDashboardData call is passed to that bean unchanged.
 */
package eu.bratavex.server.adminpanel;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import eu.bratavex.client.adminpanel.DashboardDataService;
import eu.bratavex.shared.dashboard.DashboardData;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * GWT RPC endpoint that hands the dashboard request to the dashboardServiceCore bean, whose
 * read-only transactions Spring applies.
 */
public class DashboardDataServiceImpl extends RemoteServiceServlet implements DashboardDataService {

	private DashboardServiceCore dashboardServiceCore;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		// The container, not Spring, creates this servlet, so the bean is fetched from the web
		// application context here; dashboardServiceCore stays null until init has run, so every
		// RPC call depends on this lookup having succeeded.
		ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(getServletContext());
		this.dashboardServiceCore = (DashboardServiceCore) context.getBean("dashboardServiceCore");
	}

	@Override
	public DashboardData getDashboardData() throws Exception {
		return this.dashboardServiceCore.getDashboardData();
	}
}
