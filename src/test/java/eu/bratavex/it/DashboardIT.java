/*
 * Seeds users, logins, data providers, identifiers, request jobs and observations straight into
 * the database, then checks that the dashboard's four totals, its five charts and the performance
 * indicators link reflect those rows.
 */
package eu.bratavex.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.interactions.Actions;

public class DashboardIT extends EndToEndTest {

	@Test
	public void showsTheTotalsAndDrawsTheChartsFromTheDatabase() {
		// Runs before the two users are added, so only the administrator becomes academic and two
		// months old; the later update marks every other user commercial.
		db.update("UPDATE espasuser SET intendeduse = 'academic', registrationdate = now() - interval '2 months'");
		addUser("one@example.org", "One", "pass", true, "{}", false);
		addUser("two@example.org", "Two", "pass", true, "{}", false);
		db.update("UPDATE espasuser SET intendeduse = 'commercial' WHERE email <> ?", ADMIN_EMAIL);
		// Three logins by two distinct users, one and two days ago.
		db.update("INSERT INTO loginhistory (email, date) VALUES ('one@example.org', now() - interval '1 day'),"
				+ " ('two@example.org', now() - interval '1 day'), ('one@example.org', now() - interval '2 days')");
		db.update("INSERT INTO dataprovider (namespace, name, shortname) VALUES ('alpha', 'Alpha', 'ALPHA'), ('beta', 'Beta', 'BETA')");
		db.update("INSERT INTO identifier (namespace, type) VALUES ('alpha', 'platform'), ('alpha', 'observation')");
		db.update("INSERT INTO download.providerjob (providerid) VALUES ('alpha'), ('alpha'), ('beta')");
		db.update("INSERT INTO sos_requests.sos_providerrequest (providerid) VALUES ('beta')");
		db.update("INSERT INTO download.downloadjob (status) VALUES ('finished'), ('failed')");
		db.update("INSERT INTO sos_requests.sos_request (status) VALUES ('finished')");
		db.update("INSERT INTO observation (id) VALUES (1), (2), (3), (4), (5)");

		signIn();
		waitForText(By.className("metrics"), "Total users");
		// The first and last totals match the three users, the administrator included, and the
		// five observation rows inserted above.
		assertEquals("[3, 2, 1, 5]", texts(By.cssSelector(".metric .data")).toString());
		// Highcharts draws each chart into an svg of class highcharts-root, so five such elements
		// mean every chart has been rendered.
		wait.until(driver -> driver.findElements(By.cssSelector(".chart svg.highcharts-root")).size() == 5);
		List<String> categories = texts(By.cssSelector(".requestsGraphPanel .highcharts-xaxis-labels text"));
		// Only membership is checked, so the order of the bars on the axis can change without
		// failing the test.
		assertTrue(categories.toString(), categories.contains("ALPHA") && categories.contains("BETA"));
		// Expects the two users set to commercial above; the administrator stays academic.
		waitForText(By.cssSelector(".userSectorPiePanel .highcharts-data-labels"), "commercial: 2");
		// The seeded rows give alpha two download provider jobs and beta one download job plus one
		// SOS provider request, two rows each, so the expected total of 2 does not depend on which
		// bar is hovered first.
		new Actions(driver).moveToElement(driver.findElement(By.cssSelector(".requestsGraphPanel .highcharts-point"))).perform();
		waitForText(By.cssSelector(".requestsGraphPanel .highcharts-tooltip"), "Total: 2");

		openPage("performanceIndicators", "Performance Indicators");
		// Checks only that the link is an absolute http or https URL, not where it leads.
		assertTrue(visible(By.linkText("Click here")).getAttribute("href").startsWith("http"));
	}
}
