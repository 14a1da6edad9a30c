/*
 * Drives a login form that already exists in the host HTML page. The fields capture DOM elements
 * by id when the object is created, and the constructor wraps the existing submit button and
 * attaches its click handler. A click checks that both fields are filled, asks the user service to
 * authenticate, and admits only users holding the admin role. On success it stores the user in the
 * static current-user field, sets a one-day cookie and notifies the listener. Each failure path
 * writes a message into the loginError element and makes it visible.
 */
package eu.bratavex.client.login;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.datepicker.client.CalendarUtil;

import eu.bratavex.espas.gui.client.Crypto;
import eu.bratavex.espas.gui.client.UserService;
import eu.bratavex.espas.gui.client.UserServiceAsync;
import eu.bratavex.espas.gui.shared.User;
import eu.bratavex.espas.gui.shared.UserAccessException;

import java.util.Date;

public class LoginPage {

	/**
	 * Field initializers run at construction, so elements with these ids must already be in the
	 * document or the lookups return null.
	 */
	private Element loginError = Document.get().getElementById("loginError");
	
	private InputElement usernameElement = Document.get().getElementById("creds_username").cast();
	private InputElement passwordElement = Document.get().getElementById("creds_password").cast();
	private Element submitElement = Document.get().getElementById("submitButton");
	/**
	 * Button.wrap adopts the button already in the page instead of creating a new widget.
	 */
	private Button submitButton = Button.wrap(submitElement);

	private UserServiceAsync userAccessService = GWT.create(UserService.class); 

	public interface LoginListener {
		void loginSucceeded(User user);
	}

	/**
	 * Optional; when null, a successful login still sets the current user and the cookie but
	 * triggers nothing else.
	 */
	private LoginListener loginListener;
	
	public LoginPage() {
		
		submitButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent arg0) {
				loginError.getStyle().setDisplay(Style.Display.NONE);
				
				// Null checks come before trim so a missing value cannot throw; whitespace-only
				// input is rejected, though the untrimmed values are what get sent.
				if (usernameElement.getValue() == null || passwordElement.getValue() == null || usernameElement.getValue().trim().equals("") || passwordElement.getValue().trim().equals("")) {
					loginError.setInnerText("Login failed - Both email and password fields are required.");
					loginError.getStyle().setDisplay(Style.Display.BLOCK);
					return;
				}

				userAccessService.getUserById(usernameElement.getValue(), passwordElement.getValue(), new AsyncCallback<User>() {
					@Override
					public void onSuccess(User user) {
						// Authentication alone is not enough: the user is admitted only if some
						// role equals "admin" exactly, case-sensitively.
						boolean isUserAdmin = false;
						
						for(String role : user.getRoles()) {
							if (role.equals("admin")) isUserAdmin = true;
						}
						
						if (!isUserAdmin) {
							loginError.setInnerText("Login failed - User not authorized..");
							loginError.getStyle().setDisplay(Style.Display.BLOCK);
						} else {
							// Set before the listener runs, so the listener and later code can
							// read the logged-in user from this static field.
							User.currentUser = user;
							
							// set cookie
							Date expireDate = new Date();
							// Expiry is one day after the moment of login, with the time of day
							// kept the same.
							CalendarUtil.addDaysToDate(expireDate, 1);
							Cookies.setCookie("currentUser", Crypto.encrypt(usernameElement.getValue()), expireDate);
							
							if (loginListener != null)
								loginListener.loginSucceeded(user);
							
						}
					}

					@Override
					public void onFailure(Throwable t) {
						// Invalid username and invalid password share one message so the two
						// cannot be told apart, an inactive account gets its own message, and any
						// other code or exception type falls back to a generic retry message.
						if (t instanceof UserAccessException) {
							UserAccessException uae = (UserAccessException) t;
							if (uae.getErrorCode().equals(UserAccessException.ErrorCode.INVALID_PASSWORD) || uae.getErrorCode().equals(UserAccessException.ErrorCode.INVALID_USERNAME)) {
								loginError.setInnerText("Login failed - Invalid username or password.");
								loginError.getStyle().setDisplay(Style.Display.BLOCK);
							} else if (uae.getErrorCode().equals(UserAccessException.ErrorCode.NOT_ACTIVATED)) {
								loginError.setInnerText("Login failed - Your account has not yet been activated.");
								loginError.getStyle().setDisplay(Style.Display.BLOCK);
							} else {
								loginError.setInnerText("Login failed - Something went wrong, please try again.");
								loginError.getStyle().setDisplay(Style.Display.BLOCK);
							}
						} else {
							loginError.setInnerText("Login failed - Something went wrong, please try again.");
							loginError.getStyle().setDisplay(Style.Display.BLOCK);
						}
						
					}
				});
				
			}
		});
		
	}
	
	/**
	 * Hides the main application wrapper and shows the login block; the fields and any earlier
	 * error message are left as they were.
	 */
	public void showLoginPage() {
		Document.get().getElementById("wrapper").getStyle().setDisplay(Style.Display.NONE);
		Document.get().getElementById("login").getStyle().setDisplay(Style.Display.BLOCK);
	}
	
	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

}
