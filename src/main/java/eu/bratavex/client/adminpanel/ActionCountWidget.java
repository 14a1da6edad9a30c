/*
 * Singleton that writes the pending-action count into the page's "actionsFlag" and "noOfActions"
 * elements.
 */
package eu.bratavex.client.adminpanel;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Style;

public class ActionCountWidget
{
	private static ActionCountWidget instance = null;
	
	private ActionCountWidget()
	{

	}

	public static final ActionCountWidget getInstance()
	{
		if (instance == null)
		{
			instance = new ActionCountWidget();
		}
		return instance;
	}

	/**
	 * A negative value means the count is unknown. For example, 3 shows the flag and "3 actions",
	 * 0 hides it and shows "0 actions", and -1 hides it and shows "unknown actions".
	 */
	public void updateContent(int noOfActions) 
	{
		if (noOfActions>0)
		{
			Document.get().getElementById("actionsFlag").getStyle().setDisplay(Style.Display.BLOCK);
		}
		else
		{
			Document.get().getElementById("actionsFlag").getStyle().setDisplay(Style.Display.NONE);
		}

		if (noOfActions>=0)
		{
			Document.get().getElementById("noOfActions").setInnerText(noOfActions+" actions");
		}
		else
		{
			Document.get().getElementById("noOfActions").setInnerText("unknown actions");
		}
	}
}
