/*
 * RPC contract served at the relative path "action", returning the pending-action count and the
 * users waiting for data provider approval.
 */
package eu.bratavex.client.adminpanel;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import eu.bratavex.espas.gui.shared.User;

import java.util.List;

@RemoteServiceRelativePath("action")
public interface ActionService extends RemoteService 
{
	public int getActionCount() throws Exception;
	public List<User> getPendingDataProviderUsers() throws Exception;
}
