/*
 * Singleton page listing users who asked to become data provider administrators, each with Accept
 * and Deny buttons. reload sets the menu bar title and fetches the pending users. updateContents
 * renders them as one HTML string and binds click handlers through GQuery class selectors. Each
 * click calls the user service, then on success fetches the list again with a success message and
 * refreshes the sidebar count through AdminPanelController. The two alerts and the loading overlay
 * belong to the shared root panel, so every request shows and hides them there.
 */
package eu.bratavex.client.adminpanel;

import static com.google.gwt.query.client.GQuery.$;

import com.github.gwtbootstrap.client.ui.Alert;
import com.github.gwtbootstrap.client.ui.constants.AlertType;
import com.google.gwt.core.client.GWT;
import com.google.gwt.query.client.Function;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

import eu.bratavex.client.Admin;
import eu.bratavex.client.AdminWidget;
import eu.bratavex.espas.gui.client.UserService;
import eu.bratavex.espas.gui.client.UserServiceAsync;
import eu.bratavex.espas.gui.shared.User;

import java.util.List;

public class ActionsWidget implements AdminWidget 
{	
	private static ActionsWidget instance = null;
	/**
	 * Root widget returned by asWidget; it holds the error alert, the success alert and then the
	 * list area, in that order.
	 */
	private FlowPanel manageActionsPanel = new FlowPanel();
	private Alert errorAlert = new Alert();
	private Alert successAlert = new Alert();
	/**
	 * List area, emptied and rebuilt on every updateContents call.
	 */
	private FlowPanel actionsPanel = new FlowPanel();
	
	/**
	 * This widget makes its own proxies and does not use the one held by Admin.
	 */
	private ActionServiceAsync actionService = GWT.create(ActionService.class);
	private UserServiceAsync userAccessService = GWT.create(UserService.class);
	
	/**
	 * Alerts start hidden and without a close button; they are shown only by setting text and
	 * visibility in the callbacks.
	 */
	private ActionsWidget() 
	{
		manageActionsPanel.addStyleName("contentPanel");
		
		errorAlert.setType(AlertType.ERROR);
		errorAlert.setVisible(false);
		errorAlert.setClose(false);
		manageActionsPanel.add(errorAlert);
		
		successAlert.setType(AlertType.SUCCESS);
		successAlert.setVisible(false);
		successAlert.setClose(false);
		manageActionsPanel.add(successAlert);
		
		manageActionsPanel.add(actionsPanel);
	}
	
	public static final ActionsWidget getInstance() 
	{
		if (instance == null) 
		{
			instance = new ActionsWidget();
		}
		return instance;
	}
	
	@Override
	public void clear() 
	{
		errorAlert.setVisible(false);
		successAlert.setVisible(false);
		// Clears only the list area and alert visibility; the alerts' text stays until the next
		// message replaces it.
		actionsPanel.clear();
	}
	
	@Override
	public void reload() 
	{
		// The menu bar is shared across pages, so it is emptied before this page's toggler and
		// title are added.
		Admin.menuBar.clear();
		Admin.menuBar.add(new HTML("<div class=\"sidebar-toggler visible-xs\"><i class=\"ion-navicon\"></i></div>"));
		Admin.menuBar.add(new HTML("<div class=\"page-title\" id=\"pageTitle\">Pending Actions</div>"));
		
		// A fresh load clears any alerts and shows no success message.
		updateActions(true, null);
	}
	
	private void updateActions(final boolean clearAlerts, final String successMessage)
	{
		// Each call creates its own overlay, so its callback removes exactly the widget it added.
		final HTML loadingWheel = new HTML(
				"<div class=\"loader-big\"></div>" +
				"<div class=\"whiteFilm\"></div>");
		
		manageActionsPanel.addStyleName("loading-big");
		manageActionsPanel.add(loadingWheel);
		
		actionService.getPendingDataProviderUsers(new AsyncCallback<List<User>>() 
		{

			@Override
			public void onSuccess(List<User> users) 
			{
				if (clearAlerts) {
					errorAlert.setVisible(false);
					successAlert.setVisible(false);
				}
				
				if (successMessage!=null) {
					successAlert.setText(successMessage);
					successAlert.setVisible(true);
				}
				
				manageActionsPanel.removeStyleName("loading-big");
				manageActionsPanel.remove(loadingWheel);
				updateContents(users);
			}

			@Override
			public void onFailure(Throwable error) 
			{
				manageActionsPanel.removeStyleName("loading-big");
				manageActionsPanel.remove(loadingWheel);
				// On failure the list keeps its previous contents, and only the error alert is
				// left showing.
				successAlert.setVisible(false);
				errorAlert.setText("System error retrieving actions");
				errorAlert.setVisible(true);
			}
		});
	}
	
	/**
	 * This page has no token state, so the token is ignored.
	 */
	@Override
	public void setToken(String token) 
	{
	}
	
	@Override
	public void afterAdditionToRootPanel() {
		// Nothing to do here
	}
	
