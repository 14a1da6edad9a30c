/*
 * Walks the data provider page through creation, validation, editing, searching and deletion,
 * after seeding one provider and one user with the dataprovider role directly in the database.
 * Before the delete, identifier rows are added for the new provider so the confirmation lists
 * counts per type, and the last query checks those rows disappear along with the provider.
 */
package eu.bratavex.it;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.Select;

public class DataProvidersIT extends EndToEndTest {

	private static final By NAMESPACES = By.cssSelector(".dataProviders-list .row.user .namespace");

	/**
	 * Fills every required field of the open modal; namespace and latitude vary between calls so
	 * each can provoke a different validation message.
	 */
	private void fillProvider(String namespace, String latitude) {
		type("Name (*)", "Solar Lab");
		type("Short Name (*)", "SOLAR");
		type("Namespace (*)", namespace);
		type("Wrapper URL (*)", "http://wrapper.example/solar");
		type("Latitude (*)", latitude);
		type("Longitude (*)", "20");
	}

	@Test
	public void createsEditsSearchesAndDeletesDataProviders() {
		// Dana is inserted with the dataprovider role and is later moved into the new provider's
		// administrators.
		addUser("dana@example.org", "Dana", "pass", true, "{dataprovider}", false);
		db.update("INSERT INTO dataprovider (namespace, name, shortname) VALUES ('moon', 'Moon Base', 'MOON')");
		signIn();
		openPage("editDataProviderDetails", "Data Providers");

		clickButton("New Data Provider");
		clickButton("Save");
		assertAlert("All asterisk (*) fields are required.");
		// A latitude of 91 is outside the range -90 to 90, so this save must report an invalid
		// latitude.
		fillProvider("solar", "91");
		clickButton("Save");
		assertAlert("Invalid value for latitude");
		type("Latitude (*)", "45");
		// Moves Dana from the left pick list to the right one so she is saved as an administrator
		// of solar.
		new Select(visible(By.cssSelector(".modal.in .pickListLeft"))).selectByVisibleText("Dana");
		driver.findElement(By.cssSelector(".modal.in .pickListToRight")).click();
		clickButton("Save");
		assertAlert("Data Provider saved successfully");
		assertRows(NAMESPACES, "moon", "solar");
		// Rows are listed moon then solar, so the second admins cell belongs to the new provider.
		assertEquals("dana@example.org", driver.findElements(By.cssSelector(".dataProviders-list .admins")).get(1).getText());

		clickButton("New Data Provider");
		// The space in "solar lab" fails the namespace check; once it is changed to "solar", the
		// name clashes with the provider saved above.
		fillProvider("solar lab", "45");
		clickButton("Save");
		assertAlert("Namespace should contain only characters and digits");
		type("Namespace (*)", "solar");
		clickButton("Save");
		assertAlert("Namespace already exists.");
		clickButton("Cancel");

		clickId("solar#edit");
		type("Name (*)", "Solar Laboratory");
		clickButton("Save changes");
		assertAlert("Data Provider updated successfully");
		waitForText(By.cssSelector(".dataProviders-list"), "Solar Laboratory");

		search("moon");
		assertRows(NAMESPACES, "moon");
		// An empty search restores the full list for the steps below.
		search("");

		// Two observation rows and one platform row make three entries, and there are no project
		// rows, so the dialog must not mention Projects.
		db.update("INSERT INTO identifier (namespace, type) VALUES ('solar', 'observation'), ('solar', 'observation'), ('solar', 'platform')");
		clickId("solar#delete");
		waitForText(By.cssSelector(".modal.in .entriesInfo"), "There are 3 entries associated with this data provider");
		String entries = driver.findElement(By.cssSelector(".modal.in .entriesInfo")).getText();
		assertEquals(true, entries.contains("Observations: 2") && entries.contains("Platforms: 1") && !entries.contains("Projects"));
		clickButton("Yes, delete it");
		assertAlert("Data provider deleted successfully");
		assertRows(NAMESPACES, "moon");
		// The identifier table held only these three rows after the truncation in setup, so zero
		// shows that deleting the provider removed its identifiers too.
		assertEquals(0, db.queryForObject("SELECT count(*) FROM identifier", Integer.class).intValue());
	}
}
