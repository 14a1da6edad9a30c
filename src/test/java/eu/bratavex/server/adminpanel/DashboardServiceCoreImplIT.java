/*
 * Runs the dashboard service directly against an emptied test database, with no browser, and
 * checks the figures it derives. These are cumulative and per-month registrations, requests merged
 * per provider and per status, and daily logins kept to 30 days. Each test inserts rows with plain
 * SQL, calls getDashboardData and compares a compact text form of the result.
 */
package eu.bratavex.server.adminpanel;

import static org.junit.Assert.assertEquals;

import eu.bratavex.it.EndToEndTest;
import eu.bratavex.shared.dashboard.DashboardData;
import eu.bratavex.shared.dashboard.Tuple;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The rules of the dashboard's queries, on the test database.
 */
public class DashboardServiceCoreImplIT {

	private JdbcTemplate db;
	private final DashboardServiceCoreImpl dashboardServiceCore = new DashboardServiceCoreImpl();

	@Before
	public void emptyDatabase() {
		// Each test starts from empty tables, and the service is wired to the same data source, so
		// it reads exactly the rows inserted through db.
		db = EndToEndTest.emptyDatabase();
		dashboardServiceCore.setDataSource(db.getDataSource());
	}

	/**
	 * Registers count users on day 10 of the month and gives each a different email made of the
	 * month and an index, such as 2015-01-0.
	 */
	private void addUsers(int count, String month) {
		for (int i = 0; i < count; i++) {
			db.update("INSERT INTO espasuser (email, password, name, registrationdate) VALUES (?, '', 'User', ?::timestamp)",
					month + "-" + i, month + "-10");
		}
	}

	private static List<Integer> counts(List<Tuple<java.util.Date, Integer>> tuples) {
		List<Integer> counts = new ArrayList<>();
		for (Tuple<java.util.Date, Integer> tuple : tuples) {
			counts.add(tuple.getSecond());
		}
		return counts;
	}

	/**
	 * A TreeMap sorts the keys, and each value is written as first/second, so the text does not
	 * depend on the service's map order; for example, the tuple (2, 0) under FILES becomes
	 * FILES=2/0.
	 */
	private static String pairs(Map<String, Tuple<Integer, Integer>> map) {
		Map<String, String> sorted = new TreeMap<>();
		for (Map.Entry<String, Tuple<Integer, Integer>> entry : map.entrySet()) {
			sorted.put(entry.getKey(), entry.getValue().getFirst() + "/" + entry.getValue().getSecond());
		}
		return sorted.toString();
	}

	@Test
	public void registrationsAddUpToARunningTotalPerMonth() {
		addUsers(3, "2015-01");
		addUsers(5, "2015-02");
		addUsers(2, "2015-03");

		DashboardData data = dashboardServiceCore.getDashboardData();

		assertEquals(10, data.getTotalUsers());
		// Registered per month is the running total: 3, then 3 + 5 = 8, then 8 + 2 = 10.
		assertEquals("[3, 8, 10]", counts(data.getUserGraph().getRegisteredPerMonth()).toString());
		assertEquals("[3, 5, 2]", counts(data.getUserGraph().getRegistrationsPerMonth()).toString());
	}

	@Test
	public void requestsAreMergedPerProviderAndPerStatusWithZeroForTheMissingSide() {
		db.update("INSERT INTO dataprovider (namespace, name, shortname) VALUES ('a', 'A', 'FILES'), ('b', 'B', 'DATA')");
		db.update("INSERT INTO download.providerjob (providerid) VALUES ('a'), ('a'), ('unknown')");
		db.update("INSERT INTO sos_requests.sos_providerrequest (providerid) VALUES ('b'), ('unknown')");
		db.update("INSERT INTO download.downloadjob (status) VALUES ('done'), ('done')");
		db.update("INSERT INTO sos_requests.sos_request (status) VALUES ('queued'), ('queued'), ('queued')");

		DashboardData data = dashboardServiceCore.getDashboardData();

		// Provider a, short name FILES, has two download jobs and no SOS request, so it reads 2/0;
		// b, short name DATA, has only one SOS request, so it reads 0/1. The rows for the unknown
		// provider appear under neither.
		assertEquals("{DATA=0/1, FILES=2/0}", pairs(data.getRequestGraph()));
		// The same merge by status: "done" appears only among download jobs and "queued" only
		// among SOS requests, so each takes 0 on its missing side.
		assertEquals("{done=2/0, queued=0/3}", pairs(data.getRequestStatusGraph()));
	}

	@Test
	public void loginsAreCountedPerDayForTheLast30Days() {
		db.update("INSERT INTO loginhistory (email, date) VALUES ('x', '2015-01-01 08:00'), ('y', '2015-01-01 20:00'), ('x', '2015-01-02 09:00')");

		assertEquals("[2, 1]", counts(dashboardServiceCore.getDashboardData().getDailyLogins()).toString());

		db.update("INSERT INTO loginhistory (email, date) SELECT 'x', day FROM generate_series('2015-01-03'::timestamp, '2015-01-31', '1 day') day");
		List<Tuple<java.util.Date, Integer>> logins = dashboardServiceCore.getDashboardData().getDailyLogins();

		// Logins now cover 2015-01-01 to 2015-01-31, which is 31 days, but only the newest 30 are
		// kept, so the list starts on 2015-01-02.
		assertEquals(30, logins.size());
		assertEquals("2015-01-02 to 2015-01-31", logins.get(0).getFirst() + " to " + logins.get(29).getFirst());
	}
}
