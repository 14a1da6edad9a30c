/*
 * Admin-panel screen for FAQ topics that fetches the topic list through the asynchronous FAQ
 * service, filters it on the client by a search string, and renders it as one HTML string of rows
 * with checkboxes and edit and delete image inputs. reload builds the menu bar and calls
 * updateTopics. updateTopics stores the fetched list in topics and topicsMap, reapplies the
 * current search to fill allMatchingTopics, then calls updateControls and updateContents, and
 * updateContents ends by binding the row click handlers through GQuery. Each row's element ids
 * begin with the topic id followed by '#', and the handlers split on '#' to recover it. Delete and
 * question-ordering actions show a loading overlay, call the service, and on success refetch
 * everything through updateTopics with a success message.
 */
package eu.bratavex.client.adminpanel;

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
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.TimeZone;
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
import eu.bratavex.espas.gui.client.FAQService;
import eu.bratavex.espas.gui.client.FAQServiceAsync;
import eu.bratavex.espas.gui.shared.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FAQTopicsWidget manages the list of topics and provides
 * all the necessary actions for topics.
 *
 */
public class FAQTopicsWidget implements AdminWidget {
    
    /**
     * Shared screen instance, created on first call to getInstance; the constructor is private, so
     * getInstance() and this inside the class refer to the same object.
     */
    private static FAQTopicsWidget instance = null;
    
    /**
     * Root widget returned by asWidget; it holds the three alerts, the controls row and the list,
     * and temporarily each loading overlay.
     */
    private FlowPanel manageTopicsPanel;
    /**
     * The three alerts start hidden; most actions hide all three first and then show at most one
     * with a message.
     */
    private Alert errorAlert;   
    private Alert successAlert;  
    private Alert warningAlert;   
    private FlowPanel pageControlsPanel;
    private FlowPanel topicsPanel;

    /**
     * The search value is read on submit and again after every fetch, so the filter survives
     * refreshes until clear resets it.
     */
    private TextBox search;
    
    private FAQServiceAsync faqService;
    
    /**
     * Full list from the latest successful fetch; the search filter always works from this copy
     * without calling the server.
     */
    private List<Topic> topics;
    /**
     * Subset actually rendered; cleared and refilled in place on each search or fetch.
     */
    private List<Topic> allMatchingTopics;
    
    /**
     * Dates render as yyyy-MM-dd in a zero-offset time zone, so the shown day is the same whatever
     * the browser's local zone.
     */
    private DateTimeFormat dtf;
    private TimeZone tz;    
    
    /**
     * Maps the topic id in string form to the topic, so the edit handler can look up a topic from
     * the id prefix of a DOM element; rebuilt on each successful fetch.
     */
    private Map<String, Topic> topicsMap;
    
    private FAQTopicsWidget()
    {
        manageTopicsPanel = new FlowPanel();

        errorAlert = new Alert();   
        successAlert = new Alert(); 
        warningAlert = new Alert(); 
        pageControlsPanel = new FlowPanel();
        topicsPanel = new FlowPanel();
        
        search = new TextBox();
        
        faqService = GWT.create(FAQService.class);
        
        topics = new ArrayList<Topic>(); 
        allMatchingTopics = new ArrayList<Topic>();
        
        dtf = DateTimeFormat.getFormat("yyyy-MM-dd");   
        tz = TimeZone.createTimeZone(0);    
        
        topicsMap = new HashMap<String, Topic>();
        
        // The order of the add calls below fixes the layout: alerts on top, then the controls row,
        // then the list.
        manageTopicsPanel.addStyleName("contentPanel");
        
        errorAlert.setType(AlertType.ERROR);
        errorAlert.setVisible(false);
        errorAlert.setClose(false);
        manageTopicsPanel.add(errorAlert);

        successAlert.setType(AlertType.SUCCESS);
        successAlert.setVisible(false);
        successAlert.setClose(false);
        manageTopicsPanel.add(successAlert);
        
        warningAlert.setType(AlertType.WARNING);
        warningAlert.setVisible(false);
        warningAlert.setClose(false);
        manageTopicsPanel.add(warningAlert);
        
        manageTopicsPanel.add(pageControlsPanel);
        manageTopicsPanel.add(topicsPanel);
        
        pageControlsPanel.addStyleName("row");
        pageControlsPanel.addStyleName("page-controls");
    }   
    
