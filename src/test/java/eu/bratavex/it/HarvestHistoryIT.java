/*
 * Starts two manual harvests from the form, then checks that the history page lists both, filters
 * them by provider and deletes one entry. Before the filter is used, XMLHttpRequest sends are
 * counted on the page to prove that choosing a provider issues exactly one request.
 */
package eu.bratavex.it;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.support.ui.Select;

public class HarvestHistoryIT extends EndToEndTest {

	/**
	 * XPath scope of the manual harvest form, passed to field, type and tick so labels are looked
	 * up only inside that form.
	 */
	private static final String FORM = "//div[contains(@class,'manualHarvest')]";
	private static final By NAMESPACES = By.cssSelector(".users-list .row.user .namespace");

	private void harvest(String provider, String dateTo) {
		new Select(field(FORM, "Data Provider")).selectByVisibleText(provider);
		// Dates must carry a time and an offset, as here; the "2015-02-01" used in the first call
		// is rejected.
		type(FORM, "Date From", "2015-01-01T00:00:00+0000");
		type(FORM, "Date To", dateTo);
		clickButton("Harvest Now!");
	}

	@Test
	public void startsManualHarvestsAndListsFiltersAndDeletesTheirHistory() {
		db.update("INSERT INTO dataprovider (namespace, name, shortname) VALUES ('solar', 'Solar Lab', 'SOLAR'), ('moon', 'Moon Base', 'MOON')");
		signIn();
		openPage("harvestDataProvider", "Harvest Data Providers");

		tick(FORM, "Observation");
		harvest("Solar Lab", "2015-02-01");
		assertAlert("Date To is invalid");
		harvest("Solar Lab", "2015-02-01T00:00:00+0000");
		assertAlert("Harvesting process started successfully");
		harvest("Moon Base", "2015-02-01T00:00:00+0000");
		// No alert is checked for the Moon Base harvest; waiting for the overlay to clear lets its
		// request finish first.
		waitUntilLoaded();

		// Visiting the history page, leaving it and returning gives the list a fresh load before
		// its rows are checked.
		openPage("viewHarvestHistory", "Harvest History");
		openPage("harvestDataProvider", "Harvest Data Providers");
		openPage("viewHarvestHistory", "Harvest History");
		assertRows(NAMESPACES, "moon", "solar");
		assertRows(By.cssSelector(".users-list .types"), "Observation", "Observation");
		JavascriptExecutor page = (JavascriptExecutor) driver;
		// Wraps XMLHttpRequest.prototype.send so every send increments window.requests, counting
		// from zero from this point on.
		page.executeScript("window.requests = 0; var send = XMLHttpRequest.prototype.send;"
				+ " XMLHttpRequest.prototype.send = function() { window.requests++; return send.apply(this, arguments); };");
		new Select(driver.findElement(By.cssSelector(".links select"))).selectByVisibleText("Moon Base");
		assertRows(NAMESPACES, "moon");
		// Exactly one request is expected for the change of provider filter.
		assertEquals(1L, page.executeScript("return window.requests;"));

		driver.findElement(By.cssSelector(".users-list .delete")).click();
		clickButton("Yes, delete them");
		assertAlert("Harvest history item(s) deleted successfully");
		waitForText(By.className("users-list"), "No harvest history found");
		// Clearing the filter shows only the solar entry, since the moon entry was deleted.
		new Select(driver.findElement(By.cssSelector(".links select"))).selectByVisibleText("-- none selected --");
		assertRows(NAMESPACES, "solar");
	}
}
