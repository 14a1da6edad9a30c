/*
 * Builds the admin page where user roles are viewed and toggled: users are loaded through the
 * asynchronous user service, sorted into role lists and shown as a filterable table with one
 * checkbox per role. reload fills the shared menu bar with a title and a search form and then
 * fetches users; each fetch rebuilds the full role lists and the search-filtered matching lists,
 * after which updateControls draws the filter links with counts and updateContents renders the
 * chosen list as HTML. Clicking a checkbox calls addRoleToUser or removeRoleFromUser with the
 * email and role taken from the box's id, reverts the box on failure and re-fetches on success.
 * One instance is shared through getInstance, so lists, alerts and search text persist between
 * visits until clear is called.
 */
package eu.bratavex.client.adminpanel;

import com.github.gwtbootstrap.client.ui.Alert;
import com.github.gwtbootstrap.client.ui.Form;
import com.github.gwtbootstrap.client.ui.SubmitButton;
import com.github.gwtbootstrap.client.ui.TextBox;
import com.github.gwtbootstrap.client.ui.constants.AlertType;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.query.client.Function;
import com.google.gwt.query.client.GQuery;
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

public class ManageRolesWidget implements AdminWidget {
    /**
     * Created on the first getInstance call; the constructor is private, so getInstance always
     * returns this one object and the inner classes reach the same fields through it.
     */
    private static ManageRolesWidget instance = null;
    private FlowPanel manageUserRolesPanel = new FlowPanel();
    private Alert errorAlert = new Alert();
    private Alert successAlert = new Alert();
    private Alert warningAlert = new Alert();
    private FlowPanel pageControlsPanel = new FlowPanel();
    private FlowPanel usersPanel = new FlowPanel();

    private TextBox search = new TextBox();
    /**
     * GWT.create supplies the async proxy for UserService; every server call on this page goes
     * through it and answers in a callback.
     */
    private UserServiceAsync userAccessService = GWT.create(UserService.class);

    /**
     * Full user list from the last successful getUsers call; the search form filters this cached
     * copy and does not ask the server again.
     */
    private List<User> users = new ArrayList<>();

    /**
     * Role lists over all users, rebuilt on every fetch: a user holding both roles sits in both
     * lists, and pending is taken from isPendingDataProvider, not from the roles.
     */
    private List<User> dataProviders = new ArrayList<>();
    private List<User> pendingDataProviders = new ArrayList<>();
    private List<User> admins = new ArrayList<>();

    /**
     * Subsets of the role lists that match the current search text; the filter links count and
     * show these. With an empty search they hold the same users as the full lists.
     */
    private List<User> allMatchingUsers = new ArrayList<>();
    private List<User> matchingDataProviders = new ArrayList<>();
    private List<User> matchingPendingDataProviders = new ArrayList<>();
    private List<User> matchingAdmins = new ArrayList<>();

    /**
     * Alerts are added first, so they stack above the filter links and the table; they start
     * hidden with no close button, so only code in this class hides them again.
     */
    private ManageRolesWidget() {
        manageUserRolesPanel.addStyleName("contentPanel");

        errorAlert.setType(AlertType.ERROR);
        errorAlert.setVisible(false);
        errorAlert.setClose(false);
        manageUserRolesPanel.add(errorAlert);

        successAlert.setType(AlertType.SUCCESS);
        successAlert.setVisible(false);
        successAlert.setClose(false);
        manageUserRolesPanel.add(successAlert);

        warningAlert.setType(AlertType.WARNING);
        warningAlert.setVisible(false);
        warningAlert.setClose(false);
        manageUserRolesPanel.add(warningAlert);

        manageUserRolesPanel.add(pageControlsPanel);
        manageUserRolesPanel.add(usersPanel);
        pageControlsPanel.addStyleName("row");
        pageControlsPanel.addStyleName("page-controls");

    }

    public static final ManageRolesWidget getInstance() {
        if (instance == null) {
            instance = new ManageRolesWidget();
        }
        return instance;
    }