	/**
	 * Builds the entire list as one string and sets it in one step; an empty list renders only a
	 * "No pending actions found" warning inside the steps container.
	 */
	public void updateContents(List<User> users) 
	{	
		actionsPanel.clear();
		
		String contents = "<div class=\"steps\">";
		
		if (users.size()==0) 
		{
			contents += "<div class=\"alert alert-warning\">No pending actions found</div>";	
		}
		else 
		{
			for (User pendingDataProvider : users) 
			{
				// A null name or email is rendered as the text "null"; other values are
				// HTML-escaped before being placed in the markup.
				String name = pendingDataProvider.getName() == null ? "null" : SafeHtmlUtils.htmlEscape(pendingDataProvider.getName());
				String email = pendingDataProvider.getEmail() == null ? "null" : SafeHtmlUtils.htmlEscape(pendingDataProvider.getEmail());
				contents += 
						"<div class=\"step clearfix\">" +
					    	"<div class=\"info\">" +
					        	"<span class=\"number\"><img src=\"imgs/user_data_provider.png\"></span>" +
					        	"User " + name + " (" + email + ") has requested to become a " +
					        	"data provider administrator." +
					        "</div>" +
					        "<div class=\"pull-right\">" +
					            "<a id=\"" + email + "#accept\" class=\"btn btn-primary acceptDataProvider\" href=\"#\"><span>Accept</span></a>" +
					            "<a id=\"" + email + "#deny\" class=\"btn btn-default denyDataProvider\" href=\"#\"><span>Deny</span></a>" +
					        "</div>" +
					    "</div>";
			}
		}
		
		// Closes the "steps" container opened before the loop.
		contents += "</div>";
		
		HTML usersList = new HTML();
		usersList.setHTML(contents);
		actionsPanel.add(usersList);
		
		// Binding must follow insertion, because the class selectors only match buttons that exist
		// in the document when they run.
		addWidgetHandlers();
	}

	@Override
	public Widget asWidget() 
	{
		return manageActionsPanel;
	}
	
	/**
	 * Both handlers follow the same steps: hide the alerts, add an overlay, call the user service,
	 * then remove the overlay and either show an error or reload the list.
	 */
	public void addWidgetHandlers() 
	{
		$(".acceptDataProvider").click(new Function()
		{ 
		    public boolean f(Event e)
		    {
		    	errorAlert.setVisible(false);
		    	successAlert.setVisible(false);
		    	
		    	// The element that received the click is the anchor, so its id carries the user's
		    	// email before the "#".
		    	final String[] idParts = $(e).get(0).getId().split("#");
		    	final HTML loadingWheel = new HTML(
						"<div class=\"loader-big\"></div>" +
						"<div class=\"whiteFilm\"></div>");
		    	
		    	manageActionsPanel.addStyleName("loading-big");
		    	manageActionsPanel.add(loadingWheel);
		    	
		    	// Grants the role named "dataprovider" to the user identified by the email.
		    	userAccessService.addRoleToUser(idParts[0], "dataprovider", new AsyncCallback<Void>() 
		    	{

					@Override
					public void onFailure(Throwable error) 
					{
						manageActionsPanel.removeStyleName("loading-big");
						manageActionsPanel.remove(loadingWheel);
						
						// On failure the list is not reloaded, so the user's row stays until the
						// next refresh.
						errorAlert.setText("Failed to grant user " + idParts[0] + " with data provider administrator role");
						errorAlert.setVisible(true);
					}

					@Override
					public void onSuccess(Void result) 
					{
						manageActionsPanel.removeStyleName("loading-big");
						manageActionsPanel.remove(loadingWheel);
						
						// This overlay is removed before updateActions adds its own, so at most
						// one overlay per request is on screen; the sidebar count is then fetched
						// again because one pending action is gone.
						updateActions(false, "Role data provider administrator successfully granted to user " + idParts[0]);
						AdminPanelController.getInstance().updateNoOfActions();
					}
		    	
		    	});
		        return true;
		    }
		});
		
		$(".denyDataProvider").click(new Function()
		{ 
		    public boolean f(Event e)
		    {
		    	errorAlert.setVisible(false);
		    	successAlert.setVisible(false);
		    	
		    	final String[] idParts = $(e).get(0).getId().split("#");
		    	final HTML loadingWheel = new HTML(
						"<div class=\"loader-big\"></div>" +
						"<div class=\"whiteFilm\"></div>");
		    	
		    	manageActionsPanel.addStyleName("loading-big");
		    	manageActionsPanel.add(loadingWheel);
		    	
		    	// Denies the request for the user identified by the email taken from the button
		    	// id.
		    	userAccessService.denyDataProviderRoleToUser(idParts[0], new AsyncCallback<Void>() 
		    	{

					@Override
					public void onFailure(Throwable error) 
					{
						manageActionsPanel.removeStyleName("loading-big");
						manageActionsPanel.remove(loadingWheel);
						
						errorAlert.setText("Failed to deny user " + idParts[0] + " the data provider administrator role");
						errorAlert.setVisible(true);
					}

					@Override
					public void onSuccess(Void result) 
					{
						manageActionsPanel.removeStyleName("loading-big");
						manageActionsPanel.remove(loadingWheel);
						
						// As with accept, the list and the sidebar count are both fetched again so
						// the handled row and the total disappear together.
						updateActions(false, "Role data provider administrator successfully denied to user " + idParts[0]);
						AdminPanelController.getInstance().updateNoOfActions();
					}
		    	
		    	});
		        return true;
		    }
		});
	}
}
