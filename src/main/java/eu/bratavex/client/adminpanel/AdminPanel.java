package eu.bratavex.client.adminpanel;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Style;

public class AdminPanel 
{	
	public AdminPanel() 
	{
		//when the application loads we display the number of actions asynchronously from the action service
		AdminPanelController.getInstance().updateNoOfActions();
	}
	
	public void showAdminPanel()
	{
		//hide login div
    	Document.get().getElementById("login").getStyle().setDisplay(Style.Display.NONE);
    	Document.get().getElementById("wrapper").getStyle().setDisplay(Style.Display.BLOCK);
    	
    	// add a handler to direct to the corresponding panel when a menu item is clicked
		MenuController.getInstance().addMenuLinkHandlers();
		
		//show main dashboard
		Document.get().getBody().setId("dashboard");
		AdminPanelController.getInstance().showWidget(DashboardWidget.getInstance());
	}
	
	public void updateNoOfActions() 
	{
		AdminPanelController.getInstance().updateNoOfActions();
	}
}
