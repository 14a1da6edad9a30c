/*
 * Binds click and hover handlers to the admin panel's navigation links by element id, using
 * GQuery, and switches the visible admin page. Each navigation handler follows one sequence: set
 * the body id, pin or unpin the menu bar, clear the active class from all listed entries, mark its
 * own entry active, and ask the AdminPanelController singleton to show that page's singleton
 * widget. Callers obtain the single instance through getInstance and call addMenuLinkHandlers once
 * the menu elements are in the DOM, since only elements matched at that moment receive handlers.
 */
package eu.bratavex.client.adminpanel;

import static com.google.gwt.query.client.GQuery.$;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Style;
import com.google.gwt.query.client.Function;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;

import eu.bratavex.espas.gui.shared.User;

public class MenuController {

	/**
	 * Created lazily on the first getInstance call and kept for the page's lifetime; the private
	 * constructor makes getInstance the only way to obtain it.
	 */
	private static MenuController instance = null;

	private MenuController() {

	}

	public final static MenuController getInstance() {
		if (MenuController.instance == null) {
			MenuController.instance = new MenuController();
		}
		return MenuController.instance;
	}

	/**
	 * A second call would attach another copy of each handler, because GQuery adds handlers
	 * instead of replacing them.
	 */
	public void addMenuLinkHandlers() {

		// DASHBOARD
		$("#dashboardMenu").click(new Function() {
			// Returning false makes GQuery prevent the link's default action and stop bubbling, so
			// the browser does not follow the link.
			public boolean f(Event e) {
				Document.get().getBody().setId("dashboard");
				// Dashboard, performance indicators, harvest, harvest history and actions unpin
				// the menu bar; the user, role, provider, news and FAQ pages pin it.
				setMenuBarNotFixed();
				// Clearing before marking keeps exactly one listed entry active; reversing the two
				// steps would leave none active.
				setAllMenusInactive();
				$("#dashboardMenu").addClass("active");
				AdminPanelController.getInstance().showWidget(DashboardWidget.getInstance());
				return false;
			}
		});

		// PERFORMANCE INDICATORS
		$("#performanceIndicators").click(new Function() {
			public boolean f(Event e) {
				Document.get().getBody().setId("performanceIndicators");
				setMenuBarNotFixed();
				setAllMenusInactive();
				$("#performanceIndicators").addClass("active");
				AdminPanelController.getInstance().showWidget(PerformanceIndicatorsWidget.getInstance());
				return false;
			}
		});
		
		// MANAGE USERS
		$("#manageUsers").click(new Function() {
			public boolean f(Event e) {
				Document.get().getBody().setId("users");
				setMenuBarFixed();
				setAllMenusInactive();
				$("#manageUsers").addClass("active");
				AdminPanelController.getInstance().showWidget(ManageUsersWidget.getInstance());
				return false;
			}
		});

		// MANAGE ROLES
		$("#manageRoles").click(new Function() {
			public boolean f(Event e) {
				Document.get().getBody().setId("roles");
				setMenuBarFixed();
				setAllMenusInactive();
				$("#manageRoles").addClass("active");
				AdminPanelController.getInstance().showWidget(ManageRolesWidget.getInstance());
				return false;
			}
		});

		// EDIT DATA PROVIDER DETAILS
		$("#editDataProviderDetails").click(new Function() {
			public boolean f(Event e) {
				Document.get().getBody().setId("dataProviders");
				setMenuBarFixed();
				setAllMenusInactive();
				$("#editDataProviderDetails").addClass("active");
				AdminPanelController.getInstance().showWidget(ManageDataProviderWidget.getInstance());
				return false;
			}
		});

		// HARVEST DATA PROVIDER
		$("#harvestDataProvider").click(new Function() {
			public boolean f(Event e) {
				Document.get().getBody().setId("harvest");
				setMenuBarNotFixed();
				setAllMenusInactive();
				$("#harvestDataProvider").addClass("active");
				AdminPanelController.getInstance().showWidget(HarvestDataProviderWidget.getInstance());
				return false;
			}
		});

		// VIEW HARVEST HISTORY
		$("#viewHarvestHistory").click(new Function() {
			public boolean f(Event e) {
				Document.get().getBody().setId("harvestHistory");
				setMenuBarNotFixed();
				setAllMenusInactive();
				$("#viewHarvestHistory").addClass("active");
				AdminPanelController.getInstance().showWidget(HarvestHistoryWidget.getInstance());
				return false;
			}
		});

		// MANAGE NEWS AND ANNOUNCEMENTS
		$("#newsAndAnnouncements").click(new Function() {
			public boolean f(Event e) {
				Document.get().getBody().setId("news");
				setMenuBarFixed();
				setAllMenusInactive();
				$("#newsAndAnnouncements").addClass("active");
				AdminPanelController.getInstance().showWidget(NewsAndAnnouncementsWidget.getInstance());
				return false;
			}
		});

		// MANAGE FAQ TOPICS
		$("#manageTopics").click(new Function() {
			public boolean f(Event e) {
				Document.get().getBody().setId("faqTopics");
				setMenuBarFixed();
				setAllMenusInactive();
				$("#manageTopics").addClass("active");
				AdminPanelController.getInstance().showWidget(FAQTopicsWidget.getInstance());
				return false;
			}
		});

		// MANAGE FAQ QUESTIONS
		$("#manageQuestions").click(new Function() {
			public boolean f(Event e) {
				Document.get().getBody().setId("faqQuestions");
				setMenuBarFixed();
				setAllMenusInactive();
				$("#manageQuestions").addClass("active");
				AdminPanelController.getInstance().showWidget(FAQQuestionsWidget.getInstance());
				return false;
			}
		});

		// Actions
		$("#adminActions").click(new Function() {
			// Unlike the other entries this one returns true, so the link's default action and
			// bubbling still run after the widget is shown.
			public boolean f(Event e) {
				Document.get().getBody().setId("steps");
				setMenuBarNotFixed();
				setAllMenusInactive();
				$("#adminActions").addClass("active");
				AdminPanelController.getInstance().showWidget(ActionsWidget.getInstance());
				return true;
			}
		});
		
		$("#actions").click(new Function() {
			// Shows the same page as #adminActions and highlights #adminActions; #actions is not
			// in setAllMenusInactive's list and never gets the active class itself.
			public boolean f(Event e) {
				Document.get().getBody().setId("steps");
				setMenuBarNotFixed();
				setAllMenusInactive();
				$("#adminActions").addClass("active");				
				AdminPanelController.getInstance().showWidget(ActionsWidget.getInstance());
				return true;				
			}
		});
		
		// The dropdown carries the same show and hide pair, so moving the pointer from the trigger
		// onto the dropdown shows it again right after the trigger's hide.
		$("#actions").hover(new Function() {
			public boolean f(Event e) {
				Document.get().getElementById("adminActionsMenu").getStyle().setDisplay(Style.Display.BLOCK);
				return false;
			}			
		}, new Function() {
			public boolean f(Event e) {
				Document.get().getElementById("adminActionsMenu").getStyle().setDisplay(Style.Display.NONE);
				return false;
			}			
		});

		$("#adminActionsMenu").hover(new Function() {
			public boolean f(Event e) {
				Document.get().getElementById("adminActionsMenu").getStyle().setDisplay(Style.Display.BLOCK);
				return false;
			}			
		}, new Function() {
			public boolean f(Event e) {
				Document.get().getElementById("adminActionsMenu").getStyle().setDisplay(Style.Display.NONE);
				return false;
			}			
		});


		// Log out
		$("#logout").click(new Function() {
			// Clears both the in-memory user and the currentUser cookie before reloading, so the
			// fresh page load finds neither set.
			public boolean f(Event e) {
				User.currentUser = null;
				Cookies.removeCookie("currentUser");
				Window.Location.reload();
				return false;
			}
		});
	}

	/**
	 * Must list every id that a handler marks active; an id missing here would stay highlighted
	 * after switching pages.
	 */
	private void setAllMenusInactive() {
		$("#dashboardMenu").removeClass("active");
		$("#performanceIndicators").removeClass("active");
		$("#newsAndAnnouncements").removeClass("active");
		$("#adminActions").removeClass("active");
		$("#manageUsers").removeClass("active");
		$("#manageRoles").removeClass("active");
		$("#editDataProviderDetails").removeClass("active");
		$("#harvestDataProvider").removeClass("active");
		$("#viewHarvestHistory").removeClass("active");
		$("#manageTopics").removeClass("active");
		$("#manageQuestions").removeClass("active");
	}

	/**
	 * The fixed class on #menubar is the only state these two helpers touch, and repeating either
	 * call has no further effect.
	 */
	private void setMenuBarNotFixed() {
		$("#menubar").removeClass("fixed");
	}

	private void setMenuBarFixed() {
		$("#menubar").addClass("fixed");
	}
	
}
