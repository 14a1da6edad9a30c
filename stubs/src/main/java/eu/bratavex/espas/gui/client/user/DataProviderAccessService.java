package eu.bratavex.espas.gui.client.user;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import eu.bratavex.espas.gui.shared.DataProvider;
import eu.bratavex.espas.gui.shared.UserAccessException;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the portal's data provider service, with the calls that the admin panel makes.
 * Providers are identified by namespace.
 */
@RemoteServiceRelativePath("dataProviderAccess")
public interface DataProviderAccessService extends RemoteService {

	List<DataProvider> getDataProviders();

	/**
	 * Fails with USER_ALREADY_EXISTS when the namespace is taken.
	 */
	void saveDataProvider(DataProvider dataProvider) throws UserAccessException;

	void updateDataProvider(DataProvider dataProvider);

	void deleteDataProvider(String namespace);

	/**
	 * The provider's entries per type, and all of them under "all".
	 */
	Map<String, Integer> getEntriesCount(String namespace);
}