    @Override
    public void clear() {
        errorAlert.setVisible(false);
        successAlert.setVisible(false);
        warningAlert.setVisible(false);
        usersPanel.clear();
        pageControlsPanel.clear();
        search.setValue("");
    }

    @Override
    public void reload() {
        // The menu bar is shared by the admin pages, so it is emptied before this page's toggle,
        // title and search form are added.
        Admin.menuBar.clear();
        Admin.menuBar.add(new HTML("<div class=\"sidebar-toggler visible-xs\"><i class=\"ion-navicon\"></i></div>"));
        Admin.menuBar.add(new HTML("<div class=\"page-title\" id=\"pageTitle\">User Roles</div>"));
        
        // A new form is built on each reload while the search TextBox field is reused, so the same
        // box moves into the new form and keeps no value after clear.
        Form searchForm = new Form();
        searchForm.addStyleName("search");
        search.setPlaceholder("Search users (name, email)...");
        searchForm.add(search);
        SubmitButton submitSearchButton = new SubmitButton();
        searchForm.add(submitSearchButton);
        searchForm.addSubmitHandler(new Form.SubmitHandler() {
            @Override
            public void onSubmit(Form.SubmitEvent event) {
                errorAlert.setVisible(false);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);
                ManageRolesWidget.getInstance().allMatchingUsers.clear();
                ManageRolesWidget.getInstance().matchingDataProviders.clear();
                ManageRolesWidget.getInstance().matchingPendingDataProviders.clear();
                ManageRolesWidget.getInstance().matchingAdmins.clear();
                // A null, empty or whitespace-only search means no filter, so the full lists are
                // copied unchanged.
                if ((search.getValue() != null) && (!search.getValue().trim().equals(""))) {
                    for (User user : users) {
                        if ((user.getName() != null && user.getName().toLowerCase().contains(search.getValue().trim().toLowerCase())) || ((user.getEmail().toLowerCase().contains(search.getValue().trim().toLowerCase())))) {
                            allMatchingUsers.add(user);
                            // A user whose roles include both dataprovider and admin is added to
                            // both matching lists, so the link counts can add up to more than the
                            // user total.
                            for (String role : user.getRoles()) {
                                if (role.equals("dataprovider")) {
                                    matchingDataProviders.add(user);
                                }
                                if (role.equals("admin")) {
                                    matchingAdmins.add(user);
                                }
                            }
                            if (user.isPendingDataProvider()) {
                                matchingPendingDataProviders.add(user);
                            }
                        }
                    }
                } else {
                    allMatchingUsers.addAll(users);
                    matchingDataProviders.addAll(dataProviders);
                    matchingPendingDataProviders.addAll(pendingDataProviders);
                    matchingAdmins.addAll(admins);
                }
                // After a search the table always shows all matching users and updateControls
                // rebuilds the links with All Users active, so a previously chosen filter is
                // reset.
                updateContents(allMatchingUsers);
                updateControls();
            }
        });
        Admin.menuBar.add(searchForm);
        
