/*
 * Builds an admin screen that lists user accounts, filters them by a text search and by activation
 * state, and sends activate, deactivate and delete requests through UserServiceAsync. reload fills
 * the shared menu bar with a search form and starts a fetch; updateUsers stores the fetched list,
 * splits it into active and inactive lists and into the subset matching the search, then calls
 * updateControls and updateContents. updateContents renders the rows as one HTML string, and
 * addWidgetHandlers then binds clicks on the new elements by CSS class. Each row carries the
 * user's email in its element ids, before a '#', and the action handlers recover the email from
 * there. After a successful change the list is fetched again, so the view follows the server
 * state.
 */
package eu.bratavex.client.adminpanel;

import static com.google.gwt.query.client.GQuery.$;

import com.github.gwtbootstrap.client.ui.Alert;
import com.github.gwtbootstrap.client.ui.Button;
import com.github.gwtbootstrap.client.ui.DropdownButton;
import com.github.gwtbootstrap.client.ui.Form;
import com.github.gwtbootstrap.client.ui.Modal;
import com.github.gwtbootstrap.client.ui.ModalFooter;
import com.github.gwtbootstrap.client.ui.NavLink;
import com.github.gwtbootstrap.client.ui.SubmitButton;
import com.github.gwtbootstrap.client.ui.TextBox;
import com.github.gwtbootstrap.client.ui.constants.AlertType;
import com.github.gwtbootstrap.client.ui.constants.BackdropType;
import com.github.gwtbootstrap.client.ui.constants.ButtonType;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.query.client.Function;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import eu.bratavex.client.Admin;
import eu.bratavex.client.AdminWidget;
import eu.bratavex.espas.gui.client.UserService;
import eu.bratavex.espas.gui.client.UserServiceAsync;
import eu.bratavex.espas.gui.shared.User;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves the whole admin panel through getInstance, so its widgets and user lists
 * survive between visits to this screen.
 */
public class ManageUsersWidget implements AdminWidget {


    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ManageUsersWidget instance = null;
    /**
     * Root panel returned by asWidget. During each request the loading style and an overlay are
     * added to it and removed again in both callbacks.
     */
    private FlowPanel manageUsersPanel = new FlowPanel();
    private Alert errorAlert = new Alert();
    private Alert successAlert = new Alert();
    private Alert warningAlert = new Alert();
    private FlowPanel pageControlsPanel = new FlowPanel();
    private FlowPanel usersPanel = new FlowPanel();

    // search menu
    private TextBox search = new TextBox();

    /**
     * GWT.create produces the RPC proxy; every call returns at once and its result arrives later
     * in an AsyncCallback.
     */
    private UserServiceAsync userAccessService = GWT.create(UserService.class);

    /**
     * Full list from the last successful getUsers; the search handler filters this local copy
     * without contacting the server.
     */
    private List<User> users = new ArrayList<User>();
    /**
     * activeUsers and inactiveUsers split users by isActivated, so every fetched user sits in
     * exactly one of them.
     */
    private List<User> activeUsers = new ArrayList<User>();
    private List<User> inactiveUsers = new ArrayList<User>();
    /**
     * Subset of users passing the current search, split the same way; with an empty search they
     * hold everything. Their sizes are the counts shown in the filter links.
     */
    private List<User> allMatchingUsers = new ArrayList<User>();
    private List<User> activeMatchingUsers = new ArrayList<User>();
    private List<User> inactiveMatchingUsers = new ArrayList<User>();

    /**
     * Builds the fixed layout once; the alerts start hidden with no close button and are shown
     * later only through setVisible.
     */
    private ManageUsersWidget() {

        manageUsersPanel.addStyleName("contentPanel");

        errorAlert.setType(AlertType.ERROR);
        errorAlert.setVisible(false);
        errorAlert.setClose(false);
        manageUsersPanel.add(errorAlert);
        successAlert.setType(AlertType.SUCCESS);
        successAlert.setVisible(false);
        successAlert.setClose(false);
        manageUsersPanel.add(successAlert);
        warningAlert.setType(AlertType.WARNING);
        warningAlert.setVisible(false);
        warningAlert.setClose(false);
        manageUsersPanel.add(warningAlert);

        // The order of adding sets the order on the page: alerts, then filter controls, then the
        // list.
        manageUsersPanel.add(pageControlsPanel);
        manageUsersPanel.add(usersPanel);

        pageControlsPanel.addStyleName("row");
        pageControlsPanel.addStyleName("page-controls");

    }

