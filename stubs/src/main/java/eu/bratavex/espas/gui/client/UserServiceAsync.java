package eu.bratavex.espas.gui.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import eu.bratavex.espas.gui.shared.User;

import java.util.List;

/**
 * Stand-in: the asynchronous twin of {@link UserService}.
 */
public interface UserServiceAsync {

	void getUserById(String email, String password, AsyncCallback<User> callback);

	void getUserById(String email, AsyncCallback<User> callback);

	void getDataProviderUsers(AsyncCallback<List<User>> callback);

	void getUsers(AsyncCallback<List<User>> callback);

	void activateUsers(List<String> emails, AsyncCallback<Void> callback);

	void deactivateUsers(List<String> emails, AsyncCallback<Void> callback);

	void deleteUsers(List<String> emails, AsyncCallback<Void> callback);

	void addRoleToUser(String email, String role, AsyncCallback<Void> callback);

	void removeRoleFromUser(String email, String role, AsyncCallback<Void> callback);

	void denyDataProviderRoleToUser(String email, AsyncCallback<Void> callback);
}
