/*
 * Checks through the browser that the boxes on the role page grant and remove roles. It then reads
 * each user's stored roles back from espasuser to confirm the change.
 */
package eu.bratavex.it;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;

public class RolesIT extends EndToEndTest {

	private String roles(String email) {
		// Joins the roles array as text with the pendingdataprovider flag, so one string checks
		// both. For example, "{dataprovider}false" means the role was granted and the pending flag
		// cleared.
		return db.queryForObject("SELECT roles::text || pendingdataprovider FROM espasuser WHERE email = ?", String.class, email);
	}

	@Test
	public void grantsAndRemovesRolesByTheirBoxes() {
		addUser("pat@example.org", "Pat", "pass", true, "{}", true);
		addUser("adam@example.org", "Adam", "pass", true, "{admin}", false);
		signIn();
		openPage("manageRoles", "User Roles");

		driver.findElement(By.linkText("Pending Data Providers (1)")).click();
		assertRows(By.cssSelector(".users-list .row.user .email"), "pat@example.org");
		clickId("pat@example.org#dataprovider");
		assertAlert("User role added successfully");
		visible(By.linkText("Pending Data Providers (0)"));
		assertEquals("{dataprovider}false", roles("pat@example.org"));

		clickId("adam@example.org#admin");
		assertAlert("User role removed successfully");
		visible(By.linkText("Administrators (1)"));
		assertEquals("{}false", roles("adam@example.org"));
	}
}