    public static final FAQTopicsWidget getInstance() {

        // Lazy creation on first use; later calls return the same widget and its cached state.
        if (instance == null) {

            instance = new FAQTopicsWidget();

        }

        return instance;
    }
    
    /**
     * Resets the visible state and the search text so the next reload lists every topic; the
     * cached topic lists and map are left as they are.
     */
    @Override
    public void clear() 
    {        
        errorAlert.setVisible(false);
        successAlert.setVisible(false);
        warningAlert.setVisible(false);
        topicsPanel.clear();
        pageControlsPanel.clear();
        search.setValue("");
    }

    /**
     * Rebuilds the menu bar from scratch on every call, with a new search form and New Topic
     * button, then fetches topics with all alerts cleared and no message.
     */
    @Override
    public void reload() 
    {
        // Emptied first so widgets placed by another screen or an earlier reload do not pile up.
        Admin.menuBar.clear();
        Admin.menuBar.add(new HTML("<div class=\"sidebar-toggler visible-xs\"><i class=\"ion-navicon\"></i></div>"));
        Admin.menuBar.add(new HTML("<div class=\"page-title\" id=\"pageTitle\">FAQ Topics</div>"));
        
        final Form searchForm = new Form();
        searchForm.addStyleName("search");

        search.setPlaceholder("Search topics (name, description)...");
        searchForm.add(search);
        
        final SubmitButton submitSearchButton = new SubmitButton();
        searchForm.add(submitSearchButton);
        searchForm.addSubmitHandler(new Form.SubmitHandler() {

            @Override
            public void onSubmit(Form.SubmitEvent event) 
            {  
                errorAlert.setVisible(false);
                successAlert.setVisible(false);
                warningAlert.setVisible(false);
                
                // Case-insensitive substring match of the trimmed search on name or description;
                // for example " Billing " matches a topic named "billing faq", while an empty or
                // all-space value keeps every cached topic.
                getInstance().allMatchingTopics.clear();
                
                if(search.getValue() == null || search.getValue().trim().equals("")) 
                    getInstance().allMatchingTopics.addAll(topics);
                else
                {
                    for(Topic topic : topics)
                        if(topic.getTopicName().toLowerCase().contains(search.getValue().trim().toLowerCase())
                           || topic.getTopicDescription().toLowerCase().contains(search.getValue().trim().toLowerCase())
                          )
                            allMatchingTopics.add(topic);
                }
                
                // Filtering is purely local, so only the list and controls are redrawn and no
                // request is made.
                updateContents(allMatchingTopics);
                updateControls();
            }
            
        });
        
        Admin.menuBar.add(searchForm);
        
        final Button addNewTopic = new Button();
        addNewTopic.setText("New Topic");
        addNewTopic.setType(ButtonType.SUCCESS);
        addNewTopic.addStyleName("pull-right");
        addNewTopic.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) 
            {
                errorAlert.setVisible(false);
                successAlert.setVisible(false);                
                warningAlert.setVisible(false);
                
                // Passes null instead of an existing topic as the edit handler does; on save the
                // list is refetched with a success message.
                TopicFormModal topicFormModal = new TopicFormModal(null);
                TopicFormModal.TopicFormListener topicFormListener = new TopicFormModal.TopicFormListener() {

                    @Override
                    public void onSaved() 
                    {
                        updateTopics(false, "Topic saved successfully");  
                    }
                    
                };
                
                topicFormModal.setTopicFormListener(topicFormListener);
                topicFormModal.show();
            }
        });
        Admin.menuBar.add(addNewTopic);    
        
        updateTopics(true, null);
    }   
    
    /**
     * Fetches all topics and redraws the screen. clearAlerts hides every alert once the data
     * arrives; a non-null successMessage is then shown, so the two can be combined.
     */
    private void updateTopics(final boolean clearAlerts, final String successMessage)
    {
        // Each call creates its own overlay and removes exactly that one in both callbacks, so
        // overlapping fetches do not strip each other's overlay.
        final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
        manageTopicsPanel.addStyleName("loading-big");
        manageTopicsPanel.add(loadingWheel);
        
        faqService.getTopics(new AsyncCallback<List<Topic>>() {

            @Override
            public void onFailure(Throwable caught) 
            {
                // On failure the previously rendered list stays on screen and only the error alert
                // is left visible.
                manageTopicsPanel.removeStyleName("loading-big");
                manageTopicsPanel.remove(loadingWheel); 
                successAlert.setVisible(false);
                warningAlert.setVisible(false);
                errorAlert.setText("System error retrieving topics");
                errorAlert.setVisible(true);
            }

            @Override
            public void onSuccess(List<Topic> topics) 
            {            
                // Keys are built by string concatenation of the id, the same text written as the
                // prefix of the element ids in updateContents, so lookups from split DOM ids
                // match; a repeated id keeps the later topic.
                topicsMap.clear();
                // The parameter topics hides the field of the same name, which is why the field is
                // reached below through getInstance() and FAQTopicsWidget.this.
                for(Topic topic : topics) 
                    topicsMap.put(topic.getId()+"", topic);
                
                if(clearAlerts)
                {
                    errorAlert.setVisible(false);
                    successAlert.setVisible(false);                
                    warningAlert.setVisible(false);
                }
                
                // Runs after the optional clearing, so the message stays visible even when
                // clearAlerts is true.
                if(successMessage != null)
                {
                    successAlert.setText(successMessage);
                    successAlert.setVisible(true);
                }
                
                manageTopicsPanel.removeStyleName("loading-big");
                manageTopicsPanel.remove(loadingWheel);               
                
                // The server list is copied into the field's own list rather than kept by
                // reference.
                getInstance().topics.clear();
                getInstance().topics.addAll(topics);
                
                getInstance().allMatchingTopics.clear();
                // Same filter as the search form, repeated so a search typed before an edit,
                // delete or reorder still applies to the refreshed data.
                if(search.getValue() == null || search.getValue().trim().equals("")) 
                    getInstance().allMatchingTopics.addAll(FAQTopicsWidget.this.topics);
                else
                {
                    for(Topic topic : FAQTopicsWidget.this.topics)
                        if(topic.getTopicName().toLowerCase().contains(search.getValue().trim().toLowerCase())
                           || topic.getTopicDescription().toLowerCase().contains(search.getValue().trim().toLowerCase())
                          )
                            allMatchingTopics.add(topic);
                }
                
                updateControls();
                updateContents(allMatchingTopics);
            }
            
        });

    }

    @Override
    public void setToken(String token) 
    {   
    }

    @Override
    public void afterAdditionToRootPanel() 
    {
    }
    
    /**
     * Rebuilds the Bulk Actions dropdown. Each entry reads the checked boxes from the DOM at click
     * time and either calls its action or, with nothing checked, shows a warning without
     * contacting the server.
     */
    public void updateControls()
    {
        pageControlsPanel.clear();
        
        FlowPanel filters = new FlowPanel();
        filters.addStyleName("col-md-12");
        filters.addStyleName("filters");
        pageControlsPanel.add(filters);
        
        FlowPanel actions = new FlowPanel();
        actions.addStyleName("show-options");
        filters.add(actions);
        
        DropdownButton bulkActions = new DropdownButton();
        bulkActions.setText("Bulk Actions");
        bulkActions.setType(ButtonType.DEFAULT);
        
        NavLink deleteButton = new NavLink("Delete");
        deleteButton.addClickHandler(new ClickHandler() 
        {
            @Override
            public void onClick(ClickEvent event) 
            {    
                errorAlert.setVisible(false);
                successAlert.setVisible(false);                
                warningAlert.setVisible(false);
                // Only rows currently rendered can be checked, so a bulk action covers at most the
                // topics matching the active search.
                List<String> topicIds = getCheckedTopics();               
                if(!topicIds.isEmpty()) deleteTopics(topicIds);
                else
                {
                    warningAlert.setText("You haven't selected any topics");
                    warningAlert.setVisible(true);
                }                
            }
        });
        bulkActions.add(deleteButton);
        
        NavLink weightOrderButton = new NavLink("Order Questions By Weight");
        weightOrderButton.addClickHandler(new ClickHandler() 
        {
            @Override
            public void onClick(ClickEvent event) 
            {    
                errorAlert.setVisible(false);
                successAlert.setVisible(false); 
                warningAlert.setVisible(false);
                List<String> topicIds = getCheckedTopics();               
                if(!topicIds.isEmpty()) weightOrderTopicQuestions(topicIds);
                else
                {
                    warningAlert.setText("You haven't selected any topics");
                    warningAlert.setVisible(true);
                }                
            }
        });
        bulkActions.add(weightOrderButton);
        

        NavLink hitCountOrderButton = new NavLink("Order Questions By Hit Count");
        hitCountOrderButton.addClickHandler(new ClickHandler() 
        {
            @Override
            public void onClick(ClickEvent event) 
            {    
                errorAlert.setVisible(false);
                successAlert.setVisible(false);                
                warningAlert.setVisible(false);
                List<String> topicIds = getCheckedTopics();               
                if(!topicIds.isEmpty()) hitCountOrderTopicQuestions(topicIds);
                else
                {
                    warningAlert.setText("You haven't selected any topics");
                    warningAlert.setVisible(true);
                }                
            }
        });
        bulkActions.add(hitCountOrderButton);
        
        
        actions.add(bulkActions);
    }
    
    
    /**
     * Builds the whole list as one HTML string and replaces the panel contents. With an empty list
     * the header row and its select-all box still render, followed by a "No topics found" row.
     */
    public void updateContents(List<Topic> topics)
    {
        topicsPanel.clear();
        
        String contents = "<div class=\"row users-list\">";
        
        contents += "<div class=\"col-md-12\">";

        // headers
        contents += "<div class=\"row headers\">"
                                + "<div class=\"col-sm-1 header select-users\"><input id=\"allTopicsCheckbox\" type=\"checkbox\"></div>"
                                + "<div class=\"col-sm-1 header hidden-xs\"><label><a href=\"#\">Date</a></label></div>"
                                + "<div class=\"col-sm-2 header hidden-xs\"><label><a href=\"#\">Name</a></label></div>"
                                + "<div class=\"col-sm-4 header hidden-xs\"><label><a href=\"#\">Description</a></label></div>"
                                + "<div class=\"col-sm-1 header hidden-xs\"><label><a href=\"#\">Weight</a></label></div>"
                                + "<div class=\"col-sm-2 header hidden-xs\"><label><a href=\"#\">Questions Order</a></label></div>"
                                + "<div class=\"col-sm-1 header hidden-xs\"><label><a href=\"#\">Actions</a></label></div>"
                            + "</div>";

        if(topics.size() == 0)
            contents += "<div class=\"row user\"><div class=\"col-md-12\"><div class=\"alert alert-warning\">No topics found</div></div></div>";
        else
        {
            for(Topic topic : topics)
            {
                // Each row gets ids "<id>#checkBox", "<id>#edit" and "<id>#delete". Name and
                // description are HTML-escaped, and String.valueOf turns a null into the text
                // "null". Weight is rounded to two decimals, for example 3.14159 becomes
                // Math.round(314.159) = 314, then 314.0 / 100 = 3.14. Question order is inserted
                // as is.
                contents += "<div class=\"row user\">"
                                + "<div class=\"col-sm-1 avatar\">"
                                    + "<input id=\""+topic.getId()+"#checkBox\" class=\"checkBox\" type=\"checkbox\" name=\"select-user\">"                               
                                + "</div>"
                                + "<div class=\"col-sm-1\"><div class=\"date\" href=\"#\">"+dtf.format(topic.getDate(), tz)+"</div></div>"
                                + "<div class=\"col-sm-2\"><div class=\"name\" href=\"#\">"+SafeHtmlUtils.htmlEscape(String.valueOf(topic.getTopicName()))+"</div></div>"
                                + "<div class=\"col-sm-4\"><div class=\"description\" href=\"#\">"+SafeHtmlUtils.htmlEscape(String.valueOf(topic.getTopicDescription()))+"</div></div>"
                                + "<div class=\"col-sm-1\"><div class=\"weight\" href=\"#\">"+((double) Math.round(topic.getWeight()*100))/100+"</div></div>"
                                + "<div class=\"col-sm-2\"><div class=\"questionsOrder\" href=\"#\">"+topic.getQuestionOrder()+"</div></div>"
                                + "<div class=\"col-sm-1\">"
                                    + "<div class=\"actions\" href=\"#\">"
                                    + "<input id=\""+topic.getId()+"#edit\" type=\"image\" title=\"Edit\" src=\"imgs/icn_edit.png\" class=\"edit\">"
                                    + "<input id=\""+topic.getId()+"#delete\" type=\"image\" title=\"Delete\" src=\"imgs/icn_trash.png\" class=\"delete\">"
                                    + "</div>"
                                + "</div>"
                            + "</div>";
            }
        }

        contents += "</div>";
        
        contents += "</div>";
        
        // The handlers are bound only after the new HTML is in the panel, because GQuery selects
        // from the live document; each redraw replaces the elements, so the handlers must be bound
        // again every time.
        HTML topicsList = new HTML();
        topicsList.setHTML(contents);
        topicsPanel.add(topicsList);        
        
        addWidgetHandlers();
    }
    
    public Widget asWidget()
    {
        return manageTopicsPanel;
    }
    
    /**
     * Binds the select-all box, the per-row delete and edit inputs; called after every redraw by
     * updateContents.
     */
    public void addWidgetHandlers()
    {
        // Copies the header box's checked state onto every row checkbox, whether that checks or
        // unchecks them all.
        GQuery.$("#allTopicsCheckbox").click(new Function() {
            public boolean f(Event e) 
            {   
                InputElement allTopics = Document.get().getElementById("allTopicsCheckbox").cast();
                NodeList<Element> checkBoxes = GQuery.$(".checkBox").get();
                
                if(allTopics.isChecked()) // check all checkboxes
                {
                    for(int i=0; i<checkBoxes.getLength(); i++)
                    {
                        InputElement checkBox = checkBoxes.getItem(i).cast();
                        checkBox.setChecked(true);
                    }
                }
                else // uncheck all checkboxes
                {
                    for(int i=0; i<checkBoxes.getLength(); i++)
                    {
                        InputElement checkBox = checkBoxes.getItem(i).cast();
                        checkBox.setChecked(false);
                    }
                }
                
                // Returning true keeps GQuery from cancelling the click, so the header checkbox's
                // own toggle stands.
                return true;
            }
        });
        
        GQuery.$(".delete").click(new Function() {
            public boolean f(Event e) 
            {
                errorAlert.setVisible(false);
                successAlert.setVisible(false);               
                warningAlert.setVisible(false);
                
                // An id such as "42#delete" splits into "42"; the single id is wrapped in a list
                // so a row delete goes through the same confirmation and service call as a bulk
                // delete.
                String idParts[] = GQuery.$(e).get(0).getId().split("#");
                List<String> topicIds = new ArrayList<String>();
                topicIds.add(idParts[0]);                
                deleteTopics(topicIds);                             
                return true;
            }
        });
        
        GQuery.$(".edit").click(new Function() {
            public boolean f(Event e) 
            {
                errorAlert.setVisible(false);
                successAlert.setVisible(false);                
                warningAlert.setVisible(false);
                
                String idParts[] = GQuery.$(e).get(0).getId().split("#");
                String topicId = idParts[0];  
                
                // Looks the topic up in the map from the latest fetch by the id prefix of the
                // clicked element; on save the list is refetched with an update message.
                TopicFormModal topicFormModal = new TopicFormModal(topicsMap.get(topicId));
                TopicFormModal.TopicFormListener topicFormListener = new TopicFormModal.TopicFormListener() 
                {
                    @Override
                    public void onSaved() 
                    {
                        updateTopics(false, "Topic updated successfully");  
                    }
                    
                };
                
                topicFormModal.setTopicFormListener(topicFormListener);
                topicFormModal.show();
                return true;
            }
        });
    }
    
    /**
     * Collects the id prefix of each checked row checkbox in document order; returns an empty list
     * when none is checked, which the callers turn into a warning.
     */
    private List<String> getCheckedTopics()
    {
        List<String> topicIds = new ArrayList<String>();
        
        NodeList<Element> checkBoxes = GQuery.$(".checkBox").get();
        for(int i=0; i<checkBoxes.getLength(); i++)
        {
            InputElement checkBox = checkBoxes.getItem(i).cast();
            if(checkBox.isChecked())
            {
                String idParts[] = checkBox.getId().split("#");
                topicIds.add(idParts[0]);
            }
        }
        
       return topicIds;
    }
    
    /**
     * Asks the service to order the questions of the given topics by weight, with a loading
     * overlay shown meanwhile; success triggers a full refetch with a success message.
     */
    private void weightOrderTopicQuestions(List<String> topicIds)
    {
        final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
        manageTopicsPanel.addStyleName("loading-big");
        manageTopicsPanel.add(loadingWheel);
        
        faqService.setWeightQuestionOrder(topicIds, new AsyncCallback<Void>() {
            
            @Override
            public void onFailure(Throwable caught) 
            {
                manageTopicsPanel.removeStyleName("loading-big");
                manageTopicsPanel.remove(loadingWheel);
                // The other alerts were already hidden by the menu click, so only the error shows
                // and the list keeps its last contents.
                errorAlert.setText("Failed to set the weight as the order of questions for the selected topic(s)");
                errorAlert.setVisible(true);
            }
            
            @Override
            public void onSuccess(Void result) 
            {
                // This overlay is removed before updateTopics adds its own, so the two never
                // stack.
                manageTopicsPanel.removeStyleName("loading-big");
                manageTopicsPanel.remove(loadingWheel);
                updateTopics(false, "Topic(s) updated successfully");            }
        });
        
    }
    
    /**
     * Same flow as weightOrderTopicQuestions, but orders the questions of the given topics by hit
     * count.
     */
    private void hitCountOrderTopicQuestions(List<String> topicIds)
    {
        final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
        manageTopicsPanel.addStyleName("loading-big");
        manageTopicsPanel.add(loadingWheel);
        
        faqService.setHitCountQuestionOrder(topicIds, new AsyncCallback<Void>() {
            
            @Override
            public void onFailure(Throwable caught) 
            {
                manageTopicsPanel.removeStyleName("loading-big");
                manageTopicsPanel.remove(loadingWheel);
                errorAlert.setText("Failed to set the hit count as the order of questions for the selected topic(s)");
                errorAlert.setVisible(true);
            }
            
            @Override
            public void onSuccess(Void result) 
            {
                manageTopicsPanel.removeStyleName("loading-big");
                manageTopicsPanel.remove(loadingWheel);
                updateTopics(false, "Topic(s) updated successfully");
            }
        });
    }
    
    /**
     * Shows a confirmation dialog; the service deletion runs only from the confirm button. Both
     * buttons hide the dialog and detach it, so dialogs created by repeated calls do not
     * accumulate in the page.
     */
    private void deleteTopics(final List<String> topicIds)
    {
        final Modal deleteConfirmationPopup = new Modal();
        deleteConfirmationPopup.addStyleName("confirmationModal");
        deleteConfirmationPopup.setAnimation(true);
        // With a static backdrop, clicking outside the dialog does not close it, leaving the two
        // buttons as the only way out.
        deleteConfirmationPopup.setBackdrop(BackdropType.STATIC);
        deleteConfirmationPopup.setTitle("Delete Confirmation");
        
        HTML message = new HTML("Are you sure you want to delete the selected topic(s)?");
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
            public void onClick(ClickEvent event) 
            {
                deleteConfirmationPopup.hide();
                deleteConfirmationPopup.removeFromParent();                
            }
        });
        actionButtons.add(no);
        
        Button yes = new Button("Yes, delete them");
        yes.setType(ButtonType.DANGER);
        yes.addClickHandler(new ClickHandler() {
            
            @Override
            public void onClick(ClickEvent event) 
            {
                deleteConfirmationPopup.hide();
                deleteConfirmationPopup.removeFromParent();
                
                final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
                manageTopicsPanel.addStyleName("loading-big");
                manageTopicsPanel.add(loadingWheel);
                
                // Sends the same id list the dialog was opened with; the final list and map are
                // replaced only by the refetch on success.
                faqService.deleteTopics(topicIds, new AsyncCallback<Void>() {
                    
                    @Override
                    public void onFailure(Throwable caught) 
                    {
                        manageTopicsPanel.removeStyleName("loading-big");
                        manageTopicsPanel.remove(loadingWheel);
                        errorAlert.setText("Failed to delete the selected topic(s)");
                        errorAlert.setVisible(true);
                    }
                    
                    @Override
                    public void onSuccess(Void result) 
                    {
                        manageTopicsPanel.removeStyleName("loading-big");
                        manageTopicsPanel.remove(loadingWheel);
                        updateTopics(false, "Topic(s) deleted successfully");
                    }
                });
                
            }
        });
        actionButtons.add(yes);
        
        // Shown last, once the message, footer and both buttons are attached.
        deleteConfirmationPopup.show();
    }
}
