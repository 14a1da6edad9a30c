/*
 * Renders the admin page that lists harvest history entries, filters them by data provider and
 * deletes selected ones after a confirmation dialog. reload fetches the data providers first; only
 * on success does it load the history through updateHistoryOfHarvests and build the filter and
 * bulk-action controls with updateControls. updateContents turns each history list into one HTML
 * string, and addWidgetHandlers then binds jQuery-style click handlers to the rendered checkboxes
 * and trash icons. The widget is a lazily created singleton whose alerts, provider list and list
 * box are reused across loads. reload appends to dataProviderList and updateControls appends list
 * box items without emptying them, so clear() is what resets that state between loads.
 */
package eu.bratavex.client.adminpanel;

import com.github.gwtbootstrap.client.ui.Alert;
import com.github.gwtbootstrap.client.ui.Button;
import com.github.gwtbootstrap.client.ui.DropdownButton;
import com.github.gwtbootstrap.client.ui.ListBox;
import com.github.gwtbootstrap.client.ui.Modal;
import com.github.gwtbootstrap.client.ui.ModalFooter;
import com.github.gwtbootstrap.client.ui.NavLink;
import com.github.gwtbootstrap.client.ui.constants.AlertType;
import com.github.gwtbootstrap.client.ui.constants.AlternateSize;
import com.github.gwtbootstrap.client.ui.constants.BackdropType;
import com.github.gwtbootstrap.client.ui.constants.ButtonType;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.TimeZone;
import com.google.gwt.query.client.Function;
import com.google.gwt.query.client.GQuery;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import eu.bratavex.client.Admin;
import eu.bratavex.client.AdminWidget;
import eu.bratavex.espas.gui.client.user.DataProviderAccessService;
import eu.bratavex.espas.gui.client.user.DataProviderAccessServiceAsync;
import eu.bratavex.espas.gui.shared.DataProvider;
import eu.bratavex.shared.HarvestHistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides support for managing the history of harvests of the service provider's data providers (e.g. data repositories etc).
 * In particular, you can view the details of the last 30 harvest, delete harvest(s) and filter the harvests by data provider.  
 */
public class HarvestHistoryWidget implements AdminWidget {

	// singleton instance
	private static HarvestHistoryWidget instance = null;
	
	// the panel that houses all sub-panels
	private FlowPanel manageHarvestHistoryPanel = new FlowPanel();
		
	// alerts for reporting errors and success
	private Alert errorAlert = new Alert();
	private Alert successAlert = new Alert();
	private Alert warningAlert = new Alert();
	
	// sub-panels
	private FlowPanel pageControlsPanel = new FlowPanel();
	/**
	 * Holds the rendered history table; updateContents empties it and adds one freshly built HTML
	 * widget on every refresh.
	 */
	private FlowPanel harvestHistoryPanel = new FlowPanel();
	
	// widgets
	private ListBox dataProvidersListBox = new ListBox();
	/**
	 * Kept so updateControls can detach the previous change handler before adding a new one;
	 * otherwise each rebuild would stack another handler on the reused list box, and one selection
	 * would start several history fetches.
	 */
	private HandlerRegistration dataProvidersListBoxHandler;
	
	// attributes
	private List<DataProvider> dataProviderList = new ArrayList<DataProvider>();
	/**
	 * Start and end dates are shown in this pattern in a zero-offset zone (UTC), so every viewer
	 * sees the same times whatever the browser's local zone.
	 */
	private DateTimeFormat dtf = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss");
	private TimeZone tz = TimeZone.createTimeZone(0);
	
	// the data provider service
	private DataProviderAccessServiceAsync dataProviderAccessService = GWT.create(DataProviderAccessService.class);

	// the harvest info service
	private HarvestInfoServiceAsync harvestInfoService = GWT.create(HarvestInfoService.class);
		
	/**
	 * Fixes the vertical layout once: the three alerts, hidden and without close buttons, then the
	 * controls row, then the history table, in the order they are added.
	 */
	private HarvestHistoryWidget() {
		// prevent access to constructor
		
		// add the style name
        manageHarvestHistoryPanel.addStyleName("contentPanel");
        
		// add an error alert panel
        errorAlert.setType(AlertType.ERROR);
		errorAlert.setVisible(false);
		errorAlert.setClose(false);
		manageHarvestHistoryPanel.add(errorAlert);

		// add an success alert panel
		successAlert.setType(AlertType.SUCCESS);
        successAlert.setVisible(false);
        successAlert.setClose(false);
        manageHarvestHistoryPanel.add(successAlert);
        
		// add an warning alert panel
        warningAlert.setType(AlertType.WARNING);
		warningAlert.setVisible(false);
		warningAlert.setClose(false);
		manageHarvestHistoryPanel.add(warningAlert);
		
		manageHarvestHistoryPanel.add(pageControlsPanel);
		manageHarvestHistoryPanel.add(harvestHistoryPanel);
		
        pageControlsPanel.addStyleName("row");
        pageControlsPanel.addStyleName("page-controls");
	}
	