    /**
     * Creates the instance lazily on first use; later calls return the same object.
     */
    public static final ManageUsersWidget getInstance() {
        if (instance == null)
            instance = new ManageUsersWidget();
        return instance;
    }

    @Override
    public void clear() {
        // Hides the alerts, empties the generated controls and list and resets the search text;
        // the user lists are left as they are and are refilled by the next fetch.
        errorAlert.setVisible(false);
        successAlert.setVisible(false);
        warningAlert.setVisible(false);
        usersPanel.clear();
        pageControlsPanel.clear();
        search.setValue("");
    }

    @Override
    public void reload() {
        // The menu bar is rebuilt from scratch each time, so repeated reloads do not stack several
        // titles or search forms.
        Admin.menuBar.clear();
        Admin.menuBar.add(new HTML("<div class=\"sidebar-toggler visible-xs\"><i class=\"ion-navicon\"></i></div>"));
        Admin.menuBar.add(new HTML("<div class=\"page-title\" id=\"pageTitle\">Users</div>"));

        Form searchForm = new Form();
        searchForm.addStyleName("search");
        search.setPlaceholder("Search users (name, email)...");
        searchForm.add(search);
        SubmitButton submitSearchButton = new SubmitButton();
        searchForm.add(submitSearchButton);
        // Filtering on submit is local: it reuses the lists from the last fetch and never calls
        // the service.
        searchForm.addSubmitHandler(new Form.SubmitHandler() {
            @Override
            public void onSubmit(Form.SubmitEvent event) {

                errorAlert.setVisible(false);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);

                // The matching lists must be emptied before refilling, or repeated searches would
                // append duplicates. getInstance() is this same object, so these calls and the
                // bare field names below reach the same lists.
                getInstance().allMatchingUsers.clear();
                getInstance().activeMatchingUsers.clear();
                getInstance().inactiveMatchingUsers.clear();

                // if search is not empty
                if ((search.getValue() != null) && (!(search.getValue().trim().equals("")))) {
                    for (User user : users) {
                        if ((user.getName() != null && user.getName().toLowerCase().contains(search.getValue().trim().toLowerCase()))
                                || (user.getEmail().toLowerCase().contains(search.getValue().trim().toLowerCase()))) {
                            allMatchingUsers.add(user);
                            if (user.isActivated())
                                activeMatchingUsers.add(user);
                            else
                                inactiveMatchingUsers.add(user);
                        }
                    }
                }
                // else, if search is empty
                else {
                    // A blank query matches everyone, so the filter counts equal the totals.
                    allMatchingUsers.addAll(users);
                    activeMatchingUsers.addAll(activeUsers);
                    inactiveMatchingUsers.addAll(inactiveUsers);
                }

                // The list shows the All view, and updateControls then rebuilds the links with
                // fresh counts and marks All as active, matching what is displayed.
                updateContents(allMatchingUsers);
                updateControls();

            }
        });

        Admin.menuBar.add(searchForm);

