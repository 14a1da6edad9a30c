/*
 * Checks the pending-actions flow end to end: two users asking for the data provider role appear
 * as two actions, one is accepted and one denied, and the database then shows the role only on the
 * accepted user.
 */
package eu.bratavex.it;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;

public class ActionsIT extends EndToEndTest {

	@Test
	public void acceptsAndDeniesDataProviderRequests() {
		// The last argument marks the user as pending, so with both rows in place the counter must
		// read 2.
		addUser("first@example.org", "First", "pass", true, "{}", true);
		addUser("second@example.org", "Second", "pass", true, "{}", true);
		signIn();
		waitForText(By.id("noOfActions"), "2 actions");
		driver.findElement(By.id("actions")).click();
		waitForText(By.id("pageTitle"), "Pending Actions");
		assertEquals(2, wait.until(driver -> driver.findElements(By.cssSelector(".steps .step"))).size());

		clickId("first@example.org#accept");
		assertAlert("Role data provider administrator successfully granted to user first@example.org");
		waitForText(By.id("noOfActions"), "1 actions");

		clickId("second@example.org#deny");
		assertAlert("Role data provider administrator successfully denied to user second@example.org");
		waitForText(By.cssSelector(".steps"), "No pending actions found");
		waitForText(By.id("noOfActions"), "0 actions");
		// string_agg orders by email, so first comes before second: the accepted user holds
		// {dataprovider} and the denied one keeps {}. The admin is left out by the email filter,
		// and a row still pending would be missing from the result.
		assertEquals("{dataprovider} {}", db.queryForObject(
				"SELECT string_agg(roles::text, ' ' ORDER BY email) FROM espasuser WHERE NOT pendingdataprovider AND email <> ?",
				String.class, ADMIN_EMAIL));
	}
}