	/**
	 * Returns the singleton instance of this class.
	 * @return
	 * 		the singleton instance of this class
	 */
	public final static HarvestHistoryWidget getInstance() {
		// Lazy creation is enough here because GWT client code runs on a single thread, so two
		// callers cannot both see null at once.
		if (instance == null) {
			instance = new HarvestHistoryWidget();
		}
		return instance;
	}
	
	/**
	 * Clears the widget for adding it to a new panel.
	 */
	public void clear() {
		// Hides the alerts and empties both panels, the cached provider list and the list box
		// items, so the next reload starts without duplicated providers or options.
		errorAlert.setVisible(false);
		successAlert.setVisible(false);
		warningAlert.setVisible(false);
		harvestHistoryPanel.clear();
		pageControlsPanel.clear();
		dataProviderList.clear();
		dataProvidersListBox.clear();
    }
	
	/**
	 * Reloads the widget.
	 */
	public void reload() {
		// update the page title
        Admin.menuBar.clear();
        // The shared menu bar is cleared and refilled on each reload, so this page's title
        // replaces whatever the previous admin page put there.
        Admin.menuBar.add(new HTML("<div class=\"sidebar-toggler visible-xs\">"
				+ "<i class=\"ion-navicon\"></i>" 
				+ "</div>"));
        Admin.menuBar.add(new HTML("<div class=\"page-title\" id=\"pageTitle\">"
		    		   + "Harvest History" 
		    		   + "<small class=\"hidden-xs hidden-sm\">" 
		    		   + "<strong>Always showing the last 30 entries in the harvest history!</strong>" 
		    		   + "</small>"
		    		   + "</div>"
		    		   ));
		
		// The history and controls are built only after the providers arrive, because the filter
		// list box is filled from dataProviderList; on failure, only the error alert appears and
		// neither is built.
		dataProviderAccessService.getDataProviders(new AsyncCallback<List<DataProvider>>() {
			@Override
			public void onSuccess(List<DataProvider> dataProviders) {
				dataProviderList.addAll(dataProviders);
				
				// The first load is unfiltered (null provider id) and hides any alerts left over
				// from earlier actions.
				updateHistoryOfHarvests(true, null, null);
				updateControls();
			}
			
			@Override
			public void onFailure(Throwable caught) {
				errorAlert.setText("System error retrieving data providers");
				errorAlert.setVisible(true);
			}
		});
	}

