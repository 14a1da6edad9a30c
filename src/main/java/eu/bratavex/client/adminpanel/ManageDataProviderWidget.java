/*
 * Lists the data providers on an admin page, lets an administrator search, create, edit and delete
 * them, and keeps the list in step with the server after each change. reload builds the menu bar
 * and calls updateDataProviders. That method fetches the providers and then the provider users,
 * and only after both calls succeed does it render the filtered list through updateContents.
 * updateContents writes the rows as raw HTML and then calls addWidgetHandlers, which binds the
 * edit and delete icons by CSS class. The alerts, the loading overlay and the provider lists are
 * shared state that every callback reads and changes.
 */
package eu.bratavex.client.adminpanel;

import com.github.gwtbootstrap.client.ui.Alert;
import com.github.gwtbootstrap.client.ui.Button;
import com.github.gwtbootstrap.client.ui.Form;
import com.github.gwtbootstrap.client.ui.Modal;
import com.github.gwtbootstrap.client.ui.ModalFooter;
import com.github.gwtbootstrap.client.ui.SubmitButton;
import com.github.gwtbootstrap.client.ui.TextBox;
import com.github.gwtbootstrap.client.ui.constants.AlertType;
import com.github.gwtbootstrap.client.ui.constants.BackdropType;
import com.github.gwtbootstrap.client.ui.constants.ButtonType;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.query.client.Function;
import com.google.gwt.query.client.GQuery;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

import eu.bratavex.client.Admin;
import eu.bratavex.client.AdminWidget;
import eu.bratavex.espas.gui.client.UserService;
import eu.bratavex.espas.gui.client.UserServiceAsync;
import eu.bratavex.espas.gui.client.user.DataProviderAccessService;
import eu.bratavex.espas.gui.client.user.DataProviderAccessServiceAsync;
import eu.bratavex.espas.gui.shared.DataProvider;
import eu.bratavex.espas.gui.shared.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Admin page widget that owns one content panel and refills it in place instead of building a new
 * widget on each visit.
 */
public class ManageDataProviderWidget implements AdminWidget {

    /**
     * Lazily created single instance, so the panel, alerts and cached lists survive between visits
     * to the page.
     */
    private static ManageDataProviderWidget instance = null;

    private FlowPanel manageDataProvidersPanel;

    /**
     * Only one of these alerts is meant to show at a time, so most handlers hide all three before
     * showing one.
     */
    private Alert errorAlert;
    private Alert successAlert;
    private Alert warningAlert;

    private FlowPanel pageControlsPanel;
    private FlowPanel dataProvidersPanel;

    private TextBox search;

    private DataProviderAccessServiceAsync dataProviderAccessService;
    private UserServiceAsync userAccessService;

    /**
     * Full list from the last successful fetch; the search filter always runs against this list,
     * never against the server.
     */
    private List<DataProvider> dataProviders;
    /**
     * Subset of dataProviders that matches the current search text; this is what gets rendered.
     */
    private List<DataProvider> matchingDataProviders;

    private List<User> administrators;

    /**
     * Provider lookup by namespace, used by the edit handler to find the provider behind a clicked
     * row.
     */
    private Map<String, DataProvider> dataProviderMap;


