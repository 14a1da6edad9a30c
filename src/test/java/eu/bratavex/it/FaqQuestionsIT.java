/*
 * Exercises the FAQ question page: saving with and without a topic, filtering by topic, switching
 * a question between active and inactive, editing an answer and deleting. Two topics are seeded in
 * the database first, since saving a question without a topic fails.
 */
package eu.bratavex.it;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.Select;

public class FaqQuestionsIT extends EndToEndTest {

	private static final By QUESTIONS = By.cssSelector(".users-list .row.user .question");

	/**
	 * Opens the new question modal and saves it; a null topic leaves the list at its default,
	 * which the first call uses to provoke the required-fields alert.
	 */
	private void saveQuestion(String topic, String question, String answer) {
		clickButton("New Question");
		if (topic != null) {
			new Select(field("Topic")).selectByVisibleText(topic);
		}
		type("Question", question);
		type("Answer", answer);
		type("Weight", "1");
		clickButton("Save");
	}

	@Test
	public void savesFiltersActivatesEditsAndDeletesQuestions() {
		db.update("INSERT INTO faqtopic (name, description, weight) VALUES ('Accounts', 'Signing up', 2), ('Data', 'Finding data', 1)");
		signIn();
		openPage("manageQuestions", "Questions");

		saveQuestion(null, "How do I sign up?", "Use the form.");
		assertAlert("All fields are required");
		// The modal is still open after the failed save, so picking a topic and saving again
		// completes the same question.
		new Select(field("Topic")).selectByVisibleText("Accounts");
		clickButton("Save");
		assertAlert("Question saved successfully");
		saveQuestion("Data", "Where is the data?", "In the archive.");
		assertAlert("Question saved successfully");
		assertRows(QUESTIONS, "How do I sign up?", "Where is the data?");

		new Select(driver.findElement(By.cssSelector(".links select"))).selectByVisibleText("Data");
		assertRows(QUESTIONS, "Where is the data?");
		new Select(driver.findElement(By.cssSelector(".links select"))).selectByVisibleText("-- none selected --");
		// New questions start inactive, so both count under Inactive until one is activated.
		visible(By.linkText("Inactive (2)"));

		driver.findElement(rowInput("question", "How do I sign up?", "activate")).click();
		assertAlert("Question(s) activated successfully");
		visible(By.linkText("Active (1)"));
		visible(By.linkText("Inactive (1)"));
		// Deactivating moves the question back, returning the counts to two inactive.
		driver.findElement(rowInput("question", "How do I sign up?", "deactivate")).click();
		assertAlert("Question(s) deactivated successfully");
		visible(By.linkText("Inactive (2)"));

		driver.findElement(rowInput("question", "Where is the data?", "edit")).click();
		type("Answer", "In the data archive.");
		clickButton("Save changes");
		assertAlert("Question updated successfully");
		// Answers follow the order of the questions, so only the second one changes.
		assertRows(By.cssSelector(".users-list .row.user .answer"), "Use the form.", "In the data archive.");

		driver.findElement(rowInput("question", "How do I sign up?", "delete")).click();
		// The delete input only opens a confirmation; the question goes once it is confirmed.
		clickButton("Yes, delete them");
		assertAlert("Question(s) deleted successfully");
		assertRows(QUESTIONS, "Where is the data?");
	}
}
