package eu.bratavex.server.adminpanel;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import eu.bratavex.client.adminpanel.ActionService;
import eu.bratavex.espas.gui.client.UserService;
import eu.bratavex.espas.gui.shared.User;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * GWT RPC endpoint for the administrator's pending actions: the users who asked to become data
 * provider administrators.
 */
public class ActionServiceImpl extends RemoteServiceServlet implements ActionService {

	private UserService userService;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		// Created by the container, not by Spring, so the user service is taken from the web
		// application context.
		ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(getServletContext());
		this.userService = (UserService) context.getBean("userService");
	}

	@Override
	public int getActionCount() throws Exception {
		return getPendingDataProviderUsers().size();
	}

	@Override
	public List<User> getPendingDataProviderUsers() throws Exception {
		final List<User> pendingUsers = new ArrayList<>();
		for (User user : this.userService.getUsers()) {
			if (user.isPendingDataProvider()) {
				pendingUsers.add(user);
			}
		}
		return pendingUsers;
	}
}
