/*
 * Starts the admin client: it installs a logger for uncaught exceptions, loads the data provider
 * users into a shared static list, and only then builds the admin panel. If the "currentUser"
 * cookie is absent, it shows the login page. If the cookie is present, its decrypted value is
 * looked up with getUserById, and the panel opens directly on success or falls back to the login
 * page on failure. The static menu bar, user list and RPC proxy are shared with other classes, and
 * updateDataProviderAdministrators refreshes the list later.
 */
package eu.bratavex.client;

import com.github.gwtbootstrap.client.ui.Alert;
import com.github.gwtbootstrap.client.ui.constants.AlertType;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.RootPanel;

import eu.bratavex.client.adminpanel.AdminPanel;
import eu.bratavex.client.login.LoginPage;
import eu.bratavex.espas.gui.client.Crypto;
import eu.bratavex.espas.gui.client.UserService;
import eu.bratavex.espas.gui.client.UserServiceAsync;
import eu.bratavex.espas.gui.shared.User;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Entry point classes define <code>onModuleLoad()</code>.
 */
public class Admin implements EntryPoint {

    /**
     * Attached to the "menubar" element once the user list has loaded; widgets such as
     * ActionsWidget clear it and refill it with their own title in reload.
     */
    public static FlowPanel menuBar = new FlowPanel();
    /**
     * Starts empty, so any reader before the first RPC response sees no administrators; the same
     * list object is kept and refilled rather than replaced.
     */
    public static List<User> dataProviderAdministrators = new ArrayList<User>();

    /**
     * One RPC proxy shared by the startup code and updateDataProviderAdministrators.
     */
    public static UserServiceAsync userAccessService = GWT.create(UserService.class);

    /**
     * This is the entry point method.
     */
    @Override
    public void onModuleLoad() {
        // Installed before any RPC is made, so exceptions escaping the callbacks below are logged
        // at SEVERE under the "UncaughtException" logger.
        GWT.setUncaughtExceptionHandler(new GWT.UncaughtExceptionHandler() {

            Logger logger = Logger.getLogger("UncaughtException");

            public void onUncaughtException(Throwable e) {
                logger.log(Level.SEVERE, "Exception: ", e);
            }
        });

        // Everything else waits on this call: the menu bar, admin panel and login page are only
        // set up in onSuccess, and a failure shows only an error alert.
        userAccessService.getDataProviderUsers(new AsyncCallback<List<User>>() {

            @Override
            public void onSuccess(List<User> administrators) {
                dataProviderAdministrators.addAll(administrators);

                // Building the AdminPanel already requests the action count, and through
                // AdminPanelController.getInstance() it attaches the content panel to
                // "contentWrapper".
                final AdminPanel adminPanel = new AdminPanel();
                RootPanel.get("menubar").add(menuBar);

                // try to auto-login
                String encryptedEmail = Cookies.getCookie("currentUser");
                // A missing cookie means no earlier session, so the user must log in before the
                // panel is shown.
                if (encryptedEmail == null) {
                    //the user is not logged in
                    LoginPage loginPage = new LoginPage();
                    // The listener reads User.currentUser instead of its argument, so the header
                    // name is set only if the login code filled that static field; the panel is
                    // shown either way.
                    LoginPage.LoginListener loginListener = new LoginPage.LoginListener() {

                        @Override
                        public void loginSucceeded(User user) {
                            if (User.currentUser != null) {
                                Document.get().getElementById("currentUser").setInnerText(User.currentUser.getName());
                            }

                            adminPanel.showAdminPanel();
                            adminPanel.updateNoOfActions();
                        }
                    };
                    loginPage.setLoginListener(loginListener);
                    loginPage.showLoginPage();
                } else {
                    //the user is logged in
                    userAccessService.getUserById(Crypto.decrypt(encryptedEmail), new AsyncCallback<User>() {

                        @Override
                        public void onFailure(Throwable t) {
                            // The cookie did not resolve to a user, so it is dropped to stop the
                            // next load from retrying it, and the flow continues exactly like the
                            // no-cookie branch.
                            Cookies.removeCookie("currentUser");

                            LoginPage loginPage = new LoginPage();
                            LoginPage.LoginListener loginListener = new LoginPage.LoginListener() {

                                @Override
                                public void loginSucceeded(User user) {
                                    if (User.currentUser != null) {
                                        Document.get().getElementById("currentUser").setInnerText(User.currentUser.getName());
                                    }

                                    adminPanel.showAdminPanel();
                                    adminPanel.updateNoOfActions();
                                }
                            };
                            loginPage.setLoginListener(loginListener);
                            loginPage.showLoginPage();
                        }

                        @Override
                        public void onSuccess(User user) {
                            // The looked-up user becomes the session user; a null result still
                            // opens the panel but leaves the header name unchanged.
                            User.currentUser = user;

                            if (User.currentUser != null) {
                                Document.get().getElementById("currentUser").setInnerText(User.currentUser.getName());
                            }

                            adminPanel.showAdminPanel();
                            adminPanel.updateNoOfActions();

                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable caught) {
                // On failure no login page or panel is built, so the page shows only this
                // non-closable alert.
                RootPanel.get().add(new Alert("System error retrieving data provider administrators", AlertType.ERROR, false));
            }
        });

    }

    /**
     * Refreshes the shared list in place: clear and addAll run together in one callback, so code
     * holding the list reference sees the new contents.
     */
    public static void updateDataProviderAdministrators() {
        userAccessService.getDataProviderUsers(new AsyncCallback<List<User>>() {

            @Override
            public void onSuccess(List<User> administrators) {
                dataProviderAdministrators.clear();
                dataProviderAdministrators.addAll(administrators);
            }

            // Failures are ignored, so the list keeps its previous contents.
            @Override
            public void onFailure(Throwable caught) {
            }
        });
    }
}
