package eu.bratavex.espas.gui.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the portal's user: the fields that the admin panel reads, and the user signed in
 * to this page.
 */
public class User implements IsSerializable {

	public static User currentUser;

	private String email;
	private String name;
	private String country;
	private boolean activated;
	private List<String> roles = new ArrayList<String>();
	private boolean pendingDataProvider;

	public User() {
	}

	public User(String email, String name, String country, boolean activated, List<String> roles,
			boolean pendingDataProvider) {
		this.email = email;
		this.name = name;
		this.country = country;
		this.activated = activated;
		this.roles = roles;
		this.pendingDataProvider = pendingDataProvider;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public String getCountry() {
		return country;
	}

	public boolean isActivated() {
		return activated;
	}

	public List<String> getRoles() {
		return roles;
	}

	/**
	 * True while the user's request to become a data provider administrator awaits an answer.
	 */
	public boolean isPendingDataProvider() {
		return pendingDataProvider;
	}
}
