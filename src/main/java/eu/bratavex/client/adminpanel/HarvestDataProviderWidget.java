/*
 * Runs an admin page that lists, filters, edits, pauses, resumes and deletes harvest schedules,
 * and also hosts a manual harvest form. A single lazily created instance keeps its panels, alerts
 * and caches between visits; clear empties them and reload rebuilds them. reload fetches the data
 * providers first, and only on success builds the manual form, loads the schedules and draws the
 * filter and bulk-action controls. updateHarvestSchedules fetches schedules, optionally for one
 * provider, caches them by id and redraws the table through updateContents, which then rebinds DOM
 * click handlers in addWidgetHandlers. Every action reports through three shared alerts and
 * refreshes the table with whatever filter the list box currently shows.
 */
package eu.bratavex.client.adminpanel;

import static com.google.gwt.query.client.GQuery.$;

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
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import eu.bratavex.client.Admin;
import eu.bratavex.client.AdminWidget;
import eu.bratavex.client.adminpanel.ScheduledHarvestFormModal.ScheduledHarvestFormListener;
import eu.bratavex.espas.gui.client.user.DataProviderAccessService;
import eu.bratavex.espas.gui.client.user.DataProviderAccessServiceAsync;
import eu.bratavex.espas.gui.shared.DataProvider;
import eu.bratavex.shared.HarvestScheduleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HarvestDataProviderWidget implements AdminWidget 
{
    /**
     * Shared instance created on the first getInstance call, so panel state and caches survive
     * between page visits until clear runs.
     */
    private static HarvestDataProviderWidget instance = null;
    
    /**
     * Root widget returned by asWidget; the constructor adds the scheduled section before the
     * manual section, so schedules show first.
     */
    private FlowPanel manageHarvestsPanel = new FlowPanel();
    private FlowPanel manualHarvestPanel = new FlowPanel();
    /**
     * Stays empty until the providers arrive; reload adds a ManualHarvestForm here and clear
     * removes it.
     */
    private FlowPanel manualHarvestFormPanel = new FlowPanel();
    private FlowPanel scheduleHarvestPanel = new FlowPanel();
    
    /**
     * The three alerts share one spot above the controls; nearly every action hides all three
     * first and then shows at most one, so stale messages don't pile up.
     */
    private Alert scheduleHarvestErrorAlert = new Alert();
    private Alert scheduleHarvestSuccessAlert = new Alert();
    private Alert scheduleHarvestWarningAlert = new Alert();
    
    /**
     * Holds the filter row and the bulk-action dropdown; updateControls refills it from scratch.
     */
    private FlowPanel pageControlsPanel = new FlowPanel();
    
    /**
     * Holds only the schedule table, which updateContents discards and rebuilds on every fetch.
     */
    private FlowPanel schedulesPanel = new FlowPanel();
    
    /**
     * Item values are provider namespaces plus the sentinel value noneSelected for "no filter";
     * after each save or action its current value decides whether the refresh is filtered.
     */
    private ListBox dataProvidersListBox = new ListBox();
    /**
     * Kept so updateControls can remove the previous change handler before adding a new one;
     * without it one change would start one fetch per earlier call.
     */
    private HandlerRegistration dataProvidersListBoxHandler;
    /**
     * Filled once per reload from the provider service and passed to the manual form, the schedule
     * modals and the filter list.
     */
    private List<DataProvider> dataProviderList = new ArrayList<DataProvider>();
    /**
     * Schedule id to schedule, rebuilt on each successful fetch so an Edit click can hand the full
     * schedule of its row to the modal.
     */
    private Map<String, HarvestScheduleInfo> harvestScheduleInfoMap = new HashMap<String, HarvestScheduleInfo>();
       
    /**
     * Dates are shown with a numeric offset; paired with tz below, which has offset zero, a time
     * prints as UTC, e.g. 2020-01-02T03:04:05+0000.
     */
    private DateTimeFormat dtf = DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    private TimeZone tz = TimeZone.createTimeZone(0);
    
    private DataProviderAccessServiceAsync dataProviderAccessService = GWT.create(DataProviderAccessService.class);
    private HarvestInfoServiceAsync harvestInfoService = GWT.create(HarvestInfoService.class);
    
    /**
     * Builds only the static layout: headers, hidden alerts and empty placeholders; no data is
     * loaded until reload.
     */
    private HarvestDataProviderWidget()
    {
        manageHarvestsPanel.addStyleName("contentPanel");
        
        manageHarvestsPanel.add(scheduleHarvestPanel);
        manageHarvestsPanel.add(manualHarvestPanel);
        
        HTML manualHarvestHeader = new HTML("<h3>Manual Harvest</h3>");
        manualHarvestPanel.add(manualHarvestHeader);
        manualHarvestPanel.add(manualHarvestFormPanel);
        
        HTML scheduledHarvestHeader = new HTML("<h3>Scheduled Harvests</h3>");
        scheduleHarvestPanel.add(scheduledHarvestHeader);
        
        manualHarvestPanel.addStyleName("manualHarvest");
        scheduleHarvestPanel.addStyleName("scheduleHarvest");
        
        // Alerts start hidden and without a close button, so only code changes their visibility.
        scheduleHarvestErrorAlert.addStyleName("scheduleHarvestAlerts");
        scheduleHarvestErrorAlert.setType(AlertType.ERROR);
        scheduleHarvestErrorAlert.setVisible(false);
        scheduleHarvestErrorAlert.setClose(false);
        scheduleHarvestPanel.add(scheduleHarvestErrorAlert);
        
        scheduleHarvestSuccessAlert.addStyleName("scheduleHarvestAlerts");
        scheduleHarvestSuccessAlert.setType(AlertType.SUCCESS);
        scheduleHarvestSuccessAlert.setVisible(false);
        scheduleHarvestSuccessAlert.setClose(false);
        scheduleHarvestPanel.add(scheduleHarvestSuccessAlert);
        
        scheduleHarvestWarningAlert.addStyleName("scheduleHarvestAlerts");
        scheduleHarvestWarningAlert.setType(AlertType.WARNING);
        scheduleHarvestWarningAlert.setVisible(false);
        scheduleHarvestWarningAlert.setClose(false);
        scheduleHarvestPanel.add(scheduleHarvestWarningAlert);
        
        // Controls and table are added after the alerts, so messages always appear above the
        // filter row and the table.
        scheduleHarvestPanel.add(pageControlsPanel);
        scheduleHarvestPanel.add(schedulesPanel);
        
        pageControlsPanel.addStyleName("row");
        pageControlsPanel.addStyleName("page-controls");
    }
    
    /**
     * Not synchronized; GWT client code runs on the single browser thread, so the null check
     * cannot race.
     */
    public static final HarvestDataProviderWidget getInstance()
    {
        if(instance == null)
            instance = new HarvestDataProviderWidget();
        
        return instance;
    }
    
    /**
     * Returns the page to an empty state; needed before reload because reload appends to
     * dataProviderList and adds list box items rather than replacing them. The schedule cache is
     * left alone, as the next fetch replaces it.
     */
    @Override
    public void clear() 
    {
        scheduleHarvestErrorAlert.setVisible(false);
        scheduleHarvestSuccessAlert.setVisible(false);
        scheduleHarvestWarningAlert.setVisible(false);
        manualHarvestFormPanel.clear();
        schedulesPanel.clear();        
        pageControlsPanel.clear();
        dataProviderList.clear();
        dataProvidersListBox.clear();        
    }

    @Override
    public void reload()
    {        
        // The menu bar is shared across admin pages, so it is emptied before this page's toggler,
        // title and button are put in.
        Admin.menuBar.clear();
        Admin.menuBar.add(new HTML("<div class=\"sidebar-toggler visible-xs\">"
                + "<i class=\"ion-navicon\"></i></div>"));
        Admin.menuBar.add(new HTML("<div class=\"page-title\" id=\"pageTitle\">"
                                                        + "Harvest Data Providers</div>"));
        
        // The button is created anew on every reload because clearing the menu bar discards the
        // previous one.
        Button addNewHarvestSchedule = new Button();
        addNewHarvestSchedule.setText("New Harvest Schedule");
        addNewHarvestSchedule.setType(ButtonType.SUCCESS);
        addNewHarvestSchedule.addStyleName("pull-right");
        addNewHarvestSchedule.addClickHandler(new ClickHandler() 
        {
            @Override
            public void onClick(ClickEvent event) 
            {
                //hide any alerts
                scheduleHarvestErrorAlert.setVisible(false);
                scheduleHarvestSuccessAlert.setVisible(false);
                scheduleHarvestWarningAlert.setVisible(false);
                
                // A null schedule is passed here, while the Edit handler passes the cached
                // schedule of the clicked row.
                ScheduledHarvestFormModal scheduledHarvestFormModal = new ScheduledHarvestFormModal(null, dataProviderList);
                ScheduledHarvestFormListener scheduledHarvestFormListener = new ScheduledHarvestFormListener()
                {
                    @Override
                    public void onSaved() 
                    {
                        // Refresh with the active filter: the sentinel gives a null providerId
                        // (all providers), otherwise the namespace is appended to the provider URI
                        // prefix. clearAlerts is false because the alerts were already hidden
                        // before the modal opened.
                        if(dataProvidersListBox.getValue().equals("noneSelected"))
                            updateHarvestSchedules(false
                            , "Harvest schedule saved successfully",null);
                        else
                            updateHarvestSchedules(false
                            , "Harvest schedule saved successfully"
                            , "http://resources.espas-fp7.eu/provider/"+dataProvidersListBox.getValue());
                    }                    
                };
                scheduledHarvestFormModal.setScheduledHarvestFormListener(scheduledHarvestFormListener);
                scheduledHarvestFormModal.show();
            }
        });
        Admin.menuBar.add(addNewHarvestSchedule);        
                        
        // The schedules, the manual form and the filter list all depend on the provider list, so
        // their setup waits for this callback.
        dataProviderAccessService.getDataProviders(
                                new AsyncCallback<List<DataProvider>>()
        {
            @Override
            public void onFailure(Throwable caught) 
            {
                // On failure the manual form, table and controls are never built; only the error
                // alert is shown.
                scheduleHarvestErrorAlert.setText("System error retrieving data providers");
                scheduleHarvestErrorAlert.setVisible(true);
            }

            @Override
            public void onSuccess(List<DataProvider> dataProviders) 
            {
                // addAll appends, so this relies on clear having emptied the list before reload.
                dataProviderList.addAll(dataProviders);
                ManualHarvestForm manualHarvestForm = new ManualHarvestForm(dataProviders);
                manualHarvestFormPanel.add(manualHarvestForm.asWidget());
                // The first load is unfiltered and clears the alerts; updateControls runs at once
                // without waiting for the schedules, since it only needs dataProviderList.
                updateHarvestSchedules(true,null,null); 
                updateControls();
            }
        });
    }
    
    /**
     * Fetches schedules and redraws the table, covering it with a loading overlay meanwhile.
     * providerId null means all providers, otherwise it is a full provider URI; clearAlerts hides
     * earlier messages, and a non-null successMessage is shown after the fetch.
     */
    private void updateHarvestSchedules(boolean clearAlerts, String successMessage, String providerId)
    {
        // Each call builds its own overlay, which both callbacks capture, so each removes exactly
        // the wheel it added even if two fetches overlap.
        HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
        scheduleHarvestPanel.addStyleName("loading-big");
        scheduleHarvestPanel.add(loadingWheel);
        harvestInfoService.getHarvestSchedules(providerId, new AsyncCallback<List<HarvestScheduleInfo>>() 
        {
            @Override
            public void onFailure(Throwable caught) 
            {
                // On failure the old table stays in place; only the overlay goes and the error
                // alert replaces the success and warning alerts.
                scheduleHarvestPanel.removeStyleName("loading-big");
                scheduleHarvestPanel.remove(loadingWheel);
                scheduleHarvestSuccessAlert.setVisible(false);
                scheduleHarvestWarningAlert.setVisible(false);
                scheduleHarvestErrorAlert.setText("System error retrieving harvest schedules");
                scheduleHarvestErrorAlert.setVisible(true);
            }

            @Override
            public void onSuccess(List<HarvestScheduleInfo> harvestScheduleInfoList) 
            {
                // The cache is rebuilt from scratch so schedules missing from this fetch can't be
                // edited; with duplicate ids the later entry wins.
                harvestScheduleInfoMap.clear();
                for(HarvestScheduleInfo harvestScheduleInfo : harvestScheduleInfoList)
                {
                    harvestScheduleInfoMap.put(harvestScheduleInfo.getScheduleId(), harvestScheduleInfo);
                }
                // Alerts are hidden before the success message is set, so a true clearAlerts
                // together with a message still shows that message.
                if(clearAlerts)
                {
                    //hide any possible error messages from previous calls
                    scheduleHarvestErrorAlert.setVisible(false);
                    scheduleHarvestSuccessAlert.setVisible(false);
                    scheduleHarvestWarningAlert.setVisible(false);
                }

                if(successMessage != null)
                {
                    scheduleHarvestSuccessAlert.setText(successMessage);
                    scheduleHarvestSuccessAlert.setVisible(true);                    
                }
                scheduleHarvestPanel.removeStyleName("loading-big");
                scheduleHarvestPanel.remove(loadingWheel);
                // updateContents also rebinds the row handlers, so it must run on every successful
                // fetch.
                updateContents(harvestScheduleInfoList);
            }
        });
    }
    
    /**
     * Left empty: nothing on this page depends on the history token.
     */
    @Override
    public void setToken(String token) 
    {
    }

    /**
     * Left empty: nothing needs to run after the widget is attached.
     */
    @Override
    public void afterAdditionToRootPanel(){}
    
    /**
     * Rebuilds the filter row and the Bulk Actions dropdown; reload calls it once the providers
     * are loaded.
     */
    public void updateControls()
    {
        pageControlsPanel.clear();
        
        FlowPanel filters = new FlowPanel();
        filters.addStyleName("col-md-12");
        filters.addStyleName("filters");
        pageControlsPanel.add(filters);
        
        FlowPanel links = new FlowPanel();
        links.addStyleName("links");
        filters.add(links);
        
        Label filterLabel = new Label("Filter by data provider:");
        filterLabel.addStyleName("filterLabel");
        links.add(filterLabel);
       
        // The sentinel is the first item, so the default selection means "all providers".
        dataProvidersListBox.addItem("-- none selected --", "noneSelected");
        for(DataProvider dataProvider : dataProviderList)
        {
            // Shown text is the provider name; the value is its namespace, which handlers append
            // to the provider URI prefix.
            dataProvidersListBox.addItem(dataProvider.getName(), dataProvider.getNamespace());
        }
        dataProvidersListBox.setAlternateSize(AlternateSize.XLARGE);
        // Drop the handler from an earlier call before adding the new one, so each change starts
        // exactly one fetch.
        if(dataProvidersListBoxHandler != null)
            dataProvidersListBoxHandler.removeHandler();
        dataProvidersListBoxHandler = dataProvidersListBox.addChangeHandler(new ChangeHandler() 
        {
            @Override
            public void onChange(ChangeEvent event) 
            {
                // A filter change clears alerts, since earlier messages may concern schedules no
                // longer listed.
                if(dataProvidersListBox.getValue().equals("noneSelected"))
                    updateHarvestSchedules(true, null, null);
                else
                    updateHarvestSchedules(true,null,"http://resources.espas-fp7.eu/provider/"+dataProvidersListBox.getValue());
            }
        });
        links.add(dataProvidersListBox);
        
        FlowPanel actions = new FlowPanel();
        actions.addStyleName("show-options");
        filters.add(actions);
        
        // Each bulk item hides the alerts, gathers the ids of checked rows and calls the matching
        // action; with nothing checked it shows a warning and makes no service call.
        DropdownButton bulkActions = new DropdownButton();
        bulkActions.setText("Bulk Actions");
        bulkActions.setType(ButtonType.DEFAULT);
        
        NavLink resumeButton = new NavLink("Resume");
        resumeButton.addClickHandler(new ClickHandler() 
        {
            @Override
            public void onClick(ClickEvent event) 
            {
                //hide any error messages
                scheduleHarvestErrorAlert.setVisible(false);
                scheduleHarvestSuccessAlert.setVisible(false);
                scheduleHarvestWarningAlert.setVisible(false);
                
                List<String> scheduleIds = getCheckedSchedules();
                if(!scheduleIds.isEmpty())
                {
                    resume(scheduleIds);
                }
                else
                {
                    scheduleHarvestWarningAlert.setText("You haven't selected any harvest schedules");
                    scheduleHarvestWarningAlert.setVisible(true);
                }                
            }
        });
        bulkActions.add(resumeButton);
        
        NavLink pauseButton = new NavLink("Pause");
        pauseButton.addClickHandler(new ClickHandler() 
        {
            @Override
            public void onClick(ClickEvent event) 
            {
                //hide any error messages
                scheduleHarvestErrorAlert.setVisible(false);
                scheduleHarvestSuccessAlert.setVisible(false);
                scheduleHarvestWarningAlert.setVisible(false);
                
                List<String> scheduleIds = getCheckedSchedules();
                if(!scheduleIds.isEmpty())
                {
                    pause(scheduleIds);
                }
                else
                {
                    scheduleHarvestWarningAlert.setText("You haven't selected any harvest schedules");
                    scheduleHarvestWarningAlert.setVisible(true);
                }                
            }
        });
        bulkActions.add(pauseButton);
        
        // Bulk delete goes through the same confirmation dialog as the row Delete icon, inside
        // delete.
        NavLink deleteButton = new NavLink("Delete");
        deleteButton.addClickHandler(new ClickHandler() 
        {
            @Override
            public void onClick(ClickEvent event) 
            {
                //hide any error messages
                scheduleHarvestErrorAlert.setVisible(false);
                scheduleHarvestSuccessAlert.setVisible(false);
                scheduleHarvestWarningAlert.setVisible(false);
                
                List<String> scheduleIds = getCheckedSchedules();
                if(!scheduleIds.isEmpty())
                {
                    delete(scheduleIds);
                }
                else
                {
                    scheduleHarvestWarningAlert.setText("You haven't selected any harvest schedules");
                    scheduleHarvestWarningAlert.setVisible(true);
                }                
            }
        });
        bulkActions.add(deleteButton);
        
        actions.add(bulkActions);
    }
    
    /**
     * Builds the whole table as one HTML string and then binds its handlers. An empty list gives a
     * single warning row spanning all seven columns.
     */
    public void updateContents(List<HarvestScheduleInfo> harvestScheduleInfoList)
    {
        schedulesPanel.clear();
        
        String contents = "<table class=\"dataTable\">";
        // The header checkbox id allSchedulesCheckbox is what the select-all handler looks up.
        contents += "<thead><tr role=\"row\"><th colspan=\"1\" rowspan=\"1\" tabindex=\"0\" style=\"width: 4%;\">" +
                        "<input type=\"checkbox\" id=\"allSchedulesCheckbox\"></th>" +
                        "<th colspan=\"1\" rowspan=\"1\" tabindex=\"0\" style=\"width: 8%;\">Namespace</th>" +
                        "<th colspan=\"1\" rowspan=\"1\" tabindex=\"0\" style=\"width: 20%;\">Initial Date</th>" +
                        "<th colspan=\"1\" rowspan=\"1\" tabindex=\"0\" style=\"width: 33%;\">Type(s)</th>" +
                        "<th colspan=\"1\" rowspan=\"1\" tabindex=\"0\" style=\"width: 20%;\">Cron Expression</th>" +
                        "<th colspan=\"1\" rowspan=\"1\" tabindex=\"0\" style=\"width: 7%;\">Running</th>" +
                        "<th colspan=\"1\" rowspan=\"1\" tabindex=\"0\" style=\"width: 8%;\">Actions</th></tr></thead>";
        contents += "<tbody>";
        if(harvestScheduleInfoList.size() == 0)
        {
            contents += "<tr class=\"even\"><td colspan=\"7\"><div class=\"alert alert-warning\">" +
                             "No harvest schedules found</div></td></tr>";
        }
        else
        {            
            for(int i=0; i<harvestScheduleInfoList.size(); i++)
            {
                // Rows are numbered from one, so i = 0 gets "odd", i = 1 "even", i = 2 "odd", and
                // so on.
                if((i+1) % 2 == 1)
                    contents += "<tr class=\"odd\">";
                else
                    contents += "<tr class=\"even\">";
                
                // The escaped id prefixes every input id in the row with '#' and an action; for id
                // s1 these are s1#checkbox, s1#pause or s1#resume, s1#edit and s1#delete, and the
                // handlers split on '#' and keep part 0.
                String scheduleId = SafeHtmlUtils.htmlEscape(harvestScheduleInfoList.get(i).getScheduleId());
                
                contents += "<td class=\"selecting\">"
                               +"<input id=\""+scheduleId+"#checkbox\" "
                                            +"type=\"checkbox\" class=\"checkBox\">"
                            +"</td>";
                // Shows what follows the provider URI prefix in the provider id, e.g. the prefix
                // followed by abc shows abc.
                contents += "<td>"+SafeHtmlUtils.htmlEscape(harvestScheduleInfoList.get(i).getDataProviderId().split("http://resources.espas-fp7.eu/provider/")[1])+"</td>";
                // Formatted with the offset-zero zone, so every admin sees the same UTC time
                // however their browser is set.
                contents += "<td>"+dtf.format(harvestScheduleInfoList.get(i).getInitialModificationDate(), tz)+"</td>";
                contents += "<td>";
                // Types are joined with ", "; String.valueOf also copes with non-string values
                // such as enums.
                for(int j=0; j<harvestScheduleInfoList.get(i).getTypes().size(); j++)
                {
                    if(j != 0)
                        contents += ", ";
                    contents += SafeHtmlUtils.htmlEscape(String.valueOf(harvestScheduleInfoList.get(i).getTypes().get(j)));
                }                
                contents += "</td>";              
                contents += "<td>"+SafeHtmlUtils.htmlEscape(String.valueOf(harvestScheduleInfoList.get(i).getCronExpression()))+"</td>";
                // A running schedule shows a check icon whose click pauses it; any other status
                // shows an x icon whose click resumes it.
                if(harvestScheduleInfoList.get(i).getScheduleStatus().equals(HarvestScheduleInfo.ScheduleStatus.RUNNING))
                    contents += "<td>"
                                   +"<input id=\""+scheduleId+"#pause\" "
                                               +"class=\"pause\" "
                                               +"type=\"image\" src=\"imgs/check-icon.png\" width=20 height=20 title=\"Pause\">"
                                +"</td>";                    
                else
                    contents += "<td>"
                                   +"<input id=\""+scheduleId+"#resume\" "
                                               +"class=\"resume\" "
                                               +"type=\"image\" src=\"imgs/x-icon.png\" width=20 height=20 title=\"Resume\">"
                                +"</td>";
                // Every row gets Edit and Delete icons; their classes edit and delete are the
                // selectors addWidgetHandlers binds to.
                contents += "<td>"
                               +"<input id=\""+scheduleId+"#edit\" "
                                            +"type=\"image\" title=\"Edit\" src=\"imgs/icn_edit.png\" "
                                            +"class=\"edit\">"
                               +"<input id=\""+scheduleId+"#delete\" "
                                            +"type=\"image\" title=\"Delete\" src=\"imgs/icn_trash.png\" "
                                            +"class=\"delete\">"
                            +"</td>";
                contents += "</tr>";
            }    
        }
        contents += "</tbody>";
        contents += "</table>";
        
        // The string is put into a fresh HTML widget, so elements and handlers from the old table
        // go with the old widget.
        HTML schedulesList = new HTML();
        schedulesList.setHTML(contents);
        schedulesPanel.add(schedulesList);
     
        // Runs after the new table is in schedulesPanel, because the selectors below must find the
        // newly created elements.
        addWidgetHandlers();
    }
    
    public Widget asWidget() 
    {
        return manageHarvestsPanel;
    }

    /**
     * Binds gQuery click handlers to the current table's elements by id and class; it is called
     * again after each redraw because every redraw creates new elements.
     */
    public void addWidgetHandlers()
    {
        $("#allSchedulesCheckbox").click(
                    new Function()
                {
                    public boolean f(Event e)
                    {
                        // The header checkbox is read at click time, after the browser has toggled
                        // it, and every row checkbox is set to match.
                        final InputElement allSchedulesCheckbox = 
                                (InputElement) Document.get().getElementById("allSchedulesCheckbox");                        
                        final NodeList<Element> checkBoxes = $(".checkBox").get();
                        
                        if(allSchedulesCheckbox.isChecked())
                        {
                            for(int i=0; i<checkBoxes.getLength(); i++)
                            {
                                InputElement checkBox = (InputElement) checkBoxes.getItem(i);
                                checkBox.setChecked(true);                          
                            }
                        }
                        else
                        {
                            for(int i=0; i<checkBoxes.getLength(); i++)
                            {
                                InputElement checkBox = (InputElement) checkBoxes.getItem(i);
                                checkBox.setChecked(false);                           
                            }
                        }                        
                        // Returning true leaves the click to proceed normally, so the header
                        // checkbox keeps its new state.
                        return true;
                    }
                });
        
        $(".edit").click(
                    new Function()
                {
                    public boolean f(Event e)
                    {
                        // The clicked input's id looks like s1#edit, so part 0 is the schedule id.
                        final String[] idParts = $(e).get(0).getId().split("#");
                        final String scheduleId = idParts[0];
                        
                        //hide any error messages
                        scheduleHarvestErrorAlert.setVisible(false);
                        scheduleHarvestSuccessAlert.setVisible(false);
                        scheduleHarvestWarningAlert.setVisible(false);
                        
                        // The cached schedule for this id is passed so the modal opens with the
                        // existing values, unlike the New Harvest Schedule button.
                        ScheduledHarvestFormModal scheduledHarvestFormModal = new ScheduledHarvestFormModal(
                                                           harvestScheduleInfoMap.get(scheduleId), dataProviderList);
                        ScheduledHarvestFormListener scheduledHarvestFormListener = new ScheduledHarvestFormListener()
                        {
                            @Override
                            public void onSaved() 
                            {
                                // Same refresh as after a new save, with an "updated" message and
                                // the current filter kept.
                                if(dataProvidersListBox.getValue().equals("noneSelected"))
                                    updateHarvestSchedules(false
                                    , "Harvest schedule updated successfully",null);
                                else
                                    updateHarvestSchedules(false
                                    , "Harvest schedule updated successfully"
                                    , "http://resources.espas-fp7.eu/provider/"+dataProvidersListBox.getValue());
                            }                    
                        };
                        scheduledHarvestFormModal.setScheduledHarvestFormListener(scheduledHarvestFormListener);
                        scheduledHarvestFormModal.show();                            
                        return true;
                    }
                });
        
        $(".resume").click(
                    new Function()
                {
                    public boolean f(Event e)
                    {
                        //hide any error messages
                        scheduleHarvestErrorAlert.setVisible(false);   
                        scheduleHarvestSuccessAlert.setVisible(false);
                        scheduleHarvestWarningAlert.setVisible(false);
                        
                        // A row icon acts on a one-element list so it can reuse the same resume
                        // path as the bulk action.
                        final String[] idParts = $(e).get(0).getId().split("#");
                        final List<String> scheduleIds = new ArrayList<String>();
                        scheduleIds.add(idParts[0]);
                        
                        resume(scheduleIds);
                        return true;
                    }
                });
        
        $(".pause").click(
                    new Function()
                {
                    public boolean f(Event e)
                    {
                        //hide any error messages
                        scheduleHarvestErrorAlert.setVisible(false);
                        scheduleHarvestSuccessAlert.setVisible(false);
                        scheduleHarvestWarningAlert.setVisible(false);
                        
                        // Same id parsing as the other row icons, here for the pause icon of a
                        // running schedule.
                        final String[] idParts = $(e).get(0).getId().split("#");
                        final List<String> scheduleIds = new ArrayList<String>();
                        scheduleIds.add(idParts[0]);
                        
                        pause(scheduleIds);
                        return true;
                    }
                });
        
        $(".delete").click(
                    new Function()
                {
                    public boolean f(Event e)
                    {
                        //hide any error messages
                        scheduleHarvestErrorAlert.setVisible(false);
                        scheduleHarvestSuccessAlert.setVisible(false);
                        scheduleHarvestWarningAlert.setVisible(false);
                        
                        // The row Delete icon still goes through the confirmation dialog in
                        // delete.
                        final String[] idParts = $(e).get(0).getId().split("#");
                        final List<String> scheduleIds = new ArrayList<String>();
                        scheduleIds.add(idParts[0]);
                        
                        delete(scheduleIds);
                        return true;
                    }
                });        
    }
    
    /**
     * Reads the row checkboxes straight from the DOM and returns the ids of checked ones in table
     * order; the list is empty when none are checked.
     */
    private List<String> getCheckedSchedules()
    {
        List<String> scheduleIds = new ArrayList<String>();
        final NodeList<Element> checkBoxes = $(".checkBox").get();

        //collecting the ids of the checked schedules
        for(int i=0; i<checkBoxes.getLength(); i++)
        {
            InputElement checkBox = (InputElement) checkBoxes.getItem(i);
            if(checkBox.isChecked())
            {
                String[] idParts = checkBox.getId().split("#");
                scheduleIds.add(idParts[0]);
            }
        }
        return scheduleIds;
    }
    
    /**
     * Sends the ids to the harvest service with an overlay over the schedule panel, then refreshes
     * the list on success or shows an error on failure.
     */
    private void resume(List<String> scheduleIds)
    {
        HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
        scheduleHarvestPanel.addStyleName("loading-big");
        scheduleHarvestPanel.add(loadingWheel);
        harvestInfoService.resumeHarvestSchedules(scheduleIds 
                ,new AsyncCallback<Void>() 
        {
            @Override
            public void onFailure(Throwable throwable) 
            {
                // On failure the table is not refetched, so it still shows the statuses from
                // before the request.
                scheduleHarvestPanel.removeStyleName("loading-big");
                scheduleHarvestPanel.remove(loadingWheel);
                scheduleHarvestErrorAlert.setText("System error resuming the selected harvest schedule(s)");
                scheduleHarvestErrorAlert.setVisible(true);
            }

            @Override
            public void onSuccess(Void v) 
            {
                scheduleHarvestPanel.removeStyleName("loading-big");
                scheduleHarvestPanel.remove(loadingWheel);
                // The refresh keeps the active filter and passes clearAlerts false, since the
                // alerts were hidden when the action began.
                if(dataProvidersListBox.getValue().equals("noneSelected"))
                    updateHarvestSchedules(false
                    , "Harvest schedule(s) resumed successfully",null);
                else
                    updateHarvestSchedules(false
                    , "Harvest schedule(s) resumed successfully"
                    , "http://resources.espas-fp7.eu/provider/"+dataProvidersListBox.getValue());
            }
        });
    }
    
    /**
     * Same flow as resume, but calls the pause operation and reports with pause messages.
     */
    private void pause(List<String> scheduleIds)
    {
        HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
        scheduleHarvestPanel.addStyleName("loading-big");
        scheduleHarvestPanel.add(loadingWheel);
        harvestInfoService.pauseHarvestSchedules(scheduleIds 
                ,new AsyncCallback<Void>() 
        {
            @Override
            public void onFailure(Throwable throwable) 
            {
                scheduleHarvestPanel.removeStyleName("loading-big");
                scheduleHarvestPanel.remove(loadingWheel);
                scheduleHarvestErrorAlert.setText("System error pausing the selected harvest schedule(s)");
                scheduleHarvestErrorAlert.setVisible(true);
            }

            @Override
            public void onSuccess(Void v) 
            {
                scheduleHarvestPanel.removeStyleName("loading-big");
                scheduleHarvestPanel.remove(loadingWheel);
                if(dataProvidersListBox.getValue().equals("noneSelected"))
                    updateHarvestSchedules(false
                    , "Harvest schedule(s) paused successfully",null);
                else
                    updateHarvestSchedules(false
                    , "Harvest schedule(s) paused successfully"
                    , "http://resources.espas-fp7.eu/provider/"+dataProvidersListBox.getValue());
            }
        });
    }
    
    /**
     * Builds a confirmation dialog; the cancel operation is called only if the user confirms, and
     * Cancel only closes the dialog.
     */
    private void delete(List<String> scheduleIds)
    {
        final Modal deleteConfirmationPopup = new Modal();
        deleteConfirmationPopup.addStyleName("confirmationModal");
        deleteConfirmationPopup.setAnimation(true);
        // A static backdrop keeps clicks outside the dialog from closing it, so the user must pick
        // one of the two buttons.
        deleteConfirmationPopup.setBackdrop(BackdropType.STATIC);
        deleteConfirmationPopup.setTitle("Delete Confirmation");                

        HTML message = new HTML("Are you sure you want to delete the selected harvest schedule(s)?");
        deleteConfirmationPopup.add(message);

        FlowPanel actionButtons= new FlowPanel();
        actionButtons.addStyleName("confirmationModalButtons");

        ModalFooter modalFooter = new ModalFooter();
        modalFooter.add(actionButtons);
        deleteConfirmationPopup.add(modalFooter);

        Button no = new Button("Cancel");
        no.setType(ButtonType.DEFAULT);
        no.addClickHandler(
                new ClickHandler() 
                {
                    @Override
                    public void onClick(ClickEvent event) 
                    {
                        // Hiding alone would leave the dialog in the page; removing it stops one
                        // dialog per delete from piling up.
                        deleteConfirmationPopup.hide();
                        deleteConfirmationPopup.removeFromParent();
                    }
                });
        actionButtons.add(no);

        Button yes = new Button("Yes, delete them");
        yes.setType(ButtonType.DANGER);
        yes.addClickHandler(
                new ClickHandler() 
                {
                    @Override
                    public void onClick(ClickEvent event) 
                    {
                        deleteConfirmationPopup.hide();
                        deleteConfirmationPopup.removeFromParent();                        

                        // The overlay is created only after confirmation, so cancelling leaves the
                        // panel untouched.
                        HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
                        scheduleHarvestPanel.addStyleName("loading-big");
                        scheduleHarvestPanel.add(loadingWheel);
                        
                        // The ids captured when delete was called are the ones sent, even if
                        // checkboxes changed while the dialog was open.
                        harvestInfoService.cancelHarvestSchedules(scheduleIds 
                                ,new AsyncCallback<Void>() 
                        {
                            @Override
                            public void onFailure(Throwable throwable) 
                            {
                                scheduleHarvestPanel.removeStyleName("loading-big");
                                scheduleHarvestPanel.remove(loadingWheel);
                                scheduleHarvestErrorAlert.setText("Failed to delete the selected harvest schedule(s)");
                                scheduleHarvestErrorAlert.setVisible(true);
                            }

                            @Override
                            public void onSuccess(Void v) 
                            {
                                scheduleHarvestPanel.removeStyleName("loading-big");
                                scheduleHarvestPanel.remove(loadingWheel);
                                            
                                if(dataProvidersListBox.getValue().equals("noneSelected"))
                                    updateHarvestSchedules(false
                                    , "Harvest Schedule(s) deleted successfully",null);
                                else
                                    updateHarvestSchedules(false
                                    , "Harvest Schedule(s) deleted successfully"
                                    , "http://resources.espas-fp7.eu/provider/"+dataProvidersListBox.getValue());
                                
                                // Unlike pause and resume, a successful delete also asks
                                // AdminPanelController to refresh its count of actions.
                                AdminPanelController.getInstance().updateNoOfActions();
                            }
                        });                                
                    }
                });  
        actionButtons.add(yes);                
        deleteConfirmationPopup.show();                        
    }
}
