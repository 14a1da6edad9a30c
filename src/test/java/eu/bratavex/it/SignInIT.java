package eu.bratavex.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.chrome.ChromeDriver;

public class SignInIT extends EndToEndTest {

	private void assertLoginError(String text) {
		waitForText(By.id("loginError"), text);
	}

	@Test
	public void refusesBadSignInsAndKeepsTheAdministratorSignedIn() {
		addUser("user@example.org", "Ursula User", "pass", true, "{}", false);
		// The cast needs a ChromeDriver, since executeCdpCommand exists only there; any other
		// driver fails this test with a ClassCastException.
		ChromeDriver chromium = (ChromeDriver) driver;
		chromium.executeCdpCommand("Network.enable", Collections.emptyMap());
		chromium.executeCdpCommand("Network.setBlockedURLs", Collections.singletonMap("urls", Collections.singletonList("*/admin/user")));
		openPanel();
		assertAlert("System error retrieving data provider administrators");

		// An empty URL list lifts the block, so the reopened panel loads normally.
		chromium.executeCdpCommand("Network.setBlockedURLs", Collections.singletonMap("urls", Collections.emptyList()));
		openPanel();

		visible(By.id("submitButton")).click();
		assertLoginError("Login failed - Both email and password fields are required.");

		submitSignIn(ADMIN_EMAIL, "wrong");
		assertLoginError("Login failed - Invalid username or password.");

		driver.navigate().refresh();
		submitSignIn("user@example.org", "pass");
		assertLoginError("Login failed - User not authorized..");

		driver.navigate().refresh();
		submitSignIn(ADMIN_EMAIL, ADMIN_PASSWORD);
		waitForText(By.id("pageTitle"), "Dashboard");
		assertEquals(ADMIN_NAME, driver.findElement(By.id("currentUser")).getText());

		// After a reload the administrator's name must reappear without a new sign-in, so the
		// session outlives the page.
		driver.navigate().refresh();
		waitForText(By.id("currentUser"), ADMIN_NAME);
		assertTrue(driver.findElement(By.id("wrapper")).isDisplayed());

		driver.findElement(By.id("logout")).click();
		visible(By.id("creds_username"));
		assertTrue(!driver.findElement(By.id("wrapper")).isDisplayed());
	}
}
