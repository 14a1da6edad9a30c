/*
 * Callback form of ActionService used on the client, where the int count arrives boxed as an
 * Integer. Util lazily creates one shared proxy on its first getInstance call and returns it
 * afterwards.
 */
package eu.bratavex.client.adminpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import eu.bratavex.espas.gui.shared.User;

import java.util.List;

public interface ActionServiceAsync
{
	public void getActionCount(AsyncCallback<Integer> callback);
	public void getPendingDataProviderUsers(AsyncCallback<List<User>> callback);
	
	final class Util
	{ 
		private static ActionServiceAsync instance;

		public static final ActionServiceAsync getInstance()
		{
			if (instance == null)
			{
				instance = GWT.create(ActionService.class);
			}
			return instance;
		}

		private Util()
		{
			// Utility class should not be instantiated
		}
	}
}
