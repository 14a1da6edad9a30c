package eu.bratavex.espas.gui.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import eu.bratavex.espas.gui.shared.User;
import eu.bratavex.espas.gui.shared.UserAccessException;

import java.util.List;

/**
 * Stand-in for the portal's user service, with the calls that the admin panel makes.
 */
@RemoteServiceRelativePath("user")
public interface UserService extends RemoteService {

	/**
	 * Signs the user in and records the sign-in.
	 */
	User getUserById(String email, String password) throws UserAccessException;

	/**
	 * The user of a returning visit, known from the sign-in cookie.
	 */
	User getUserById(String email) throws UserAccessException;

	List<User> getDataProviderUsers();

	List<User> getUsers();

	void activateUsers(List<String> emails);

	void deactivateUsers(List<String> emails);

	void deleteUsers(List<String> emails);

	void addRoleToUser(String email, String role);

	void removeRoleFromUser(String email, String role);

	void denyDataProviderRoleToUser(String email);
}