        // First fetch after opening the screen: alerts are cleared and no success message is
        // shown.
        updateUsers(true, null);

    }

    // IF successMessage is null, success Alert box will not appear, if it is not, then it will appear with this text
    private void updateUsers(boolean clearAlerts, final String successMessage) {
        // show loading widget
        final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div>" + "<div class=\"whiteFilm\"></div>");
        // The captured loadingWheel instance is the one removed in either callback, so overlapping
        // requests each remove only their own overlay.
        manageUsersPanel.addStyleName("loading-big");
        manageUsersPanel.add(loadingWheel);

        // request users from back-end server
        userAccessService.getUsers(new AsyncCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> users) {
                // Action callbacks pass false, because their click handlers have already hidden
                // the alerts and the success text set just below should stay visible.
                if(clearAlerts) {
                    errorAlert.setVisible(false);
                    successAlert.setVisible(false);
                    warningAlert.setVisible(false);
                }

                if (successMessage != null) {
                    successAlert.setText(successMessage);
                    successAlert.setVisible(true);
                }
                // remove loading widget
                manageUsersPanel.removeStyleName("loading-big");
                manageUsersPanel.remove(loadingWheel);

                // The parameter users shadows the field, so getInstance().users is needed here to
                // reach the field; the loop below iterates the fetched parameter, which holds the
                // same users.
                getInstance().users.clear();
                getInstance().users.addAll(users);

                // All derived lists are emptied before being rebuilt, otherwise each fetch would
                // add its users on top of the previous ones.
                getInstance().allMatchingUsers.clear();
                getInstance().activeUsers.clear();
                getInstance().inactiveUsers.clear();
                getInstance().activeMatchingUsers.clear();
                getInstance().inactiveMatchingUsers.clear();


                for (User user : users) {
                    if (user.isActivated()) {
                        activeUsers.add(user);
                    } else {
                        inactiveUsers.add(user);
                    }
                }

                // The text still in the search box is applied again with the same matching rule as
                // the submit handler, so after an activate or delete the filtered view stays
                // filtered.
                if ((search.getValue() != null) && (!search.getValue().trim().equals(""))) {
                    for (User user : users) {
                        if (user.getName() != null && user.getName().toLowerCase().contains(search.getValue().trim().toLowerCase())
                                || user.getEmail().toLowerCase().contains(search.getValue().trim().toLowerCase())) {
                            allMatchingUsers.add(user);
                            if (user.isActivated())
                                activeMatchingUsers.add(user);
                            else
                                inactiveMatchingUsers.add(user);
                        }
                    }
                } else {
                    allMatchingUsers.addAll(users);
                    activeMatchingUsers.addAll(activeUsers);
                    inactiveMatchingUsers.addAll(inactiveUsers);
                }

                // The controls are rebuilt first with All marked active, then the All view is
                // rendered, so any Active or Inactive filter chosen before the fetch falls back to
                // All.
                updateControls();
                updateContents(allMatchingUsers);
            }

            @Override
            public void onFailure(Throwable caught) {
                // remove loading widget
                manageUsersPanel.removeStyleName("loading-big");
                manageUsersPanel.remove(loadingWheel);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);
                errorAlert.setText("System error retrieving users");
                errorAlert.setVisible(true);
            }
        });
    }

    @Override
    public void setToken(String token) {

    }

    @Override
    public void afterAdditionToRootPanel() {

    }

    // --------------------------------------------- Custom Methods ------------------------------------------------- //

    public void updateControls() {
        // Called after every search and every fetch; clearing first keeps one set of controls on
        // the page.
        pageControlsPanel.clear();

        FlowPanel filters = new FlowPanel();
        filters.addStyleName("col-md-12");
        filters.addStyleName("filters");
        pageControlsPanel.add(filters);

        // links
        FlowPanel links = new FlowPanel();
        links.addStyleName("links");
        filters.add(links);

        // filter Label
        Label filterLabel = new Label("Filter users:");
        filterLabel.addStyleName("filterLabel");
        links.add(filterLabel);

       // Counts are taken when the controls are built. Example: 5 matching users with 3 activated
       // give "All Users (5)", "Active (3)" and "Inactive (2)". All starts marked active because
       // callers render allMatchingUsers.
       final Anchor allUsersLink = new Anchor("All Users (" + allMatchingUsers.size() + ")");
        allUsersLink.addStyleName("active");
        links.add(allUsersLink);

        final Anchor activeUsersLink = new Anchor("Active (" + activeMatchingUsers.size() + ")");
        links.add(activeUsersLink);

        final Anchor inactiveUsersLink = new Anchor("Inactive (" + inactiveMatchingUsers.size() + ")");
        links.add(inactiveUsersLink);

        // Each filter link moves the active style to itself and re-renders one list. The handlers
        // hold the list fields themselves, which are cleared and refilled in place, so a click
        // shows whatever the latest search or fetch left in them.
        allUsersLink.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                allUsersLink.addStyleName("active");
                activeUsersLink.removeStyleName("active");
                inactiveUsersLink.removeStyleName("active");
                updateContents(allMatchingUsers);
            }
        });
        activeUsersLink.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                allUsersLink.removeStyleName("active");
                activeUsersLink.addStyleName("active");
                inactiveUsersLink.removeStyleName("active");
                updateContents(activeMatchingUsers);
            }
        });
        inactiveUsersLink.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                allUsersLink.removeStyleName("active");
                activeUsersLink.removeStyleName("active");
                inactiveUsersLink.addStyleName("active");
                updateContents(inactiveMatchingUsers);
            }
        });

        // Bulk Actions select
        FlowPanel actions = new FlowPanel();
        actions.addStyleName("show-options");
        filters.add(actions);

        // Bulk actions work on the rows whose checkboxes are ticked, across the whole rendered
        // list.
        DropdownButton bulkActions = new DropdownButton();
        bulkActions.setText("Bulk Actions");
        bulkActions.setType(ButtonType.DEFAULT);

        // Activate
        NavLink activateButton = new NavLink("Activate");
        activateButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Alerts are hidden first so only the outcome of this action is shown.
                errorAlert.setVisible(false);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);

                // With nothing ticked no request is made and a warning appears instead.
                List<String> emails = getCheckedUsers();
                if (!emails.isEmpty()) {
                    activate(emails);
                } else {
                    warningAlert.setText("You haven't selected any users");
                    warningAlert.setVisible(true);
                }
            }
        });
        bulkActions.add(activateButton);

        // Deactivate
        NavLink deactivateButton = new NavLink("Deactivate");
        deactivateButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                errorAlert.setVisible(false);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);

                // Same selection rule as Activate: no request without at least one ticked row.
                List<String> emails = getCheckedUsers();
                if (!emails.isEmpty()) {
                    deactivate(emails);
                } else {
                    warningAlert.setText("You haven't selected any users");
                    warningAlert.setVisible(true);
                }
            }
        });
        bulkActions.add(deactivateButton);

        // Delete
        NavLink deleteButton = new NavLink("Delete");
        deleteButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                errorAlert.setVisible(false);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);

                // delete only opens a confirmation popup; nothing is sent until the admin
                // confirms.
                List<String> emails = getCheckedUsers();
                if (!emails.isEmpty()) {
                    delete(emails);
                } else {
                    warningAlert.setText("You haven't selected any users");
                    warningAlert.setVisible(true);
                }
            }
        });
        bulkActions.add(deleteButton);

        actions.add(bulkActions);

    }

    /**
     * The parameter users shadows the field; callers pass one of the matching lists, and the rows
     * follow that list's order.
     */
    public void updateContents(List<User> users) {
        usersPanel.clear();

        // Every user value is passed through escape before being placed in the markup, both in
        // visible text and in element ids.
        String contents = "<div class=\"row users-list\">";
        contents += "<div class=\"col-md-12\">";
        contents += "<div class=\"row headers\">"
        // checkBox to select all
                + "<div class=\"col-sm-1 header select-users\"><input id=\"allUsersCheckbox\" type=\"checkbox\"></div>"
                + "<div class=\"col-sm-3 header hidden-xs\"><label><a href=\"#\">Name</a></label></div>"
                + "<div class=\"col-sm-4 header hidden-xs\"><label><a href=\"#\">Email</a></label></div>"
                + "<div class=\"col-sm-2 header hidden-xs\"><label><a href=\"#\">Country</a></label></div>"
                + "<div class=\"col-sm-1 header hidden-xs\"><label><a href=\"#\">Activated</a></label></div>"
                + "<div class=\"col-sm-1 header hidden-xs\"><label><a href=\"#\">Delete</a></label></div>" + "</div>";

        // An empty list still shows the header row, followed by one "No users found" row.
        if (users.size() == 0) {
            contents += "<div class=\"row user\">" + "<div class=\"col-md-12\">"
                    + "<div class=\"alert alert-warning\">No users found</div>" + "</div>" + "</div>";
        } else {
            for (User user : users) {
                // The checkbox id is the email plus "#checkBox"; getCheckedUsers and the
                // select-all handler find these boxes by their checkBox class.
                contents += "<div class=\"row user\">" + "<div class=\"col-sm-1 avatar\"><input id=\""
                        + escape(user.getEmail()) + "#checkBox\" class=\"checkBox\" type=\"checkbox\" name=\"select-user\"></div>"
                        + "<div class=\"col-sm-3\"><a class=\"name\" href=\"#\">" + escape(user.getName()) + "</a></div>"
                        + "<div class=\"col-sm-4\"><div class=\"email\" href=\"#\">" + escape(user.getEmail()) + "</div></div>"
                        + "<div class=\"col-sm-2\"><div class=\"country\" href=\"#\">" + escape(user.getCountry()) + "</div></div>";
                // Activated users get a check icon with class deactivate, so clicking it
                // deactivates them; other users get an x icon with class activate.
                if (user.isActivated()) {
                    contents += "<div class=\"col-sm-1\"><div class=\"activated\" href=\"#\">"
                            + "<input id=\"" + escape(user.getEmail()) + "#deactivate\" class=\"deactivate\" type=\"image\" src=\"imgs/check-icon.png\" width=20 height=20 "
                            + "title=\"Deactivate\">" + "</div></div>";
                } else {
                    contents += "<div class=\"col-sm-1\"><div class=\"activated\" href=\"#\">"
                            + "<input id=\"" + escape(user.getEmail()) + "#activate\" class=\"activate\" type=\"image\" src=\"imgs/x-icon.png\" width=20 height=20 "
                            + "title=\"Activate\">" + "</div></div>";
                }
                contents += "<div class=\"col-sm-1\"><div class=\"deleteUser\" href=\"#\">"
                        + "<input id=\"" + escape(user.getEmail()) + "#delete\" class=\"delete\" type=\"image\" src=\"imgs/icn_trash.png\" "
                        + "width=25 height=20 title=\"Delete\"></div></div>" + "</div>";
            }
        }

        contents += "</div>";
        contents += "</div>";
        // Setting the whole string at once replaces the previous rows and their handlers.
        // addWidgetHandlers comes after the markup is added, since its selectors bind only to
        // elements present when it runs.
        HTML usersList = new HTML();
        usersList.setHTML(contents);
        usersPanel.add(usersList);
        addWidgetHandlers();
    }

    /**
     * Always the same root panel built in the constructor.
     */
    public Widget asWidget() {
        return manageUsersPanel;
    }

    public void addWidgetHandlers() {
        // By the time this handler runs the click has already toggled the header box, so every row
        // checkbox is set to its new state.
        $("#allUsersCheckbox").click(new Function() {
            public boolean f(Event e) {

                InputElement allUsers = (InputElement) Document.get().getElementById("allUsersCheckbox");

                NodeList<Element> checkBoxes = $(".checkBox").get();

                if (allUsers.isChecked()) {
                    for (int i = 0; i < checkBoxes.getLength(); i++) {
                        InputElement checkBox = (InputElement) checkBoxes.getItem(i);
                        checkBox.setChecked(true);
                    }
                } else {
                    for (int i = 0; i < checkBoxes.getLength(); i++) {
                        InputElement checkBox = (InputElement) checkBoxes.getItem(i);
                        checkBox.setChecked(false);
                    }
                }
                // Returning true lets the click proceed normally, so the header box keeps its
                // toggled state.
                return true;
            }
        });

        $(".delete").click(new Function() {
            @Override
            public boolean f(Event e) {
                errorAlert.setVisible(false);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);

                String id = $(e).get(0).getId();
                String[] idParts = id.split("#");
                List<String> emails = new ArrayList<String>();
                emails.add(idParts[0]);
                delete(emails);
                return true;
            }
        });

        $(".activate").click(new Function() {
            @Override
            public boolean f(Event e) {
                errorAlert.setVisible(false);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);

                String id = $(e).get(0).getId();
                String[] idParts = id.split("#");
                List<String> emails = new ArrayList<String>();
                emails.add(idParts[0]);
                activate(emails);
                return true;
            }
        });

        $(".deactivate").click(new Function() {
            @Override
            public boolean f(Event e) {
                errorAlert.setVisible(false);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);

                String id = $(e).get(0).getId();
                String[] idParts = id.split("#");
                List<String> emails = new ArrayList<String>();
                emails.add(idParts[0]);
                deactivate(emails);
                return true;
            }
        });

    }

    /**
     * Shows the overlay and sends the emails. On success the overlay goes and updateUsers
     * refetches with its own overlay and a success message; on failure only the error alert is
     * shown and the list stays unchanged.
     */
    private void activate(List<String> emails) {

        // show loading widget
        final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div>" + "<div class=\"whiteFilm\"></div>");
        manageUsersPanel.addStyleName("loading-big");
        manageUsersPanel.add(loadingWheel);

        userAccessService.activateUsers(emails, new AsyncCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // remove loading widget
                manageUsersPanel.removeStyleName("loading-big");
                manageUsersPanel.remove(loadingWheel);

                updateUsers(false, "User(s) activated successfully");
            }

            @Override
            public void onFailure(Throwable caught) {
                // remove loading widget
                manageUsersPanel.removeStyleName("loading-big");
                manageUsersPanel.remove(loadingWheel);

                errorAlert.setText("Failed to activate user(s)");
                errorAlert.setVisible(true);
            }
        });
    }

    /**
     * Mirror of activate, with deactivateUsers and its own success and error texts.
     */
    private void deactivate(List<String> emails) {

        // show loading widget
        final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div>" + "<div class=\"whiteFilm\"></div>");
        manageUsersPanel.addStyleName("loading-big");
        manageUsersPanel.add(loadingWheel);

        userAccessService.deactivateUsers(emails, new AsyncCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // remove loading widget
                manageUsersPanel.removeStyleName("loading-big");
                manageUsersPanel.remove(loadingWheel);

                updateUsers(false, "User(s) deactivated successfully");
            }

            @Override
            public void onFailure(Throwable caught) {
                // remove loading widget
                manageUsersPanel.removeStyleName("loading-big");
                manageUsersPanel.remove(loadingWheel);

                errorAlert.setText("Failed to deactivate user(s)");
                errorAlert.setVisible(true);
            }
        });


    }

    // Shows a confirmation popup for the admin to confirm if he wants to delete this user
    private void delete(final List<String> emails) {

        // A new popup is built for each delete request. The static backdrop keeps it open on
        // clicks outside, so only the two buttons close it, and removeFromParent discards it so
        // popups do not pile up.
        final Modal deleteConfirmationPopup = new Modal();
        deleteConfirmationPopup.addStyleName("confirmationModal");
        deleteConfirmationPopup.setAnimation(true);
        deleteConfirmationPopup.setBackdrop(BackdropType.STATIC);
        deleteConfirmationPopup.setTitle("Delete Confirmation");

        HTML message = new HTML(
                "Are you sure you want to delete the selected user(s)?");
        deleteConfirmationPopup.add(message);

        FlowPanel actionButtons = new FlowPanel();
        actionButtons.addStyleName("confirmationModalButtons");

        ModalFooter modalFooter = new ModalFooter();
        modalFooter.add(actionButtons);
        deleteConfirmationPopup.add(modalFooter);

        // Cancel
        Button no = new Button("Cancel");
        no.setType(ButtonType.DEFAULT);
        no.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                deleteConfirmationPopup.hide();
                deleteConfirmationPopup.removeFromParent();
            }
        });
        actionButtons.add(no);

        // Yes
        Button yes = new Button("Yes, delete them");
        yes.setType(ButtonType.DANGER);
        yes.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The popup is closed before the request starts, so the overlay is not hidden
                // behind it.
                deleteConfirmationPopup.hide();
                deleteConfirmationPopup.removeFromParent();

                // show loading widget
                final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div>" + "<div class=\"whiteFilm\"></div>");
                manageUsersPanel.addStyleName("loading-big");
                manageUsersPanel.add(loadingWheel);

                userAccessService.deleteUsers(emails, new AsyncCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        // remove loading widget
                        manageUsersPanel.removeStyleName("loading-big");
                        manageUsersPanel.remove(loadingWheel);

                        updateUsers(false, "User(s) deleted successfully");
                        // Only the delete path calls updateNoOfActions on AdminPanelController;
                        // activate and deactivate do not.
                        AdminPanelController.getInstance().updateNoOfActions();
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        // remove loading widget
                        manageUsersPanel.removeStyleName("loading-big");
                        manageUsersPanel.remove(loadingWheel);

                        errorAlert.setText("Failed to delete the selected user(s)");
                        errorAlert.setVisible(true);
                    }
                });


            }
        });
        actionButtons.add(yes);

        deleteConfirmationPopup.show();
    }

    /**
     * Collects the email part of each ticked row checkbox id, in page order; returns an empty list
     * when none are ticked, which callers turn into a warning.
     */
    private List<String> getCheckedUsers() {
        List<String> emails = new ArrayList<String>();
        NodeList<Element> checkBoxes = $(".checkBox").get();
        for (int i = 0; i < checkBoxes.getLength(); i++) {
            InputElement checkBox = (InputElement) checkBoxes.getItem(i);
            if (checkBox.isChecked()) {
                String id = checkBox.getId();
                String[] idParts = id.split("#");
                emails.add(idParts[0]);
            }
        }
        return emails;
    }

    // HTML-escapes a user value before it is written into the list markup; null becomes "null"
    private static String escape(Object value) {
        // The browser decodes escaped attribute text, so getId later returns the original email
        // rather than its escaped form.
        return SafeHtmlUtils.htmlEscape(String.valueOf(value));
    }
}
