/*
 * Tests the FAQ topic page: validation of the weight, saving, editing, changing a topic's question
 * order through a bulk action, searching and deleting. One topic is seeded with weight 1, so after
 * the save the list holds Data followed by Accounts.
 */
package eu.bratavex.it;

import org.junit.Test;
import org.openqa.selenium.By;

public class FaqTopicsIT extends EndToEndTest {

	private static final By NAMES = By.cssSelector(".users-list .row.user .name");

	@Test
	public void savesEditsOrdersSearchesAndDeletesTopics() {
		db.update("INSERT INTO faqtopic (name, description, weight) VALUES ('Data', 'Finding data', 1)");
		signIn();
		openPage("manageTopics", "FAQ Topics");

		clickButton("New Topic");
		type("Name", "Accounts");
		type("Description", "Signing up");
		// A non-numeric weight is rejected; the decimal 2.5 typed next is accepted and listed as
		// typed.
		type("Weight", "abc");
		clickButton("Save");
		assertAlert("Weight must be float");
		type("Weight", "2.5");
		clickButton("Save");
		assertAlert("Topic saved successfully");
		assertRows(NAMES, "Data", "Accounts");
		assertRows(By.cssSelector(".users-list .row.user .weight"), "1", "2.5");
		// Both topics start by ordering their questions by weight.
		assertRows(By.cssSelector(".users-list .row.user .questionsOrder"), "weight", "weight");

		driver.findElement(rowInput("name", "Accounts", "edit")).click();
		type("Description", "Signing up and in");
		clickButton("Save changes");
		assertAlert("Topic updated successfully");
		assertRows(By.cssSelector(".users-list .row.user .description"), "Finding data", "Signing up and in");

		// Only the Accounts check box is ticked, so the bulk action switches its order to hitCount
		// and leaves Data on weight.
		driver.findElement(rowInput("name", "Accounts", "checkBox")).click();
		bulkAction("Order Questions By Hit Count");
		assertAlert("Topic(s) updated successfully");
		assertRows(By.cssSelector(".users-list .row.user .questionsOrder"), "weight", "hitCount");

		// "acc" matches Accounts but not Data; the empty search after the delete brings the full
		// list back.
		search("acc");
		assertRows(NAMES, "Accounts");
		driver.findElement(rowInput("name", "Accounts", "delete")).click();
		waitForText(By.cssSelector(".modal.in"), "Are you sure you want to delete the selected topic(s)?");
		clickButton("Yes, delete them");
		assertAlert("Topic(s) deleted successfully");
		search("");
		assertRows(NAMES, "Data");
	}
}