    /**
     * The alerts are added before the controls and list panels, so they render above them in the
     * page.
     */
    private ManageDataProviderWidget() {

        this.manageDataProvidersPanel = new FlowPanel();

        this.manageDataProvidersPanel.addStyleName("contentPanel");

        this.errorAlert = new Alert();
        this.errorAlert.setType( AlertType.ERROR );
        this.errorAlert.setVisible( false );
        this.errorAlert.setClose(false);
        this.manageDataProvidersPanel.add( this.errorAlert );

        this.successAlert = new Alert();
        this.successAlert.setType( AlertType.SUCCESS );
        this.successAlert.setVisible( false );
        this.successAlert.setClose(false);
        this.manageDataProvidersPanel.add( this.successAlert );

        this.warningAlert = new Alert();
        this.warningAlert.setType( AlertType.WARNING );
        this.warningAlert.setVisible( false );
        this.warningAlert.setClose(false);
        this.manageDataProvidersPanel.add( this.warningAlert );

        this.pageControlsPanel = new FlowPanel();
        this.manageDataProvidersPanel.add( this.pageControlsPanel );

        this.dataProvidersPanel = new FlowPanel();
        this.manageDataProvidersPanel.add( this.dataProvidersPanel );

        this.search = new TextBox();

        // GWT.create returns the generated asynchronous RPC proxies; every server call in this
        // widget goes through these two.
        this.dataProviderAccessService = GWT.create(DataProviderAccessService.class);
        this.userAccessService = GWT.create(UserService.class);

        this.dataProviders = new ArrayList<DataProvider>();
        this.matchingDataProviders = new ArrayList<DataProvider>();

        this.administrators = new ArrayList<User>();

        this.dataProviderMap = new HashMap<String, DataProvider>();

        this.pageControlsPanel.addStyleName("row");
        this.pageControlsPanel.addStyleName("page-controls");
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static final ManageDataProviderWidget getInstance() {
        if ( instance == null ) instance = new ManageDataProviderWidget();

        return instance;
    }

    /**
     * Resets the visible state and the cached lists, but leaves matchingDataProviders and
     * dataProviderMap as they are; both are rebuilt on the next successful fetch.
     */
    @Override
    public void clear() {

        this.errorAlert.setVisible( false );
        this.successAlert.setVisible( false );
        this.warningAlert.setVisible( false );

        this.dataProvidersPanel.clear();

        this.pageControlsPanel.clear();

        this.dataProviders.clear();

        this.administrators.clear();
    }

    /**
     * Rebuilds the shared menu bar for this page, then starts a full data fetch.
     */
    @Override
    public void reload() {

        // The menu bar is shared with other admin pages, so it is emptied first; without this,
        // each reload would stack another title, search form and button.
        Admin.menuBar.clear();

        //toggler
        Admin.menuBar.add(new HTML("<div class=\"sidebar-toggler visible-xs\"><i class=\"ion-navicon\"></i></div>"));

        //page title
        Admin.menuBar.add(new HTML("<div class=\"page-title\" id=\"pageTitle\">Data Providers</div>"));

        //search form
        Form searchForm = new Form();
        searchForm.addStyleName("search");

        // The same TextBox is reused on every reload, so search text typed earlier is kept and
        // still applied when new data arrives.
        search.setPlaceholder("Search data providers (name, namespace)...");
        searchForm.add(search);

        SubmitButton submitSearchButton = new SubmitButton();
        searchForm.add(submitSearchButton);

        // Filters the cached list on the client with no server call. Submitting an empty box shows
        // every provider again.
        searchForm.addSubmitHandler(new Form.SubmitHandler(){

            @Override
            public void onSubmit(Form.SubmitEvent event) {

                errorAlert.setVisible(false);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);

                matchingDataProviders.clear();
                // Null, empty or whitespace-only input counts as no filter.
                if( search.getValue() == null || search.getValue().trim().equals("") ) {
                    matchingDataProviders.addAll( dataProviders );
                }
                else {
                    for( DataProvider dataProvider : dataProviders ) {
                        // Case-insensitive substring match on name or namespace. For example, the
                        // input " Sat " becomes "sat" and matches a provider named "Satellite
                        // Data" or one whose namespace is "nasat".
                        if( dataProvider.getName().toLowerCase().contains( search.getValue().trim().toLowerCase() ) ||
                                dataProvider.getNamespace().toLowerCase().contains( search.getValue().trim().toLowerCase() ) )
                            matchingDataProviders.add( dataProvider );
                    }
                }

                updateContents( matchingDataProviders );
            }
        });

        Admin.menuBar.add(searchForm);

        Button addNewDataProvider = new Button();
        addNewDataProvider.setText("New Data Provider");
        addNewDataProvider.setType(ButtonType.SUCCESS);
        addNewDataProvider.addStyleName("pull-right");

        addNewDataProvider.addClickHandler( new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {

                errorAlert.setVisible( false );
                successAlert.setVisible( false );
                warningAlert.setVisible( false );

                // Passing null opens the form in create mode; the edit handler passes an existing
                // provider instead.
                DataProviderFormModal dataProviderFormModal = new DataProviderFormModal(null);

                DataProviderFormModal.DataProviderFormListener dataProviderFormListener = new DataProviderFormModal.DataProviderFormListener() {

                    @Override
                    public void onSaved() {
                        // Refetches the whole list after a save, keeping any alerts so that the
                        // success message can be shown.
                        updateDataProviders(false, "Data Provider saved successfully");
                    }
                };

                dataProviderFormModal.setDataProviderFormListener(dataProviderFormListener);

                dataProviderFormModal.show();
            }
        });

