/*
 * Walks the user list page through a search, the inactive and active tabs, one activation and a
 * bulk delete. It checks the listed emails after each step and the table's row count at the end.
 */
package eu.bratavex.it;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;

public class UsersIT extends EndToEndTest {

	private static final By EMAILS = By.cssSelector(".users-list .row.user .email");

	@Test
	public void searchesFiltersActivatesAndDeletesUsers() {
		addUser("alice@example.org", "Alice", "pass", true, "{}", false);
		addUser("bob@example.org", "Bob", "pass", false, "{}", false);
		addUser("carol@example.org", "Carol", "pass", false, "{}", false);
		signIn();
		openPage("manageUsers", "Users");
		assertRows(EMAILS, ADMIN_EMAIL, "alice@example.org", "bob@example.org", "carol@example.org");

		// The upper-case term "ALI" still finds Alice alone, so the search ignores case.
		search("ALI");
		assertRows(EMAILS, "alice@example.org");
		search("");

		driver.findElement(By.linkText("Inactive (2)")).click();
		assertRows(EMAILS, "bob@example.org", "carol@example.org");
		clickId("bob@example.org#activate");
		assertAlert("User(s) activated successfully");
		// Bob's activation moves him across the tabs: Inactive held 2 users, and Active now counts
		// 3 (the administrator, Alice and Bob).
		driver.findElement(By.linkText("Active (3)")).click();
		assertRows(EMAILS, ADMIN_EMAIL, "alice@example.org", "bob@example.org");

		bulkAction("Deactivate");
		// A bulk action with nothing ticked must be refused with an alert instead of acting on no
		// users.
		assertAlert("You haven't selected any users");

		clickId("alice@example.org#checkBox");
		clickId("bob@example.org#checkBox");
		bulkAction("Delete");
		waitForText(By.cssSelector(".modal.in"), "Are you sure you want to delete the selected user(s)?");
		clickButton("Yes, delete them");
		assertAlert("User(s) deleted successfully");
		assertRows(EMAILS, ADMIN_EMAIL, "carol@example.org");
		// Deleting Alice and Bob leaves two rows in espasuser: the administrator and Carol.
		assertEquals(2, db.queryForObject("SELECT count(*) FROM espasuser", Integer.class).intValue());
	}
}
