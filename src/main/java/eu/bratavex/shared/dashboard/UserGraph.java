/*
 * Pairs two monthly series of Date and Integer Tuple entries for the dashboard's user chart. It is
 * itself GWT RPC-serializable so it can travel inside DashboardData.
 */
package eu.bratavex.shared.dashboard;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Date;
import java.util.List;

public class UserGraph implements IsSerializable {
	private List<Tuple<Date, Integer>> registeredPerMonth;
	private List<Tuple<Date, Integer>> registrationsPerMonth;

	public UserGraph() {

	}

	/**
	 * Stores both lists as given, without copying or null checks, so either may be null and later
	 * changes to a passed list show through here.
	 */
	public UserGraph(List<Tuple<Date, Integer>> registeredPerMonth,
			List<Tuple<Date, Integer>> registrationsPerMonth) {
		this.registeredPerMonth = registeredPerMonth;
		this.registrationsPerMonth = registrationsPerMonth;
	}

	public List<Tuple<Date, Integer>> getRegisteredPerMonth() {
		return registeredPerMonth;
	}

	public void setRegisteredPerMonth(
			List<Tuple<Date, Integer>> registeredPerMonth) {
		this.registeredPerMonth = registeredPerMonth;
	}

	public List<Tuple<Date, Integer>> getRegistrationsPerMonth() {
		return registrationsPerMonth;
	}

	public void setRegistrationsPerMonth(
			List<Tuple<Date, Integer>> registrationsPerMonth) {
		this.registrationsPerMonth = registrationsPerMonth;
	}

}
