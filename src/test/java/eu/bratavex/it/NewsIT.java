/*
 * Checks the announcements page: saving with an invalid date and with a missing message, the split
 * into active and inactive by validity window, editing, a case-insensitive search and deletion.
 */
package eu.bratavex.it;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.openqa.selenium.By;

public class NewsIT extends EndToEndTest {

	private static final By MESSAGES = By.cssSelector(".users-list .row.user .message");

	/**
	 * Formats an instant in UTC with a numeric offset, such as "2015-01-01T00:00:00+0000", the
	 * form the date fields accept.
	 */
	private static String date(Instant instant) {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ").withZone(ZoneOffset.UTC).format(instant);
	}

	private void announce(String from, String to, String text) {
		clickButton("New Announcement");
		type("Valid From", from);
		type("Valid To", to);
		type("Message Area", text);
		clickButton("Save");
	}

	@Test
	public void savesEditsSearchesAndDeletesAnnouncements() {
		signIn();
		openPage("newsAndAnnouncements", "News / Announcements");

		Instant now = Instant.now();
		// Valid from yesterday to tomorrow, so this announcement counts as active.
		announce(date(now.minus(1, ChronoUnit.DAYS)), date(now.plus(1, ChronoUnit.DAYS)), "Maintenance tonight");
		assertAlert("Announcement saved successfully");

		// Valid only in early 2015, so once saved it counts as inactive; the date without time in
		// the first save provokes the date error.
		announce("2015-01-01", "2015-02-01T00:00:00+0000", "Old news");
		assertAlert("Valid From Date is invalid.");
		type("Valid From", "2015-01-01T00:00:00+0000");
		// Emptying the message makes the next save fail the missing-message check.
		field("Message Area").clear();
		clickButton("Save");
		assertAlert("Message is missing.");
		type("Message Area", "Old news");
		clickButton("Save");
		assertAlert("Announcement saved successfully");
		visible(By.linkText("Active (1)"));
		// Opening the Inactive tab limits the list to the old announcement.
		visible(By.linkText("Inactive (1)")).click();
		assertRows(MESSAGES, "Old news");

		driver.findElement(rowInput("message", "Old news", "edit")).click();
		type("Message Area", "Old news, edited");
		clickButton("Save changes");
		assertAlert("Announcement updated successfully");
		assertRows(MESSAGES, "Old news, edited", "Maintenance tonight");

		// Typed in capitals yet still matching "Maintenance tonight", so the search ignores case.
		search("MAINTENANCE");
		assertRows(MESSAGES, "Maintenance tonight");
		driver.findElement(rowInput("message", "Maintenance tonight", "delete")).click();
		waitForText(By.cssSelector(".modal.in"), "Are you sure you want to delete the selected announcement(s)?");
		clickButton("Yes, delete them");
		assertAlert("Announcement(s) deleted successfully");
		search("");
		assertRows(MESSAGES, "Old news, edited");
	}
}
