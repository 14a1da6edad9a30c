/*
 * Drives the harvest schedule table: validation on save, pausing and resuming, editing the cron
 * expression, filtering by provider and deleting. Rows are found through the table's second
 * column, which holds the provider namespace.
 */
package eu.bratavex.it;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.Select;

public class HarvestSchedulesIT extends EndToEndTest {

	private static final By NAMESPACES = By.xpath("//table[contains(@class,'dataTable')]//tr/td[2]");

	/**
	 * A table-based counterpart of the base class's rowInput, matching the row by its namespace
	 * cell and the input by its class.
	 */
	private By rowInput(String namespace, String action) {
		return By.xpath("//table[contains(@class,'dataTable')]//tr[td[2]='" + namespace + "']//input[@class='" + action + "']");
	}

	/**
	 * Ticks Platform and Project every time, so each schedule made here has both types; the first
	 * call passes an empty cron so its save fails.
	 */
	private void newSchedule(String provider, String date, String cron) {
		clickButton("New Harvest Schedule");
		new Select(field("Data Provider")).selectByVisibleText(provider);
		type("Initial Modification Date", date);
		type("Cron Expression", cron);
		tick(MODAL, "Platform");
		tick(MODAL, "Project");
		clickButton("Save");
	}

	@Test
	public void schedulesPausesResumesEditsFiltersAndDeletesHarvests() {
		db.update("INSERT INTO dataprovider (namespace, name, shortname) VALUES ('solar', 'Solar Lab', 'SOLAR'), ('moon', 'Moon Base', 'MOON')");
		signIn();
		openPage("harvestDataProvider", "Harvest Data Providers");

		// The first save lacks a cron; the next has a cron but a date without time, so each
		// failure shows its own alert.
		newSchedule("Solar Lab", "2015-03-01T12:00:00+0000", "");
		assertAlert("All fields are required");
		type("Cron Expression", "0 0 12 * * ?");
		type("Initial Modification Date", "2015-03-01");
		clickButton("Save");
		assertAlert("Initial modification date is invalid");
		type("Initial Modification Date", "2015-03-01T12:00:00+0000");
		clickButton("Save");
		assertAlert("Harvest schedule saved successfully");
		assertRows(NAMESPACES, "solar");
		// getText joins the cells with spaces: namespace, initial modification date, the types
		// separated by a comma, then the cron expression.
		assertEquals("solar 2015-03-01T12:00:00+0000 Platform, Project 0 0 12 * * ?",
				driver.findElement(By.xpath("//table[contains(@class,'dataTable')]//tbody/tr")).getText().trim());

		// Pausing replaces the row's pause input with resume, and resuming brings pause back,
		// which the visible waits check.
		driver.findElement(rowInput("solar", "pause")).click();
		assertAlert("Harvest schedule(s) paused successfully");
		visible(rowInput("solar", "resume")).click();
		assertAlert("Harvest schedule(s) resumed successfully");
		visible(rowInput("solar", "pause"));

		driver.findElement(rowInput("solar", "edit")).click();
		type("Cron Expression", "0 30 6 * * ?");
		clickButton("Save changes");
		assertAlert("Harvest schedule updated successfully");
		waitForText(By.className("dataTable"), "0 30 6 * * ?");

		newSchedule("Moon Base", "2016-01-01T00:00:00+0000", "0 0 1 * * ?");
		assertRows(NAMESPACES, "solar", "moon");
		// The provider list is looked up inside .scheduleHarvest so it is not mixed up with the
		// manual harvest form's list on the same page.
		new Select(driver.findElement(By.cssSelector(".scheduleHarvest .links select"))).selectByVisibleText("Moon Base");
		assertRows(NAMESPACES, "moon");

		// Nothing is ticked, so the bulk pause only reports that no schedule was selected.
		bulkAction("Pause");
		assertAlert("You haven't selected any harvest schedules");
		driver.findElement(rowInput("moon", "delete")).click();
		waitForText(By.cssSelector(".modal.in"), "Are you sure you want to delete the selected harvest schedule(s)?");
		clickButton("Yes, delete them");
		assertAlert("Harvest Schedule(s) deleted successfully");
		waitForText(By.className("dataTable"), "No harvest schedules found");
	}
}
