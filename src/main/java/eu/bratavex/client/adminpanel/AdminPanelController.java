/*
 * Singleton owning the admin content area. It shows one AdminWidget at a time and pushes the
 * pending-action count to ActionCountWidget. The first getInstance call attaches the content panel
 * to the "contentWrapper" element, so that element must exist on the page by then.
 */
package eu.bratavex.client.adminpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.RootPanel;

import eu.bratavex.client.AdminWidget;

public class AdminPanelController 
{	
	private static AdminPanelController instance = null;
	private ActionServiceAsync actionService = GWT.create(ActionService.class);
	
	private FlowPanel contentPanel = new FlowPanel();
	
	private AdminPanelController() 
	{
		// Runs once, on the first getInstance call, because the constructor is private and the
		// instance is cached.
		RootPanel.get("contentWrapper").add(contentPanel);
	}
	
	public final static AdminPanelController getInstance() 
	{
		if (instance == null) 
		{
			instance = new AdminPanelController();
		}
		
		return instance;
	}

	/**
	 * The steps run in order: empty the area, reset and reload the widget, attach it, and only
	 * then run afterAdditionToRootPanel, so that hook sees the widget attached.
	 */
	public void showWidget(AdminWidget widget) 
	{		
		contentPanel.clear();
		
		widget.clear();
		widget.reload();
		
		contentPanel.add(widget);
		
	    widget.afterAdditionToRootPanel();
	}
	
	public void updateNoOfActions() 
	{
		actionService.getActionCount(new AsyncCallback<Integer>() 
		{
			@Override
			public void onSuccess(Integer count) 
			{
				ActionCountWidget.getInstance().updateContent(count.intValue());
			}

			@Override
			public void onFailure(Throwable error) 
			{
				// -1 marks a failed lookup, which ActionCountWidget shows as "unknown actions".
				ActionCountWidget.getInstance().updateContent(-1);
			}
		});
	}
	
	/**
	 * Calls equalHeight on the page's document object, which the host page's script is expected to
	 * provide.
	 */
	public static native void equalHeight() /*-{
		$doc.equalHeight();
	}-*/;
}
