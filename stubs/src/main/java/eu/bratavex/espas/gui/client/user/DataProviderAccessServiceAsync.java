package eu.bratavex.espas.gui.client.user;

import com.google.gwt.user.client.rpc.AsyncCallback;

import eu.bratavex.espas.gui.shared.DataProvider;

import java.util.List;
import java.util.Map;

/**
 * Stand-in: the asynchronous twin of {@link DataProviderAccessService}.
 */
public interface DataProviderAccessServiceAsync {

	void getDataProviders(AsyncCallback<List<DataProvider>> callback);

	void saveDataProvider(DataProvider dataProvider, AsyncCallback<Void> callback);

	void updateDataProvider(DataProvider dataProvider, AsyncCallback<Void> callback);

	void deleteDataProvider(String namespace, AsyncCallback<Void> callback);

	void getEntriesCount(String namespace, AsyncCallback<Map<String, Integer>> callback);
}
