package eu.bratavex.it;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Before;
import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;

/**
 * Runs the built war in Jetty on the test database and drives the panel in headless Chromium, as
 * an administrator would. Every test starts on emptied tables with one administrator.
 */
public abstract class EndToEndTest {

	protected static final String ADMIN_EMAIL = "admin@example.org";
	protected static final String ADMIN_NAME = "Ada Admin";
	protected static final String ADMIN_PASSWORD = "secret";

	private static DataSource dataSource;
	private static String baseUrl;
	protected JdbcTemplate db;

	protected WebDriver driver;
	protected WebDriverWait wait;

	@Before
	public void startPanel() throws Exception {
		db = emptyDatabase();
		startServer();
		addUser(ADMIN_EMAIL, ADMIN_NAME, ADMIN_PASSWORD, true, "{admin}", false);

		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync", "--window-size=1400,1000",
				"--user-data-dir=" + Files.createTempDirectory("chromium"));
		driver = new ChromeDriver(new ChromeDriverService.Builder().usingDriverExecutable(new File("/usr/bin/chromedriver")).build(), options);
		wait = new WebDriverWait(driver, Duration.ofSeconds(15));
		wait.ignoring(StaleElementReferenceException.class);
	}

	@After
	public void closeBrowser() {
		if (driver != null) {
			driver.quit();
		}
	}

	/**
	 * The test database with the panel's tables, emptied. Its settings are the system properties
	 * db.url, db.user and db.password, by default the admin_test database of the role admin.
	 */
	public static synchronized JdbcTemplate emptyDatabase() {
		if (dataSource == null) {
			System.setProperty("db.url", System.getProperty("db.url", "jdbc:postgresql://localhost:5432/admin_test"));
			System.setProperty("db.user", System.getProperty("db.user", "admin"));
			System.setProperty("db.password", System.getProperty("db.password", "admin"));
			dataSource = new SimpleDriverDataSource(new org.postgresql.Driver(), System.getProperty("db.url"),
					System.getProperty("db.user"), System.getProperty("db.password"));
			new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).execute(dataSource);
		}
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
		jdbcTemplate.execute("TRUNCATE espasuser, loginhistory, dataprovider, identifier, observation, download.providerjob,"
				+ " download.downloadjob, sos_requests.sos_providerrequest, sos_requests.sos_request, faqtopic, faqquestion, message"
				+ " RESTART IDENTITY CASCADE");
		return jdbcTemplate;
	}

	/**
	 * Starts the war once for all tests.
	 */
	private static synchronized void startServer() throws Exception {
		if (baseUrl != null) {
			return;
		}
		Server server = new Server(0);
		WebAppContext webApp = new WebAppContext();
		webApp.setWar(System.getProperty("admin.war", "target/admin.war"));
		webApp.setContextPath("/");
		webApp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webApp);
		server.start();
		baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	protected void addUser(String email, String name, String password, boolean activated, String roles, boolean pending) {
		db.update("INSERT INTO espasuser (email, password, name, country, activated, roles, pendingdataprovider)"
				+ " VALUES (?, encode(sha256(convert_to(?, 'UTF8')), 'hex'), ?, 'Greece', ?, ?::text[], ?)",
				email, password, name, activated, roles, pending);
	}

	protected void openPanel() {
		driver.get(baseUrl);
	}

	protected void submitSignIn(String email, String password) {
		wait.until(ExpectedConditions.visibilityOfElementLocated(By.id("creds_username"))).sendKeys(email);
		driver.findElement(By.id("creds_password")).sendKeys(password);
		driver.findElement(By.id("submitButton")).click();
	}

	/**
	 * Signs the administrator in and waits for the dashboard.
	 */
	protected void signIn() {
		openPanel();
		submitSignIn(ADMIN_EMAIL, ADMIN_PASSWORD);
		waitForText(By.id("pageTitle"), "Dashboard");
	}

	/**
	 * Opens a page from the menu and waits for its title.
	 */
	protected void openPage(String menuId, String title) {
		driver.findElement(By.id(menuId)).click();
		waitForText(By.id("pageTitle"), title);
		waitUntilLoaded();
	}

	/**
	 * Waits until no loading overlay is left.
	 */
	protected void waitUntilLoaded() {
		wait.until(ExpectedConditions.numberOfElementsToBe(By.className("whiteFilm"), 0));
	}

	protected WebElement waitForText(By by, String text) {
		wait.until(ExpectedConditions.textToBePresentInElementLocated(by, text));
		return driver.findElement(by);
	}

	protected WebElement visible(By by) {
		return wait.until(ExpectedConditions.visibilityOfElementLocated(by));
	}

	/**
	 * Waits for a shown alert, of the page or of the open modal, that holds the text.
	 */
	protected void assertAlert(String text) {
		visible(By.xpath("//*[contains(@class,'alert') and not(contains(@style,'display: none'))][contains(normalize-space(.), \"" + text + "\")]"));
	}

	protected static final String MODAL = "//div[contains(@class,'modal') and contains(@class,'in')]";

	/**
	 * The input, text area or list with the given label, within the given part of the page.
	 */
	protected WebElement field(String scope, String label) {
		return visible(By.xpath(scope + "//label[normalize-space()='" + label
				+ "']/following-sibling::div//*[self::input or self::textarea or self::select]"));
	}

	/**
	 * The input, text area or list of the open modal with the given label.
	 */
	protected WebElement field(String label) {
		return field(MODAL, label);
	}

	/**
	 * Ticks the check box with the given label, within the given part of the page.
	 */
	protected void tick(String scope, String label) {
		visible(By.xpath(scope + "//label[normalize-space()='" + label + "']//input")).click();
	}

	protected void type(String label, String text) {
		type(MODAL, label, text);
	}

	protected void type(String scope, String label, String text) {
		WebElement field = field(scope, label);
		field.clear();
		field.sendKeys(text);
	}

	protected void clickButton(String text) {
		wait.until(ExpectedConditions.elementToBeClickable(By.xpath("//*[contains(@class,'btn') and normalize-space()='" + text + "']"))).click();
	}

	protected void bulkAction(String action) {
		clickButton("Bulk Actions");
		wait.until(ExpectedConditions.elementToBeClickable(By.linkText(action))).click();
	}

	protected void search(String text) {
		WebElement box = driver.findElement(By.cssSelector("#menubar .search input[type=text]"));
		box.clear();
		box.sendKeys(text + "\n");
		waitUntilLoaded();
	}

	/**
	 * The input of the given class in the list row that shows the text in its element of the given
	 * class, such as the "edit" input of the row whose "name" is "Accounts".
	 */
	protected By rowInput(String column, String text, String inputClass) {
		return By.xpath("//div[contains(concat(' ', @class, ' '), ' user ')][.//div[@class='" + column + "' and normalize-space()='" + text
				+ "']]//input[@class='" + inputClass + "']");
	}

	/**
	 * Clicks an input of the list by its id, such as "a@b.org#activate".
	 */
	protected void clickId(String id) {
		wait.until(ExpectedConditions.elementToBeClickable(By.id(id))).click();
	}

	protected List<String> texts(By by) {
		return driver.findElements(by).stream().map(WebElement::getText).collect(Collectors.toList());
	}

	protected void assertRows(By by, String... expected) {
		try {
			wait.until(driver -> texts(by).equals(Arrays.asList(expected)));
		} catch (TimeoutException e) {
			// the assertion below shows what the page holds
		}
		assertEquals(Arrays.asList(expected), texts(by));
	}
}