        // First load hides any old alerts and shows no success message.
        updateUsers(true, null);


    }

    /**
     * clearAlerts decides whether alerts still visible are hidden when the data arrives, and a
     * non-null successMessage is shown once the fetch succeeds; the checkbox handlers pass false
     * with a message.
     */
    private void updateUsers(final boolean clearAlerts, final String successMessage) {
        // A fresh overlay per call lets each callback remove exactly the overlay that its own
        // request added.
        final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
        manageUserRolesPanel.addStyleName("loading-big");
        manageUserRolesPanel.add(loadingWheel);
        userAccessService.getUsers(new AsyncCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> users) {
                if (clearAlerts) {
                    errorAlert.setVisible(false);
                    successAlert.setVisible(false);
                    warningAlert.setVisible(false);
                }
                if (successMessage != null) {
                    successAlert.setText(successMessage);
                    successAlert.setVisible(true);
                }
                manageUserRolesPanel.removeStyleName("loading-big");
                manageUserRolesPanel.remove(loadingWheel);

                // The parameter named users hides the field, so the field is reached through
                // getInstance, while the loops below iterate the fetched list.
                ManageRolesWidget.getInstance().users.clear();
                ManageRolesWidget.getInstance().users.addAll(users);
                // Every list is emptied before it is refilled, so repeated fetches never pile up
                // entries.
                ManageRolesWidget.getInstance().allMatchingUsers.clear();
                ManageRolesWidget.getInstance().dataProviders.clear();
                ManageRolesWidget.getInstance().pendingDataProviders.clear();
                ManageRolesWidget.getInstance().admins.clear();
                ManageRolesWidget.getInstance().matchingDataProviders.clear();
                ManageRolesWidget.getInstance().matchingPendingDataProviders.clear();
                ManageRolesWidget.getInstance().matchingAdmins.clear();
                for (User user : users) {
                    for (String role : user.getRoles()) {
                        if (role.equals("dataprovider")) {
                            dataProviders.add(user);
                        }
                        if (role.equals("admin")) {
                            admins.add(user);
                        }
                    }
                    if (user.isPendingDataProvider()) {
                        pendingDataProviders.add(user);
                    }
                }

                // The current search text is applied again with the same rule as the submit
                // handler, so a refresh after a role change keeps the user's filter; a change to
                // the rule belongs in both places.
                if ((search.getValue() != null) && (!search.getValue().trim().equals(""))) {
                    for (User user : users) {
                        if ((user.getName() != null && user.getName().toLowerCase().contains(search.getValue().trim().toLowerCase())) || ((user.getEmail().toLowerCase().contains(search.getValue().trim().toLowerCase())))) {
                            allMatchingUsers.add(user);
                            for (String role : user.getRoles()) {
                                if (role.equals("dataprovider")) {
                                    matchingDataProviders.add(user);
                                }
                                if (role.equals("admin")) {
                                    matchingAdmins.add(user);
                                }
                            }
                            if (user.isPendingDataProvider()) {
                                matchingPendingDataProviders.add(user);
                            }
                        }
                    }
                } else {
                    allMatchingUsers.addAll(users);
                    matchingDataProviders.addAll(dataProviders);
                    matchingPendingDataProviders.addAll(pendingDataProviders);
                    matchingAdmins.addAll(admins);
                }

                // Both calls read the matching lists, so they run only after the lists are
                // complete.
                updateControls();
                updateContents(allMatchingUsers);
            }

            @Override
            public void onFailure(Throwable caught) {
                manageUserRolesPanel.removeStyleName("loading-big");
                manageUserRolesPanel.remove(loadingWheel);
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

    /**
     * Rebuilds the filter links from scratch; each label shows the list size at build time, for
     * example 10 matching users of whom 3 are data providers give "All Users (10)" and "Data
     * Providers (3)". The counts change only when this runs again.
     */
    public void updateControls() {
        pageControlsPanel.clear();

        FlowPanel filters = new FlowPanel();
        filters.addStyleName("col-md-12");
        filters.addStyleName("filters");
        pageControlsPanel.add(filters);

        FlowPanel links = new FlowPanel();
        links.addStyleName("links");
        filters.add(links);

        Label filterLabel = new Label("Filter users:");
        filterLabel.addStyleName("filterLabel");
        links.add(filterLabel);

        final Anchor allUsersLink = new Anchor("All Users (" + allMatchingUsers.size() + ")");
        // All Users starts active, matching the table that the callers show after rebuilding the
        // links.
        allUsersLink.addStyleName("active");
        links.add(allUsersLink);

        final Anchor dataProvidersLink = new Anchor("Data Providers (" + matchingDataProviders.size() + ")");
        links.add(dataProvidersLink);

        final Anchor pendingDataProvidersLink = new Anchor("Pending Data Providers (" + matchingPendingDataProviders.size() + ")");
        links.add(pendingDataProvidersLink);

        final Anchor administratorsLink = new Anchor("Administrators (" + matchingAdmins.size() + ")");
        links.add(administratorsLink);

        // Each handler marks its own link active and the other three inactive, so exactly one link
        // is highlighted, then redraws the table from the list it stands for.
        allUsersLink.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                allUsersLink.addStyleName("active");
                dataProvidersLink.removeStyleName("active");
                pendingDataProvidersLink.removeStyleName("active");
                administratorsLink.removeStyleName("active");
                updateContents(allMatchingUsers);
            }
        });

        dataProvidersLink.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                allUsersLink.removeStyleName("active");
                dataProvidersLink.addStyleName("active");
                pendingDataProvidersLink.removeStyleName("active");
                administratorsLink.removeStyleName("active");
                updateContents(matchingDataProviders);
            }
        });

        pendingDataProvidersLink.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                allUsersLink.removeStyleName("active");
                dataProvidersLink.removeStyleName("active");
                pendingDataProvidersLink.addStyleName("active");
                administratorsLink.removeStyleName("active");
                updateContents(matchingPendingDataProviders);
            }
        });

        administratorsLink.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                allUsersLink.removeStyleName("active");
                dataProvidersLink.removeStyleName("active");
                pendingDataProvidersLink.removeStyleName("active");
                administratorsLink.addStyleName("active");
                updateContents(matchingAdmins);
            }
        });

    }

    /**
     * Builds the whole table as one HTML string and swaps it in. The data provider column is
     * checked when the role is present, otherwise it carries a Pending label when
     * isPendingDataProvider is true; the administrator column is checked only when the admin role
     * is present. An empty list renders a single "No users found" row.
     */
    public void updateContents(final List<User> users) {
        usersPanel.clear();

        String contents = "<div class=\"row users-list\">";
        contents = contents + "<div class=\"col-md-12\">";
        contents = contents + "<div class=\"row headers\"><div class=\"col-sm-4 header hidden-xs\"><label><a href=\"#\">Name</a></label></div><div class=\"col-sm-4 header hidden-xs\"><label><a href=\"#\">Email</a></label></div><div class=\"col-sm-2 header hidden-xs\"><label><a href=\"#\">Data Provider</a></label></div><div class=\"col-sm-2 header hidden-xs\"><label><a href=\"#\">Administrator</a></label></div></div>";
        if (users.size() == 0) {
            contents = contents + "<div class=\"row user\"><div class=\"col-md-12\"><div class=\"alert alert-warning\">No users found</div></div></div>";
        } else {
            for (User user : users) {
                // Name and email are escaped before they go into markup and into the checkbox ids.
                String name = user.getName() == null ? null : SafeHtmlUtils.htmlEscape(user.getName());
                String email = user.getEmail() == null ? null : SafeHtmlUtils.htmlEscape(user.getEmail());
                contents = contents + "<div class=\"row user\"><div class=\"col-sm-4\"><a class=\"name\" href=\"#\">" + name + "</a></div>" + "<div class=\"col-sm-4\"><div class=\"email\" href=\"#\">" + email + "</div></div>";
                // Checkbox ids have the form "<email>#<role>" and are split again in addWidgetHandlers
                if (user.getRoles().contains("dataprovider")) {
                    contents = contents + "<div class=\"col-sm-2\"><input id=\"" + email + "#dataprovider\" class=\"checkBox\" type=\"checkbox\" checked></div>";
                } else if (user.isPendingDataProvider()) {
                    contents = contents + "<div class=\"col-sm-2\"><input id=\"" + email + "#dataprovider\" class=\"checkBox\" type=\"checkbox\"><span class=\"label label-warning\">Pending</span></div>";
                } else {
                    contents = contents + "<div class=\"col-sm-2\"><input id=\"" + email + "#dataprovider\" class=\"checkBox\" type=\"checkbox\"></div>";
                }
                if (user.getRoles().contains("admin")) {
                    contents = contents + "<div class=\"col-sm-2\"><input id=\"" + email + "#admin\" class=\"checkBox\" type=\"checkbox\" checked></div>";
                } else {
                    contents = contents + "<div class=\"col-sm-2\"><input id=\"" + email + "#admin\" class=\"checkBox\" type=\"checkbox\"></div>";
                }
                contents = contents + "</div>";
            }
        }
        contents = contents + "</div>";
        contents = contents + "</div>";

        // setHTML on a new widget replaces the whole table, and usersPanel.clear above removed the
        // previous one.
        HTML usersList = new HTML();
        usersList.setHTML(contents);
        usersPanel.add(usersList);


        // The checkboxes are plain DOM inputs rather than widgets, so click handling is attached
        // after the markup is in place and must be attached again after every redraw.
        addWidgetHandlers();
    }

    @Override
    public Widget asWidget() {
        // The same root panel is returned on every call, so the page keeps its state while it is
        // detached.
        return manageUserRolesPanel;
    }

    public void addWidgetHandlers() {
        GQuery.$(".checkBox").click(new Function() {
            @Override
            public boolean f(Event e) {
                // Alerts from earlier actions are hidden so that only the outcome of this click
                // shows.
                errorAlert.setVisible(false);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);
                String[] idParts = GQuery.$(e).get(0).getId().split("#");
                InputElement checkbox = Document.get().getElementById(GQuery.$(e).get(0).getId()).cast();
                // The state is read after the click has toggled the box, so checked means the role
                // is to be added and unchecked means it is to be removed.
                if (checkbox.isChecked()) {
                    // The overlay covers the page while the request runs, so no other change can
                    // be started until the answer comes back.
                    final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
                    manageUserRolesPanel.addStyleName("loading-big");
                    manageUserRolesPanel.add(loadingWheel);
                    userAccessService.addRoleToUser(idParts[0], idParts[1], new AsyncCallback<Void>() {
                        @Override
                        public void onFailure(Throwable caught) {
                            manageUserRolesPanel.removeStyleName("loading-big");
                            manageUserRolesPanel.remove(loadingWheel);
                            // The box is reverted so that it again shows the role as the server
                            // still holds it.
                            checkbox.setChecked(false);
                            errorAlert.setText("Failed to add user role");
                            errorAlert.setVisible(true);
                        }

                        @Override
                        public void onSuccess(Void result) {
                            manageUserRolesPanel.removeStyleName("loading-big");
                            manageUserRolesPanel.remove(loadingWheel);
                            // A fresh fetch rebuilds the lists, counts and table and shows the
                            // success message; the redraw returns the view to All Users with the
                            // search text still applied.
                            ManageRolesWidget.this.updateUsers(false, "User role added successfully");
                            // Adding a role also refreshes the pending-action count shown by the
                            // admin panel controller.
                            AdminPanelController.getInstance().updateNoOfActions();
                            Admin.updateDataProviderAdministrators();
                        }
                    });
                } else {
                    final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
                    manageUserRolesPanel.addStyleName("loading-big");
                    manageUserRolesPanel.add(loadingWheel);
                    userAccessService.removeRoleFromUser(idParts[0], idParts[1], new AsyncCallback<Void>() {
                        @Override
                        public void onFailure(Throwable caught) {
                            manageUserRolesPanel.removeStyleName("loading-big");
                            manageUserRolesPanel.remove(loadingWheel);
                            // The box is checked again because the role is still held after a
                            // failed removal.
                            checkbox.setChecked(true);
                            errorAlert.setText("Failed to remove user role");
                            errorAlert.setVisible(true);
                        }

                        @Override
                        public void onSuccess(Void result) {
                            manageUserRolesPanel.removeStyleName("loading-big");
                            manageUserRolesPanel.remove(loadingWheel);
                            // As with adding, the page is re-fetched so every list and count
                            // reflects the removal.
                            ManageRolesWidget.this.updateUsers(false, "User role removed successfully");
                            Admin.updateDataProviderAdministrators();
                        }
                    });
                }
                // Returning true lets the click keep its default action, so the box stays toggled
                // while the request runs.
                return true;
            }
        });
    }

}