	/**
	 * Shows a loading overlay, asks the service for the history (all providers when providerId is
	 * null) and then renders it. clearAlerts hides all alerts before rendering, and a non-null
	 * successMessage is then shown in the success alert. Each call creates its own overlay
	 * element, and both callbacks remove exactly that element.
	 */
	private void updateHistoryOfHarvests(final boolean clearAlerts, final String successMessage, String providerId) {
		final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
		manageHarvestHistoryPanel.addStyleName("loading-big");		
		manageHarvestHistoryPanel.add(loadingWheel);
		
		harvestInfoService.getHarvestHistory(providerId, new AsyncCallback<List<HarvestHistoryInfo>>() {
			@Override
			public void onSuccess(List<HarvestHistoryInfo> harvestHistoryInfoList) {
				if (clearAlerts) {
					errorAlert.setVisible(false);
					successAlert.setVisible(false);
					warningAlert.setVisible(false);
				}
				if (successMessage != null) {
					successAlert.setText(successMessage);
					successAlert.setVisible(true);
				}
				manageHarvestHistoryPanel.removeStyleName("loading-big");
		    	manageHarvestHistoryPanel.remove(loadingWheel);
				updateContents(harvestHistoryInfoList);
			}
			
			@Override
			public void onFailure(Throwable caught) {
				// On failure the success and warning alerts are hidden and the error alert's text
				// is replaced, whatever clearAlerts was.
				manageHarvestHistoryPanel.removeStyleName("loading-big");
		    	manageHarvestHistoryPanel.remove(loadingWheel);
		    	successAlert.setVisible(false);
		    	warningAlert.setVisible(false);
		    	errorAlert.setText("System error retrieving harvest history");
				errorAlert.setVisible(true);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see eu.bratavex.client.AdminWidget#setToken(java.lang.String)
	 */
	@Override	
	public void setToken(String token) {
    	// NoOp
    }
	
	/*
	 * (non-Javadoc)
	 * @see eu.bratavex.client.AdminWidget#afterAdditionToRootPanel()
	 */
	@Override	
	public void afterAdditionToRootPanel() {
    	// NoOp
    }
		
	/**
	 * Updates the page controls.
	 */
	public void updateControls() {
		// Only the controls panel is rebuilt here; the list box instance is reused, so its items
		// are not reset by this method.
		pageControlsPanel.clear();

		// filter by dropdown
		FlowPanel filters = new FlowPanel();
		filters.addStyleName("col-md-12");
        filters.addStyleName("filters");
        pageControlsPanel.add(filters);
        	        
        FlowPanel links = new FlowPanel();
        links.addStyleName("links");
        filters.add(links);
		        
        Label filterLabel = new Label("Filter harvests by data provider:");
        filterLabel.addStyleName("filterLabel");
        links.add(filterLabel);
                        
        // The first option carries the sentinel value "noneSelected", which both the change
        // handler and the post-delete refresh compare against to mean "no filter". Every other
        // option's value is a provider namespace, not a full provider id.
        dataProvidersListBox.addItem("-- none selected --", "noneSelected");
        for (DataProvider dataProvider : dataProviderList) {
        	dataProvidersListBox.addItem(dataProvider.getName(), dataProvider.getNamespace());
        }
        
        dataProvidersListBox.setAlternateSize(AlternateSize.XXLARGE);
        if (dataProvidersListBoxHandler != null) {
        	dataProvidersListBoxHandler.removeHandler();
        }
        dataProvidersListBoxHandler = dataProvidersListBox.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				// A namespace becomes a provider id by putting the fixed provider URI prefix
				// before it, the same form getHarvestHistory receives and the rows later strip
				// back off.
				if (dataProvidersListBox.getValue().equals("noneSelected")) {
					updateHistoryOfHarvests(true, null, null);
				}
				else {
					updateHistoryOfHarvests(true, null, "http://resources.espas-fp7.eu/provider/" + dataProvidersListBox.getValue());
				}
			}
		});
        links.add(dataProvidersListBox);
                
        // bulk modifying options
        FlowPanel actions = new FlowPanel();
        actions.addStyleName("show-options");
        filters.add(actions);
                        
        DropdownButton bulkActions = new DropdownButton();
        bulkActions.setText("Bulk Actions");
        bulkActions.setType(ButtonType.DEFAULT);
        NavLink deleteButton = new NavLink("Delete");
        // Hides the alerts, then collects the ticked rows; with none ticked it shows a warning
        // instead of opening the confirmation dialog.
        deleteButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				errorAlert.setVisible(false);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);
               
				List<String> historyIds = getCheckedHistories();
				if (!historyIds.isEmpty()) {
					delete(historyIds);
				}
				else {
					warningAlert.setText("You haven't selected any harvest history");
					warningAlert.setVisible(true);
				}
			}
		});
        bulkActions.add(deleteButton);
        actions.add(bulkActions);
	}

	/**
	 * Updates the page contents.
	 * @param harvestHistoryList
	 * 		the harvests to display
	 */
	public void updateContents(List<HarvestHistoryInfo> harvestHistoryList) {
		// The whole table is built as one string, with harvest ids, provider namespaces and types
		// passed through htmlEscape and with dates and counts added as formatted values.
		harvestHistoryPanel.clear();
		
		String contents = "<div class=\"row users-list\">";
		
		contents += "<div class=\"col-md-12\">";
		contents += "<div class=\"row headers\">"
		          + "<div class=\"col-sm-1 header select-users\">"
		          + "<input id=\"allHistoriesCheckbox\" type=\"checkbox\">"
		          + "</div>"
		          + "<div class=\"col-sm-2 header hidden-xs\">" 
		          + "<label>" 
		          + "<a href=\"#\">Start Date</a>" 
		          + "</label>" 
		          + "</div>" 
		          + "<div class=\"col-sm-2 header hidden-xs\">" 
		          + "<label>" 
		          + "<a href=\"#\">End Date</a>" 
		          + "</label>" 
		          + "</div>" 
		          + "<div class=\"col-sm-3 header hidden-xs\">" 
		          + "<label>" 
		          + "<a href=\"#\">Type(s)</a>" 
		          + "</label>" 
		          + "</div>" 
		          + "<div class=\"col-sm-2 header hidden-xs\">" 
		          + "<label>" 
		          + "<a href=\"#\"># of records harvested</a>" 
		          + "</label>" 
		          + "</div>" 
		          + "<div class=\"col-sm-1 header hidden-xs\">" 
		          + "<label>" 
		          + "<a href=\"#\"># of errors</a>" 
		          + "</label>" 
		          + "</div>" 
		          + "<div class=\"col-sm-1 header hidden-xs\">" 
		          + "<label>" 
		          + "<a href=\"#\">Delete</a>" 
		          + "</label>" 
		          + "</div>" 
		          + "</div>";
		
		// An empty list renders the headers plus a single warning row instead of data rows.
		if (harvestHistoryList.size() == 0) {
			contents += "<div class=\"row user\">"
			  	      + "<div class=\"col-md-12\">"
		  	          + "<div class=\"alert alert-warning\">No harvest history found</div>"
		  	          + "</div>"
		  	          + "</div>";
		}
		else {
			for (HarvestHistoryInfo harvestHistoryInfo : harvestHistoryList) {
				contents += "<div class=\"row user\">";
				// Each row checkbox id is the harvest id plus "#checkBox"; getCheckedHistories
				// splits the id on "#" and keeps part 0 to get the harvest id back, e.g.
				// "h42#checkBox" gives "h42". The namespace span shows the provider id with the
				// provider URI prefix split off, i.e. the part after it.
				contents += "<div class=\"col-sm-1 avatar\">"
						 + "<input id=\"" + SafeHtmlUtils.htmlEscape(harvestHistoryInfo.getHarvestId()) + "#checkBox\" class=\"checkBox\" type=\"checkbox\" name=\"select-user\">" 
						 + "<span class=\"namespace\">" + SafeHtmlUtils.htmlEscape(harvestHistoryInfo.getDataProviderId().split("http://resources.espas-fp7.eu/provider/")[1]) + "</span>"
					     + "</div>";			
				contents += "<div class=\"col-sm-2\"><div class=\"startDate\" href=\"#\">" + dtf.format(harvestHistoryInfo.getStartDate(),tz) + "</div></div>";
				contents += "<div class=\"col-sm-2\"><div class=\"endDate\" href=\"#\">" + dtf.format(harvestHistoryInfo.getFinishDate(),tz) + "</div></div>";
				
				String types = "";
				// Joins the types with ", " and no separator before the first, e.g. ["A", "B"]
				// gives "A, B", and escapes the whole joined string once.
				for (int i = 0; i < harvestHistoryInfo.getTypes().size(); i++) {
					if (i != 0) {
						types += ", ";
					}
					types += harvestHistoryInfo.getTypes().get(i);
				}				
				contents += "<div class=\"col-sm-3\"><div class=\"types\" href=\"#\">" + SafeHtmlUtils.htmlEscape(types) + "</div></div>";

				contents += "<div class=\"col-sm-2\"><div class=\"recordCount\" href=\"#\">" + harvestHistoryInfo.getRecordCount() + "</div></div>";
				// The error column shows how many entries the row's errors list holds, not the
				// errors themselves.
				contents += "<div class=\"col-sm-1\"><div class=\"errorCount\" href=\"#\">" + harvestHistoryInfo.getErrors().size() + "</div></div>";
				// The trash icon's id follows the same scheme with "#delete", so the click handler
				// can recover the harvest id by the same split.
				contents += "<div class=\"col-sm-1\"><div class=\"actions\" href=\"#\">" 
						 + "<input id=\"" + SafeHtmlUtils.htmlEscape(harvestHistoryInfo.getHarvestId()) + "#delete\" "
						 + "type=\"image\" title=\"Delete\" src=\"imgs/icn_trash.png\" class=\"delete\">" 
						 + "</div></div>";				
				contents += "</div>";
			}
		}
		
		contents += "</div>";
		contents += "</div>";
		
		HTML historyList = new HTML();
		historyList.setHTML(contents);
		harvestHistoryPanel.add(historyList);
		// Handlers are bound on every render because the previous table's elements, and their
		// handlers, were replaced. The selectors search the whole document, so they only find the
		// rows once this panel is attached.
		addWidgetHandlers();
	}

	@Override
	public Widget asWidget() {
		return manageHarvestHistoryPanel;
	}

	/**
	 * Scans every element with class checkBox in the document and returns the harvest id part
	 * (before "#") of each ticked one, in document order; it returns an empty list when none are
	 * ticked.
	 */
	private List<String> getCheckedHistories() {
		List<String> historyIds = new ArrayList<String>();
		NodeList<Element> checkBoxes = GQuery.$(".checkBox").get();
		
		for (int i = 0; i < checkBoxes.getLength(); i++) {
	        InputElement checkBox = checkBoxes.getItem(i).cast();
	        if (checkBox.isChecked()) {
	        	String[] idParts = checkBox.getId().split("#");
	        	historyIds.add(idParts[0]);
	        }
	    }
		
		return historyIds;
	}

	/*
	 * GQuery handlers
	 */
	public void addWidgetHandlers() {
		// Sets every row checkbox to the header checkbox's new state, so the header click both
		// ticks and clears all rows.
		GQuery.$("#allHistoriesCheckbox").click(new Function() {
	        @Override
	        public boolean f(Event e) {
	        	InputElement allHistories =  (InputElement) Document.get().getElementById("allHistoriesCheckbox");
	        	NodeList<Element> checkBoxes = GQuery.$(".checkBox").get();
	        	if (allHistories.isChecked()) {
		            for (int i = 0; i < checkBoxes.getLength(); i++) {
		                InputElement checkBox = checkBoxes.getItem(i).cast();
		                checkBox.setChecked(true);
		            }
		        }
		        else {
		            for (int i = 0; i < checkBoxes.getLength(); i++) {
		                InputElement checkBox = checkBoxes.getItem(i).cast();
		                checkBox.setChecked(false);
		            }
		        }
	        	
	            // Returning true lets the click proceed, so the header checkbox keeps its own
	            // toggled state.
	            return true;
	        }
	    });

		GQuery.$(".delete").click(new Function() {
	        @Override
	        public boolean f(Event e) {
	        	errorAlert.setVisible(false);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);

                // The clicked trash icon is the event's element; the part of its id before "#" is
                // the single harvest id sent to delete.
                String[] idParts = GQuery.$(e).get(0).getId().split("#");
	        	List<String> harvestIds = new ArrayList<String>();
	        	harvestIds.add(idParts[0]);
	        	delete(harvestIds);
	            return true;
	        }
	    });
	}

	/**
	 * Builds a new confirmation modal on each call; the static backdrop keeps outside clicks from
	 * closing it. Cancel hides and detaches the modal without calling the service. Confirm
	 * detaches it, shows the loading overlay and sends all given ids in one deleteHarvestHistory
	 * request.
	 */
	private void delete(final List<String> harvestIds) {
		final Modal deleteConfirmationPopup = new Modal();
		deleteConfirmationPopup.addStyleName("confirmationModal");
		deleteConfirmationPopup.setAnimation(true);
		deleteConfirmationPopup.setBackdrop(BackdropType.STATIC);
		deleteConfirmationPopup.setTitle("Delete Confirmation");
		HTML message = new HTML("Are you sure you want to delete the selected harvest history item(s)?");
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
				deleteConfirmationPopup.hide();
				deleteConfirmationPopup.removeFromParent();
			}
		});
		actionButtons.add(no);

		Button yes = new Button("Yes, delete them");
		yes.setType(ButtonType.DANGER);
		yes.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				deleteConfirmationPopup.hide();
				deleteConfirmationPopup.removeFromParent();
				
				final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
				manageHarvestHistoryPanel.addStyleName("loading-big");		
				manageHarvestHistoryPanel.add(loadingWheel);
				
				harvestInfoService.deleteHarvestHistory(harvestIds, new AsyncCallback<Void>() {
					@Override
					public void onFailure(Throwable throwable) {
						manageHarvestHistoryPanel.removeStyleName("loading-big");
				    	manageHarvestHistoryPanel.remove(loadingWheel);
						errorAlert.setText("Failed to delete the selected harvest history item(s)");
						errorAlert.setVisible(true);
					}
					
					@Override
					public void onSuccess(Void aVoid) {
						manageHarvestHistoryPanel.removeStyleName("loading-big");
				    	manageHarvestHistoryPanel.remove(loadingWheel);
				    	// keep the current provider filter, or show all harvests when none is selected
				    	String providerId = null;
				    	// After a successful delete the list is reloaded with the provider filter
				    	// currently chosen, turning the selected namespace into a full provider id
				    	// as the change handler does.
				    	if (!"noneSelected".equals(dataProvidersListBox.getValue())) {
				    		providerId = "http://resources.espas-fp7.eu/provider/" + dataProvidersListBox.getValue();
				    	}
				    	// clearAlerts is false, so alerts set before the refresh stay visible, and
				    	// the success message is shown once the refreshed list arrives.
				    	updateHistoryOfHarvests(false, "Harvest history item(s) deleted successfully", providerId);
				    	AdminPanelController.getInstance().updateNoOfActions();	
					}
				});
			}
		});
		actionButtons.add(yes);

		// Nothing is deleted until the user confirms, since the service call only happens in the
		// confirm button's handler.
		deleteConfirmationPopup.show();
	}

}