        Admin.menuBar.add(addNewDataProvider);

        // The first load clears alerts and shows no success message.
        this.updateDataProviders(true, null);
    }

    /**
     * Fetches providers, then provider users, then re-renders. clearAlerts hides stale alerts once
     * the load succeeds, and a non-null successMessage is shown after the refresh. Callers use
     * this pair to report the result of a save or delete.
     */
    private void updateDataProviders( final boolean clearAlerts, final String successMessage ) {

        // A fresh overlay is made per call and captured by the callbacks, so each call removes
        // exactly the overlay it added, on every success and failure path.
        final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
        this.manageDataProvidersPanel.addStyleName("loading-big");
        this.manageDataProvidersPanel.add(loadingWheel);

        dataProviderAccessService.getDataProviders(new AsyncCallback<List<DataProvider>>() {

            @Override
            public void onFailure(Throwable caught) {

                // On failure the list stays as it was rendered before, and only the error alert is
                // shown.
                manageDataProvidersPanel.removeStyleName("loading-big");
                manageDataProvidersPanel.remove(loadingWheel);

                successAlert.setVisible( false );
                warningAlert.setVisible( false );
                errorAlert.setText( "System error retrieving data providers" );
                errorAlert.setVisible( true );
            }

            @Override
            public void onSuccess(final List<DataProvider> dataProviders) {

                // Keyed by namespace, so if two providers share a namespace the later one in the
                // list replaces the earlier one in the map.
                dataProviderMap.clear();
                for( DataProvider dataProvider : dataProviders ) dataProviderMap.put( dataProvider.getNamespace(), dataProvider );

                // The cached lists are updated here, before the users call. If that second call
                // fails, the cache already holds the new data, but the screen still shows the old
                // rows.
                ManageDataProviderWidget.this.dataProviders.clear();
                ManageDataProviderWidget.this.dataProviders.addAll( dataProviders );

                ManageDataProviderWidget.this.matchingDataProviders.clear();
                // Reapplies the current search text so a refresh after a save or delete keeps the
                // user's filter. This is the same test as in the search handler.
                if( search.getValue() == null || search.getValue().trim().equals("") ) {
                    ManageDataProviderWidget.this.matchingDataProviders.addAll( dataProviders );
                }
                else {
                    for( DataProvider dataProvider : dataProviders ) {
                        if( dataProvider.getName().toLowerCase().contains( search.getValue().trim().toLowerCase() ) ||
                                dataProvider.getNamespace().toLowerCase().contains( search.getValue().trim().toLowerCase() ) )
                            ManageDataProviderWidget.this.matchingDataProviders.add( dataProvider );
                    }
                }


                // Rendering waits for this nested call, so the list appears only after both
                // responses arrive.
                userAccessService.getDataProviderUsers(new AsyncCallback<List<User>>() {

                    @Override
                    public void onFailure(Throwable caught) {

                        manageDataProvidersPanel.removeStyleName("loading-big");
                        manageDataProvidersPanel.remove(loadingWheel);

                        successAlert.setVisible( false );
                        warningAlert.setVisible( false );
                        errorAlert.setText( "System error retrieving data provider administrators" );
                        errorAlert.setVisible( true );
                    }

                    @Override
                    public void onSuccess(List<User> administrators) {

                        // When clearAlerts is false, an alert that was already showing stays
                        // visible next to the new success message.
                        if( clearAlerts ) {
                            errorAlert.setVisible( false );
                            successAlert.setVisible( false );
                            warningAlert.setVisible( false );
                        }

                        if( successMessage != null ) {
                            successAlert.setText( successMessage );
                            successAlert.setVisible( true );
                        }

                        manageDataProvidersPanel.removeStyleName("loading-big");
                        manageDataProvidersPanel.remove(loadingWheel);


                        // Appends without clearing first. The list starts empty only after
                        // clear(), so repeated refreshes without a clear() in between add the same
                        // users again.
                        ManageDataProviderWidget.this.administrators.addAll(administrators);

                        // Renders the filtered list, not the full one.
                        updateContents( matchingDataProviders );
                    }
                });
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
     * Replaces the list panel with one HTML block containing a header row plus one row per
     * provider, or a single warning row when the list is empty. It then rebinds the click
     * handlers, because the old icon elements were discarded with the old HTML.
     */
    public void updateContents( final List<DataProvider> dataProviders ) {

        this.dataProvidersPanel.clear();

        String contents = "<div class=\"row dataProviders-list\">";
        contents += "<div class=\"col-md-12\">";

        contents += "<div class=\"row headers\"><div class=\"col-sm-1 header select-users\"><label><a href=\"#\">Namespace</a></label></div><div class=\"col-sm-2 header hidden-xs\"><label><a href=\"#\">Name</a></label></div><div class=\"col-sm-3 header hidden-xs\"><label><a href=\"#\">Wrapper URL</a></label></div><div class=\"col-sm-3 header hidden-xs\"><label><a href=\"#\">SOS URL</a></label></div><div class=\"col-sm-2 header hidden-xs\"><label><a href=\"#\">Administrators</a></label></div><div class=\"col-sm-1 header hidden-xs\"><label><a href=\"#\">Actions</a></label></div></div>";
        if( dataProviders.size() == 0 ) {
            contents += "<div class=\"row user\"><div class=\"col-md-12\"><div class=\"alert alert-warning\">No data providers found</div></div></div>";
        }
        else {

            for( DataProvider dataProvider : dataProviders ) {

                // Provider values are escaped before being joined into the HTML string, since the
                // block is set as raw HTML.
                contents += "<div class=\"row user\"><div class=\"col-sm-1\"><div class=\"namespace\" href=\"#\">"+SafeHtmlUtils.htmlEscape(dataProvider.getNamespace())+"</div></div>";
                contents += "<div class=\"col-sm-2\"><div class=\"name\" href=\"#\">"+SafeHtmlUtils.htmlEscape(dataProvider.getName())+"</div></div>";
                // A null or blank URL shows a placeholder text instead of an empty link.
                if( dataProvider.getWrapperURL() != null && !dataProvider.getWrapperURL().trim().equals("" ) )
                    contents += "<div class=\"col-sm-3\"><a class=\"wrapperURL\" href=\"#\">"+SafeHtmlUtils.htmlEscape(dataProvider.getWrapperURL())+"</a></div>";
                else
                    contents += "<div class=\"col-sm-3\"><div class=\"wrapperURL\" href=\"#\">-- none available --</div></div>";
                if( dataProvider.getSosServiceURL() != null && !dataProvider.getSosServiceURL().trim().equals("" ) )
                    contents += "<div class=\"col-sm-3\"><a class=\"sosURL\" href=\"#\">"+SafeHtmlUtils.htmlEscape(dataProvider.getSosServiceURL())+"</a></div>";
                else
                    contents += "<div class=\"col-sm-3\"><div class=\"sosURL\" href=\"#\">-- none available --</div></div>";

                // Joins administrator emails with ", ". For example, two emails A and B give "A,
                // B", and an empty list gives an empty cell.
                String admins = "";
                for( int i = 0; i < dataProvider.getAdministratorEmails().size(); i++ ) {
                    if( i != 0 ) admins += ", ";
                    admins += dataProvider.getAdministratorEmails().get(i);
                }

                contents += "<div class=\"col-sm-2\"><div class=\"admins\" href=\"#\">"+SafeHtmlUtils.htmlEscape(admins)+"</div></div>";
                // Each icon's id is the escaped namespace followed by "#edit" or "#delete". The
                // click handlers split on "#" to get the namespace back.
                contents += "<div class=\"col-sm-1\"><div class=\"actions\" href=\"#\"><input id=\""+SafeHtmlUtils.htmlEscape(dataProvider.getNamespace())+"#edit"+"\" type=\"image\" title=\"Edit\" src=\"imgs/icn_edit.png\" class=\"edit\">";
                contents += "<input id=\""+SafeHtmlUtils.htmlEscape(dataProvider.getNamespace())+"#delete"+"\" type=\"image\" title=\"Delete\" src=\"imgs/icn_trash.png\" class=\"delete\"></div></div>";
                contents += "</div>";
            }
        }

        //closing col-md-12 div
        contents += "</div>";

        //closing dataProviders-list div
        contents += "</div>";

        HTML dataProvidersList = new HTML();
        dataProvidersList.setHTML( contents );
        this.dataProvidersPanel.add(dataProvidersList);

        // Must run after the new HTML is in the panel, because the handlers bind only to elements
        // that match the selector at the time of the call.
        addWidgetHandlers();
    }

    public Widget asWidget() {

        return this.manageDataProvidersPanel;
    }

    /**
     * Binds click handlers by CSS class across the document. Any element with class edit or delete
     * on the page at this moment receives these handlers.
     */
    public void addWidgetHandlers() {

        GQuery.$(".edit").click(new Function() {

            @Override
            public boolean f(Event e) {

                errorAlert.setVisible( false );
                successAlert.setVisible( false );
                warningAlert.setVisible( false );

                // For the id "abc#edit", splitting on "#" gives ["abc", "edit"], so idParts[0] is
                // the namespace used as the map key.
                String[] idParts = GQuery.$(e).get(0).getId().split("#");
                // Uses the map built on the last fetch. A namespace missing from the map yields
                // null, which opens the form the same way the create button does.
                DataProviderFormModal dataProviderFormModal = new DataProviderFormModal(dataProviderMap.get(idParts[0]));

                DataProviderFormModal.DataProviderFormListener dataProviderFormListener = new DataProviderFormModal.DataProviderFormListener() {

                    @Override
                    public void onSaved() {

                        // Same refresh as after creating, with a different success message.
                        updateDataProviders(false, "Data Provider updated successfully");
                    }
                };

                dataProviderFormModal.setDataProviderFormListener(dataProviderFormListener);

                dataProviderFormModal.show();

                return true;
            }
        });

        // Deleting is a two-step flow: first fetch the entry counts for the provider, then show a
        // confirmation dialog built from them.
        GQuery.$(".delete").click(new Function() {

            @Override
            public boolean f(Event e) {

                errorAlert.setVisible( false );
                successAlert.setVisible( false );
                warningAlert.setVisible( false );

                String[] idParts = GQuery.$(e).get(0).getId().split("#");

                final String dataProviderId = idParts[0];

                final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
                manageDataProvidersPanel.addStyleName("loading-big");
                manageDataProvidersPanel.add(loadingWheel);

                // Sends the namespace taken from the icon id as the provider identifier. The
                // overlay is removed on both outcomes before anything else happens.
                dataProviderAccessService.getEntriesCount( dataProviderId, new AsyncCallback<Map<String, Integer>>() {

                    @Override
                    public void onFailure(Throwable caught) {

                        manageDataProvidersPanel.removeStyleName("loading-big");
                        manageDataProvidersPanel.remove(loadingWheel);

                        successAlert.setVisible( false );
                        warningAlert.setVisible( false );
                        errorAlert.setText( "System error retrieving data provider entries count" );
                        errorAlert.setVisible( true );
                    }

                    @Override
                    public void onSuccess(final Map<String, Integer> entriesCount) {

                        manageDataProvidersPanel.removeStyleName("loading-big");
                        manageDataProvidersPanel.remove(loadingWheel);

                        deleteDataProvider( dataProviderId, entriesCount );
                    }
                });


                return true;
            }
        });
    }

    /**
     * Builds and shows a one-off confirmation modal describing how many entries belong to the
     * provider. The delete request is sent only when the user confirms, and the modal is detached
     * on either button, so each call creates a new one.
     */
    private void deleteDataProvider(final String dataProviderId, final Map<String, Integer> entriesCount) {

        final Modal deleteConfirmationPopup = new Modal();
        deleteConfirmationPopup.addStyleName("confirmationModal");
        deleteConfirmationPopup.setAnimation(true);
        // A static backdrop means a click outside the dialog does not close it; only the two
        // buttons do.
        deleteConfirmationPopup.setBackdrop(BackdropType.STATIC);

        deleteConfirmationPopup.setTitle("Delete Confirmation");

        HTML entriesInfo = new HTML();
        entriesInfo.addStyleName("entriesInfo");
        String entriesInfoContent = "";
        // Expects an "all" key holding the total plus one key per entry type. For example, all=5,
        // observation=3, platform=2 with the others at 0 produces the total line, then an
        // Observations line and a Platforms line. Types with a zero count are left out.
        if( entriesCount.get("all") == 0 ) entriesInfoContent = "There are no entries associated with this data provider";
        else {
            entriesInfoContent = "There are "+entriesCount.get("all")+" entries associated with this data provider";

            if( entriesCount.get("observation") != 0 ) entriesInfoContent += "<br><strong>Observations: </strong>" + entriesCount.get("observation");
            if( entriesCount.get("observationCollection") != 0 ) entriesInfoContent += "<br><strong>Observation Collections: </strong>" + entriesCount.get("observationCollection");
            if( entriesCount.get("platform") != 0 ) entriesInfoContent += "<br><strong>Platforms: </strong>" + entriesCount.get("platform");
            if( entriesCount.get("operation") != 0 ) entriesInfoContent += "<br><strong>Operations: </strong>" + entriesCount.get("operation");
            if( entriesCount.get("instrument") != 0 ) entriesInfoContent += "<br><strong>Instruments: </strong>" + entriesCount.get("instrument");
            if( entriesCount.get("computation") != 0 ) entriesInfoContent += "<br><strong>Computations: </strong>" + entriesCount.get("computation");
            if( entriesCount.get("acquisition") != 0 ) entriesInfoContent += "<br><strong>Acquisitions: </strong>" + entriesCount.get("acquisition");
            if( entriesCount.get("compositeProcess") != 0 ) entriesInfoContent += "<br><strong>Composite Processes: </strong>" + entriesCount.get("compositeProcess");
            if( entriesCount.get("project") != 0 ) entriesInfoContent += "<br><strong>Projects: </strong>" + entriesCount.get("project");
            if( entriesCount.get("organization") != 0 ) entriesInfoContent += "<br><strong>Organisations: </strong>" + entriesCount.get("organization");
            if( entriesCount.get("individual") != 0 ) entriesInfoContent += "<br><strong>Individuals: </strong>" + entriesCount.get("individual");
        }

        // Set as HTML so the br and strong tags built above take effect; the content holds only
        // fixed text and numbers.
        entriesInfo.setHTML(entriesInfoContent);
        deleteConfirmationPopup.add(entriesInfo);

        HTML message = new HTML("Are you sure you want to delete the selected data provider?");
        deleteConfirmationPopup.add(message);

        FlowPanel actionButtons = new FlowPanel();
        actionButtons.addStyleName("confirmationModalButtons");

        ModalFooter modalFooter = new ModalFooter();
        modalFooter.add(actionButtons);
        deleteConfirmationPopup.add(modalFooter);

        Button no = new Button("Cancel");
        no.setType(ButtonType.DEFAULT);
        no.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {

                // Hides the dialog and detaches it from the page, since a new modal is built for
                // every delete.
                deleteConfirmationPopup.hide();
                deleteConfirmationPopup.removeFromParent();
            }
        });
        actionButtons.add(no);

        Button yes = new Button("Yes, delete it");
        yes.setType(ButtonType.DANGER);

        yes.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {

                // The dialog is closed before the request is sent, so the loading overlay on the
                // panel is the only progress shown.
                deleteConfirmationPopup.hide();
                deleteConfirmationPopup.removeFromParent();

                final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
                manageDataProvidersPanel.addStyleName("loading-big");
                manageDataProvidersPanel.add(loadingWheel);

                dataProviderAccessService.deleteDataProvider(dataProviderId, new AsyncCallback<Void>() {

                    @Override
                    public void onFailure(Throwable caught) {

                        manageDataProvidersPanel.removeStyleName("loading-big");
                        manageDataProvidersPanel.remove(loadingWheel);

                        // On failure the list is left unchanged and only the error is shown.
                        errorAlert.setText("Failed to delete the selected data provider");
                        errorAlert.setVisible( true );
                    }

                    @Override
                    public void onSuccess(Void result) {

                        manageDataProvidersPanel.removeStyleName("loading-big");
                        manageDataProvidersPanel.remove(loadingWheel);

                        // The overlay is removed here before the refresh adds its own, and the
                        // refresh reports success once the list has been reloaded.
                        updateDataProviders(false, "Data provider deleted successfully");
                    }
                });
            }
        });

        actionButtons.add(yes);

        // show is called last, after the footer buttons and their handlers are in place.
        deleteConfirmationPopup.show();
    }


}
