/*
 * Admin page that lists FAQ questions, lets an administrator filter them by topic, by search text
 * and by active state, and runs create, edit, activate, deactivate and delete actions through the
 * asynchronous FAQ service. reload builds the menu bar and fetches topics. Once the topics arrive,
 * updateQuestions fetches the questions for the selected topic and rebuilds the cached lists.
 * updateControls then redraws the filter links and bulk actions, and updateContents renders the
 * table as one HTML string. addWidgetHandlers wires the row buttons after each render, and every
 * successful action calls updateQuestions again with the current topic so lists, counts and table
 * stay in step.
 */
package eu.bratavex.client.adminpanel;

import static com.google.gwt.query.client.GQuery.$;

import com.github.gwtbootstrap.client.ui.Alert;
import com.github.gwtbootstrap.client.ui.Button;
import com.github.gwtbootstrap.client.ui.DropdownButton;
import com.github.gwtbootstrap.client.ui.Form;
import com.github.gwtbootstrap.client.ui.ListBox;
import com.github.gwtbootstrap.client.ui.Modal;
import com.github.gwtbootstrap.client.ui.ModalFooter;
import com.github.gwtbootstrap.client.ui.NavLink;
import com.github.gwtbootstrap.client.ui.SubmitButton;
import com.github.gwtbootstrap.client.ui.TextBox;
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
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import eu.bratavex.client.Admin;
import eu.bratavex.client.AdminWidget;
import eu.bratavex.espas.gui.client.FAQService;
import eu.bratavex.espas.gui.client.FAQServiceAsync;
import eu.bratavex.espas.gui.shared.Question;
import eu.bratavex.espas.gui.shared.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared page object behind AdminWidget; its fields hold both the widgets and the cached question
 * data that the asynchronous callbacks read and rebuild.
 */
public class FAQQuestionsWidget implements AdminWidget{
	/**
	 * Created on the first getInstance call. Because the constructor is private,
	 * FAQQuestionsWidget.getInstance() inside instance code returns this same object, so those
	 * calls and the bare field names reach the same lists.
	 */
	private static FAQQuestionsWidget instance = null;
	/**
	 * Root panel returned by asWidget. It holds the three alerts, then the filter controls, then
	 * the question table, and for the length of each service call a loading overlay.
	 */
	private FlowPanel manageQuestionsPanel = new FlowPanel();
	private Alert errorAlert = new Alert();
	private Alert successAlert = new Alert();
	private Alert warningAlert = new Alert();
	private FlowPanel pageControlsPanel = new FlowPanel();
	private	FlowPanel questionsPanel = new FlowPanel();
	private TextBox search = new TextBox();
	/**
	 * GWT.create builds the client proxy; each call on it returns at once and reports later
	 * through the AsyncCallback it is given.
	 */
	private FAQServiceAsync faqService = GWT.create(FAQService.class);
	/**
	 * questions holds every question from the last fetch. activeQuestions and inactiveQuestions
	 * split it by isActive(). The three *MatchingQuestions lists are the same split after the
	 * search text is applied. They are always rebuilt together so the filter link counts agree
	 * with the rows shown.
	 */
	private List<Question> questions = new ArrayList<Question>();
	private List<Question> activeQuestions = new ArrayList<Question>();
	private List<Question> inactiveQuestions = new ArrayList<Question>();
	private List<Question> allMatchingQuestions = new ArrayList<Question>();
	private List<Question> activeMatchingQuestions = new ArrayList<Question>();
	private List<Question> inactiveMatchingQuestions = new ArrayList<Question>();
	/**
	 * Topics from the last getTopics call, passed to QuestionFormModal so new and edited questions
	 * can choose a topic.
	 */
	private List<Topic> topicsList = new ArrayList<Topic>();
	/**
	 * Topic filter. Its first entry has the value noneSelected, which every caller turns into a
	 * null topic id; the other entries carry a topic id as a string.
	 */
	private ListBox topicsListBox = new ListBox();
	/**
	 * Kept so reload can remove the previous change handler before adding a new one, which leaves
	 * exactly one handler on the shared list box.
	 */
	private HandlerRegistration topicsListBoxHandler;
	/**
	 * Dates render as year-month-day. tz is a zero-minute offset, so a question's date is shown in
	 * UTC rather than the browser's own zone.
	 */
	private DateTimeFormat dtf = DateTimeFormat.getFormat("yyyy-MM-dd");
	private TimeZone tz = TimeZone.createTimeZone(0);
	/**
	 * Maps the id string, the same text used as the prefix of each row's element ids, to the
	 * Question from the last fetch; the edit button uses it to fill the form.
	 */
	private Map<String,Question> questionMap = new HashMap<String,Question>();
	
	/**
	 * Builds the fixed layout once: three alerts, hidden and without close buttons, above the
	 * controls panel and the table panel. The order of the add calls sets their order on the page.
	 */
	private FAQQuestionsWidget(){
		manageQuestionsPanel.addStyleName("contentPanel");
		
		errorAlert.setType(AlertType.ERROR);
		errorAlert.setVisible(false);
		errorAlert.setClose(false);
		manageQuestionsPanel.add(errorAlert);
		
		successAlert.setType(AlertType.SUCCESS);
		successAlert.setVisible(false);
		successAlert.setClose(false);
		manageQuestionsPanel.add(successAlert);
		
		warningAlert.setType(AlertType.WARNING);
		warningAlert.setVisible(false);
		warningAlert.setClose(false);
		manageQuestionsPanel.add(warningAlert);
		
		manageQuestionsPanel.add(pageControlsPanel);
		manageQuestionsPanel.add(questionsPanel);
		
		pageControlsPanel.addStyleName("row");
		pageControlsPanel.addStyleName("page-controls");
	}
	
	public static final FAQQuestionsWidget getInstance(){
		if(instance == null){
			instance = new FAQQuestionsWidget();
		}
		return instance; 
	}
	
	/**
	 * Resets the view and filters: hides the alerts, empties both panels, blanks the search box
	 * and drops the topics. The topic callback in reload appends to topicsList and topicsListBox,
	 * so they must be emptied here first.
	 */
	@Override
	public void clear() {
		errorAlert.setVisible(false);
		successAlert.setVisible(false);
		warningAlert.setVisible(false);
		questionsPanel.clear();
		pageControlsPanel.clear();
		search.setValue("");
		topicsList.clear();
		topicsListBox.clear();
	}
	
	/**
	 * Rebuilds the menu bar with the title, search form and New Question button, then starts the
	 * topic fetch. Questions are requested only inside the topic callback, so topicsList and the
	 * list box are filled before the first question table is drawn.
	 */
	@Override
	public void reload() {
		Admin.menuBar.clear();
		Admin.menuBar.add(new HTML("<div class=\"sidebar-toggler visible-xs\"><i class=\"ion-navicon\"></i></div>"));
		Admin.menuBar.add(new HTML("<div class=\"page-title\" id=\"pageTitle\">Questions</div>"));
		
		AsyncCallback<List<Topic>> callback = new AsyncCallback<List<Topic>>() {
			@Override
			public void onFailure(Throwable caught){
				errorAlert.setText("System error retrieving topics");
				errorAlert.setVisible(true);
			}
			
			@Override
			public void onSuccess(List<Topic> topics){

				topicsList.addAll(topics);

				// The placeholder is added first, so it is the selected entry until the user picks
				// a topic, which matches the null-topic fetch at the end of this callback.
				topicsListBox.addItem("-- none selected --", "noneSelected");

				for(Topic topic : topicsList){
					// getId() + "" turns the id into the string value that later goes directly to
					// getQuestions as the topic id.
					topicsListBox.addItem(topic.getTopicName(), topic.getId()+"");
				}

				topicsListBox.setAlternateSize(AlternateSize.XXLARGE);
				if(topicsListBoxHandler != null){
					topicsListBoxHandler.removeHandler();
				}
				topicsListBoxHandler = topicsListBox.addChangeHandler(new ChangeHandler(){
					@Override
					public void onChange(ChangeEvent event){
						// A topic change refetches with the alerts cleared. The placeholder maps
						// to a null topic id. The search text stays in the box and updateQuestions
						// applies it again.
						if(topicsListBox.getValue().equals("noneSelected")){
							updateQuestions(true, null, null);
						} else {
							updateQuestions(true, null, topicsListBox.getValue());
						}
					}
				});

				// First fetch uses no topic and clears the alerts. updateControls runs now, before
				// the questions arrive, so the topic filter appears at once; updateQuestions
				// redraws the controls with fresh counts when its call returns.
				updateQuestions(true, null, null);
				updateControls();
			}
		};
		faqService.getTopics(callback);
    	
		// The form's submit filters the cached questions in the browser only; no service call is
		// made, so the results reflect the last fetch.
		Form searchForm = new Form();
		searchForm.addStyleName("search");
		search.setPlaceholder("Search questions (question, answer)...");
		searchForm.add(search);
		SubmitButton submitSearchButton = new SubmitButton();
		searchForm.add(submitSearchButton);
		searchForm.addSubmitHandler(new Form.SubmitHandler(){
			@Override
			public void onSubmit(Form.SubmitEvent event) {
				// A blank or whitespace-only search restores the full active and inactive split.
				// Otherwise each question is kept when the trimmed text occurs in its question or
				// answer, ignoring case.
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				
				FAQQuestionsWidget.getInstance().allMatchingQuestions.clear();
				FAQQuestionsWidget.getInstance().activeMatchingQuestions.clear();
				FAQQuestionsWidget.getInstance().inactiveMatchingQuestions.clear();

				if(search.getValue() != null && !search.getValue().trim().equals("")){
					for(Question question : questions){
						// For example, a search of " Login " is trimmed to "login" and matches
						// "How do I LOGIN?" but not "Log in here".
						if(question.getQuestion().toLowerCase().contains(search.getValue().trim().toLowerCase()) 
								|| 
							question.getAnswer().toLowerCase().contains(search.getValue().trim().toLowerCase())){
							allMatchingQuestions.add(question);
							if(question.isActive()){
								activeMatchingQuestions.add(question);
							}else{
								inactiveMatchingQuestions.add(question);
							}
						}
					}
				}else{
					allMatchingQuestions.addAll(questions);
					activeMatchingQuestions.addAll(activeQuestions);
					inactiveMatchingQuestions.addAll(inactiveQuestions);
				}
				
				// The table shows all matches, and updateControls rebuilds the links so their
				// counts come from the lists just refilled.
				updateContents(allMatchingQuestions);
				updateControls();
			}
		});
		
		Admin.menuBar.add(searchForm);
		
		// Button that opens an empty question form.
		Button addNewQuestion = new Button();
		addNewQuestion.setText("New Question");
		addNewQuestion.setType(ButtonType.SUCCESS);
		addNewQuestion.addStyleName("pull-right");
		addNewQuestion.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event){
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				
				// A null question opens a blank form for a new entry. After a save the listener
				// refetches with the current topic filter and passes false for clearAlerts, so the
				// success message is what the user sees.
				QuestionFormModal questionFormModal = new QuestionFormModal(null, topicsList);
	        	QuestionFormModal.QuestionFormListener questionFormListener = new QuestionFormModal.QuestionFormListener(){
					@Override
					public void onSaved(){
						if(topicsListBox.getValue().equals("noneSelected")){
							updateQuestions(false, "Question saved successfully", null);
						} else {
							updateQuestions(false, "Question saved successfully", topicsListBox.getValue());
						}
					}
	        	};
	        	questionFormModal.setQuestionFormListener(questionFormListener);
	        	questionFormModal.show();
			}
		});
		Admin.menuBar.add(addNewQuestion);
	}

	/**
	 * Fetches the questions for topicId, which is null when no topic is selected, and rebuilds
	 * every cached list and the view. clearAlerts hides all alerts before the optional
	 * successMessage is shown, so a message still appears even when clearAlerts is true. A loading
	 * overlay covers the panel until the call returns and is removed on both success and failure.
	 */
	private void updateQuestions(final boolean clearAlerts, final String successMessage, String topicId){
		final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
    	manageQuestionsPanel.addStyleName("loading-big");
    	manageQuestionsPanel.add(loadingWheel);
		AsyncCallback<List<Question>> callback = new AsyncCallback<List<Question>>() {
			@Override
			public void onFailure(Throwable caught) {
				manageQuestionsPanel.removeStyleName("loading-big");
				manageQuestionsPanel.remove(loadingWheel);
            	// Only the success and warning alerts are hidden here, because the error alert
            	// takes their place.
            	successAlert.setVisible(false);
    			warningAlert.setVisible(false);
        		errorAlert.setText("System error retrieving questions");
        		errorAlert.setVisible(true);
			}
			
			@Override
			public void onSuccess(List<Question> questionsList) {
				// questionMap is rebuilt from scratch so that ids of questions no longer returned
				// are not found by the edit lookup.
				questionMap.clear();
				for(Question question: questionsList){
					questionMap.put(question.getId()+"", question);
				}
        		
				if(clearAlerts) {
					errorAlert.setVisible(false);
					successAlert.setVisible(false);
					warningAlert.setVisible(false);
				}
				
				if(successMessage != null) {
					successAlert.setText(successMessage);
					successAlert.setVisible(true);
				}
				
				manageQuestionsPanel.removeStyleName("loading-big");
				manageQuestionsPanel.remove(loadingWheel);
				
				// questions is emptied and refilled before the derived lists are cleared and
				// rebuilt. The empty-search branch below copies questions, so this order matters.
				FAQQuestionsWidget.getInstance().questions.clear();
				FAQQuestionsWidget.getInstance().questions.addAll(questionsList);
				FAQQuestionsWidget.getInstance().allMatchingQuestions.clear();
				FAQQuestionsWidget.getInstance().activeQuestions.clear();
				FAQQuestionsWidget.getInstance().inactiveQuestions.clear();
				FAQQuestionsWidget.getInstance().activeMatchingQuestions.clear();
				FAQQuestionsWidget.getInstance().inactiveMatchingQuestions.clear();
				
				// The split by isActive() is made over the whole result, apart from the search,
				// and is reused when the search box is empty.
				for(Question question : questionsList){
					if(question.isActive()){
						activeQuestions.add(question);
					}else{
						inactiveQuestions.add(question);
					}
				}
				
				// The current search text is applied again, with the same case-insensitive test as
				// the search form, so a refetch after a save, an action or a topic change keeps
				// the user's filter.
				if(search.getValue() != null && !search.getValue().trim().equals("")){
					for(Question question : questionsList){
						if(question.getQuestion().toLowerCase().contains(search.getValue().trim().toLowerCase()) 
								|| 
							question.getAnswer().toLowerCase().contains(search.getValue().trim().toLowerCase())){
							allMatchingQuestions.add(question);
							if(question.isActive()){
								activeMatchingQuestions.add(question);
							}else{
								inactiveMatchingQuestions.add(question);
							}
						}
					}
				}else{
					allMatchingQuestions.addAll(questions);
					activeMatchingQuestions.addAll(activeQuestions);
					inactiveMatchingQuestions.addAll(inactiveQuestions);
				}

				// Controls first, then the table. Both read the lists that were just rebuilt, and
				// the table starts on the All view.
				updateControls();
				updateContents(allMatchingQuestions);
			}
		};
		faqService.getQuestions(topicId, callback);
	}

	@Override
	public void setToken(String token){
	}

	@Override
	public void afterAdditionToRootPanel() {
	}
	
	/**
	 * Redraws the filter area with new links and handlers from the current sizes of the
	 * *MatchingQuestions lists, so it must run after those lists change for the counts to be
	 * right. The shared topicsListBox is moved into the new layout, not recreated, so it keeps its
	 * selection and change handler.
	 */
	public void updateControls(){
		pageControlsPanel.clear();
		
		FlowPanel firstRowFilters = new FlowPanel();
		firstRowFilters.addStyleName("col-md-12");
		firstRowFilters.addStyleName("filters");
		firstRowFilters.addStyleName("marginBottom20");
		pageControlsPanel.add(firstRowFilters);
		
		FlowPanel topicsSelection = new FlowPanel();
		topicsSelection.addStyleName("links");
		firstRowFilters.add(topicsSelection);
		Label topicFilterLabel = new Label("Filter by topic:");
		topicFilterLabel.addStyleName("filterLabel");
		topicsSelection.add(topicFilterLabel);
		topicsSelection.add(topicsListBox);
		
		FlowPanel secondRowFilters = new FlowPanel();
		secondRowFilters.addStyleName("col-md-12");
		secondRowFilters.addStyleName("filters");
		pageControlsPanel.add(secondRowFilters);
		
		FlowPanel links = new FlowPanel();
		links.addStyleName("links");
		secondRowFilters.add(links);
		Label filterLabel = new Label("Filter questions:");
		filterLabel.addStyleName("filterLabel");
		links.add(filterLabel);
		// The "All" link starts highlighted, matching the caller's habit of showing
		// allMatchingQuestions after rebuilding controls.
		final Anchor allQuestionsLink = new Anchor("All Questions (" + allMatchingQuestions.size() + ")");
		allQuestionsLink.addStyleName("active"); 
		links.add(allQuestionsLink);
		// For example, with 5 matches of which 3 are active, the links read All Questions (5),
		// Active (3) and Inactive (2).
		final Anchor activeQuestionsLink = new Anchor("Active (" + activeMatchingQuestions.size() + ")");
		links.add(activeQuestionsLink);
		final Anchor inactiveQuestionsLink = new Anchor("Inactive (" + inactiveMatchingQuestions.size() + ")");
		links.add(inactiveQuestionsLink);
		
		// Each link marks itself active, clears the other two and shows its list. The list fields
		// are read when the link is clicked, and they are cleared and refilled in place, so a
		// click always shows the current matches.
		allQuestionsLink.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				allQuestionsLink.addStyleName("active");
				activeQuestionsLink.removeStyleName("active");
				inactiveQuestionsLink.removeStyleName("active");
				updateContents(allMatchingQuestions);
			}
		});
		
		activeQuestionsLink.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				allQuestionsLink.removeStyleName("active");
				activeQuestionsLink.addStyleName("active");
				inactiveQuestionsLink.removeStyleName("active");
				updateContents(activeMatchingQuestions);
			}
		});
		
		inactiveQuestionsLink.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				allQuestionsLink.removeStyleName("active");
				activeQuestionsLink.removeStyleName("active");
				inactiveQuestionsLink.addStyleName("active");
				updateContents(inactiveMatchingQuestions);
			}
		});
		
		FlowPanel actions = new FlowPanel();
		actions.addStyleName("show-options");
		secondRowFilters.add(actions);
		// Each bulk entry hides the alerts, collects the ticked row ids and shows a warning
		// instead of calling the service when nothing is ticked.
		DropdownButton bulkActions = new DropdownButton();
		bulkActions.setText("Bulk Actions");
		bulkActions.setType(ButtonType.DEFAULT);

		NavLink activateButton = new NavLink("Activate");
		activateButton.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event){
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				
				List<String> questionIds = getCheckedQuestions();
				if(!questionIds.isEmpty()) {
					activateQuestions(questionIds);
				} else {
					warningAlert.setText("You haven't selected any questions");
					warningAlert.setVisible(true);
				}
			}
		});
		bulkActions.add(activateButton);
		
		NavLink deactivateButton = new NavLink("Deactivate");
		deactivateButton.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event){
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				
				List<String> questionIds = getCheckedQuestions();
				if(!questionIds.isEmpty()) {
					deactivateQuestions(questionIds);
				} else {
					warningAlert.setText("You haven't selected any questions");
					warningAlert.setVisible(true);
				}
			}
		});
		bulkActions.add(deactivateButton);
		// Delete goes through deleteQuestions, so the bulk delete also asks for confirmation
		// before anything is sent.
		NavLink deleteButton = new NavLink("Delete");
		deleteButton.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event){
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				
				List<String> questionIds = getCheckedQuestions();
				if(!questionIds.isEmpty()) {
					deleteQuestions(questionIds);
				} else {
					warningAlert.setText("You haven't selected any questions");
					warningAlert.setVisible(true);
				}
			}
		});
		bulkActions.add(deleteButton);
		actions.add(bulkActions);
	}
	
	/**
	 * Renders the given list as one HTML string and replaces the table. Each row's checkbox and
	 * buttons get ids of the form id#checkBox, id#edit, id#delete, id#activate or id#deactivate,
	 * and the handlers take the id back as the text before the first #. An empty list renders a
	 * single No questions found row under the headers.
	 */
	public void updateContents(List<Question> questions){
		questionsPanel.clear();
		String contents = "<div class=\"row users-list\">";
		contents += "<div class=\"col-md-12\">";
	    contents += "<div class=\"row headers\">" +
	    				"<div class=\"col-sm-1 header select-users\"><input id=\"allQuestionsCheckbox\" type=\"checkbox\"></div>" +
	    				"<div class=\"col-sm-1 header hidden-xs\"><label><a href=\"#\">Date</a></label></div>" +
	    				"<div class=\"col-sm-2 header hidden-xs\"><label><a href=\"#\">Question</a></label></div>" +
	    				"<div class=\"col-sm-3 header hidden-xs\"><label><a href=\"#\">Answer</a></label></div>" +
	    				"<div class=\"col-sm-1 header hidden-xs\"><label><a href=\"#\">Topic</a></label></div>" +
	    				"<div class=\"col-sm-1 header hidden-xs\"><label><a href=\"#\">Weight</a></label></div>" +
	    				"<div class=\"col-sm-1 header hidden-xs\"><label><a href=\"#\">Hit Count</a></label></div>" +
	    				"<div class=\"col-sm-1 header hidden-xs\"><label><a href=\"#\">Active</a></label></div>" +
	    				"<div class=\"col-sm-1 header hidden-xs\"><label><a href=\"#\">Actions</a></label></div>" +
	    			"</div>";
	    if(questions.size() == 0) {
	        contents += "<div class=\"row user\"><div class=\"col-md-12\"><div class=\"alert alert-warning\">No questions found</div></div></div>";
	    }else {	
		    for(Question question : questions){
		    	// The question text and topic name are escaped. The answer goes through
		    	// SimpleHtmlSanitizer, which keeps a small set of simple formatting tags.
		    	// String.valueOf turns a null text into the word null. The weight is rounded to
		    	// two decimals: 0.456 times 100 is 45.6, which rounds to 46, and 46 / 100.0 gives
		    	// 0.46.
		    	contents += "<div class=\"row user\">" +
	    					"<div class=\"col-sm-1 avatar\"><input id=\"" + question.getId() + "#checkBox" + "\" class=\"checkBox\" type=\"checkbox\" name=\"select-user\"></div>" +
	    					"<div class=\"col-sm-1\"><div class=\"date\" href=\"#\">" + dtf.format(question.getDate(), tz) + "</div></div>" +
	    					"<div class=\"col-sm-2\"><div class=\"question\" href=\"#\">" + SafeHtmlUtils.htmlEscape(String.valueOf(question.getQuestion())) + "</div></div>" +
	    					"<div class=\"col-sm-3\"><div class=\"answer\" href=\"#\">" + SimpleHtmlSanitizer.sanitizeHtml(String.valueOf(question.getAnswer())).asString() + "</div></div>" +
	    					"<div class=\"col-sm-1\"><div class=\"topic\" href=\"#\">" + SafeHtmlUtils.htmlEscape(String.valueOf(question.getTopic().getTopicName())) + "</div></div>" +
	    					"<div class=\"col-sm-1\"><div class=\"weight\" href=\"#\">" + (Math.round(question.getWeight()*100.0f)/100.0) + "</div></div>" +
	    					"<div class=\"col-sm-1\"><div class=\"hitCount\" href=\"#\">" + question.getHitCount() + "</div></div>";
		    	// Active rows get a check icon whose click deactivates, and inactive rows get an x
		    	// icon whose click activates; the class name decides which handler
		    	// addWidgetHandlers attaches.
		    	if(question.isActive()) {
		    		contents += "<div class=\"col-sm-1\"><div class=\"activated\" href=\"#\"><input id=\"" + question.getId() + "#deactivate" + "\" class=\"deactivate\" type=\"image\" src=\"imgs/check-icon.png\" width=20 height=20 title=\"Deactivate\"></div></div>";
		    	} else {
		    		contents += "<div class=\"col-sm-1\"><div class=\"activated\" href=\"#\"><input id=\"" + question.getId() + "#activate" + "\" class=\"activate\" type=\"image\" src=\"imgs/x-icon.png\" width=20 height=20 title=\"Activate\"></div></div>";
		    	}
		    	contents += "<div class=\"col-sm-1\"><div class=\"actions\" href=\"#\"><input id=\"" + question.getId() + "#edit" + "\" type=\"image\" title=\"Edit\" src=\"imgs/icn_edit.png\" class=\"edit\">" +
		    							"<input id=\"" + question.getId() + "#delete" + "\" type=\"image\" title=\"Delete\" src=\"imgs/icn_trash.png\" class=\"delete\"></div></div>" +
	    					"</div>";
		    }
	    }
	    contents += "</div>";
		contents += "</div>";
		
		HTML questionsList = new HTML();
		questionsList.setHTML(contents);
		questionsPanel.add(questionsList);
		// Must run after the HTML is added, since the selectors only find elements already in the
		// document. Elements removed by questionsPanel.clear() take their old handlers with them.
		addWidgetHandlers();
	}
	
	/**
	 * Always the same root panel, so the page keeps its widgets and state between displays.
	 */
	public Widget asWidget(){
		return manageQuestionsPanel;
	}
	
	/**
	 * Attaches gQuery click handlers to the elements now in the document, found by id or class.
	 * Each row handler hides the alerts, takes the question id from the clicked element's id and
	 * sends a one-element list through the same action methods as the bulk menu.
	 */
	public void addWidgetHandlers(){
		$("#allQuestionsCheckbox").click(new Function() {
			public boolean f(Event e) {
				// Copies the header checkbox's state to every row checkbox now rendered, so
				// select-all reaches only the rows of the current filter and search.
				InputElement allQuestions = (InputElement) Document.get().getElementById("allQuestionsCheckbox");
				
				NodeList<Element> checkBoxes = $(".checkBox").get();
				if(allQuestions.isChecked()) {
					for(int i=0; i<checkBoxes.getLength(); i++){
						InputElement checkBox = (InputElement) checkBoxes.getItem(i);
						checkBox.setChecked(true);
					}
				} else {
					for(int i=0; i<checkBoxes.getLength(); i++){
						InputElement checkBox = (InputElement) checkBoxes.getItem(i);
						checkBox.setChecked(false);
					}
				}
				return true;
			}
		});
		
		$(".edit").click(new Function() {
			public boolean f(Event e) {
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				// For example, the id 42#edit splits into 42 and edit, and 42 is the key used with
				// questionMap.
				String[] idParts = $(e).get(0).getId().split("#");
				String questionId = idParts[0];
				
				// questionMap supplies the Question last fetched for this id, so the form opens
				// with that data.
				QuestionFormModal questionFormModal = new QuestionFormModal(questionMap.get(questionId), topicsList);
				QuestionFormModal.QuestionFormListener questionFormListener = new QuestionFormModal.QuestionFormListener(){
					@Override
					public void onSaved(){
						if(topicsListBox.getValue().equals("noneSelected")){
							updateQuestions(false, "Question updated successfully", null);
						} else {
							updateQuestions(false, "Question updated successfully", topicsListBox.getValue());
						}
					}
				};
				questionFormModal.setQuestionFormListener(questionFormListener);
				questionFormModal.show();
				
				return true;
			}
		});
		
		$(".delete").click(new Function() {
			public boolean f(Event e) {
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				
				// Wrapping the single id in a list reuses the bulk path, so deleting one row also
				// asks for confirmation.
				String[] idParts = $(e).get(0).getId().split("#");
				List<String> questionIds = new ArrayList<String>();
				questionIds.add(idParts[0]);
				deleteQuestions(questionIds);
				return true;
			}
		});
		
		$(".activate").click(new Function() {
			public boolean f(Event e) {
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				
				String[] idParts = $(e).get(0).getId().split("#");
				List<String> questionIds = new ArrayList<String>();
				questionIds.add(idParts[0]);
				activateQuestions(questionIds);
				return true;
			}
		});
		
		$(".deactivate").click(new Function() {
			public boolean f(Event e) {
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				
				String[] idParts = $(e).get(0).getId().split("#");
				List<String> questionIds = new ArrayList<String>();
				questionIds.add(idParts[0]);
				deactivateQuestions(questionIds);
				return true;
			}
		});
	}
	
	/**
	 * Reads the ticked checkboxes directly from the DOM, so only rows in the current table count.
	 * Ids come back as strings in page order; ticking 7#checkBox and 12#checkBox gives [7, 12]. No
	 * ticks gives an empty list, which the callers turn into a warning.
	 */
	private List<String> getCheckedQuestions(){
		List<String> questionIds = new ArrayList<String>();
		NodeList<Element> checkBoxes = $(".checkBox").get();
		for(int i=0; i<checkBoxes.getLength(); i++){
			InputElement checkBox = (InputElement) checkBoxes.getItem(i);
			if(checkBox.isChecked()) {
				String[] idParts = checkBox.getId().split("#");
				questionIds.add(idParts[0]);
			}
		}
		return questionIds;
	}
	
	/**
	 * Asks for confirmation in a modal before anything is sent; the service is called only from
	 * the Yes button. The static backdrop keeps clicks outside the modal from closing it.
	 */
	private void deleteQuestions(final List<String> questionIds){
		final Modal deleteConfirmationPopup = new Modal();
		deleteConfirmationPopup.addStyleName("confirmationModal");
		deleteConfirmationPopup.setAnimation(true);
		deleteConfirmationPopup.setBackdrop(BackdropType.STATIC);
		deleteConfirmationPopup.setTitle("Delete Confirmation");
		
		HTML message = new HTML("Are you sure you want to delete the selected question(s)?");
		deleteConfirmationPopup.add(message);
		
		FlowPanel actionButtons = new FlowPanel();
		actionButtons.addStyleName("confirmationModalButtons");
		ModalFooter modalFooter = new ModalFooter();
		modalFooter.add(actionButtons);
		deleteConfirmationPopup.add(modalFooter);
		Button no = new Button("Cancel");
		no.setType(ButtonType.DEFAULT);
		no.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				// A new modal is built on every call, so both buttons hide it and also detach it
				// from the page.
				deleteConfirmationPopup.hide();
				deleteConfirmationPopup.removeFromParent();
			}
		});
		actionButtons.add(no);
		Button yes = new Button("Yes, delete them");
		yes.setType(ButtonType.DANGER);
		yes.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				deleteConfirmationPopup.hide();
				deleteConfirmationPopup.removeFromParent();
				
				// The overlay covers the table while the delete call runs and is removed in both
				// callbacks.
				final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
		    	manageQuestionsPanel.addStyleName("loading-big");
		    	manageQuestionsPanel.add(loadingWheel);
		    	AsyncCallback<Void> callback = new AsyncCallback<Void>(){
					@Override
					public void onFailure(Throwable caught) {
						manageQuestionsPanel.removeStyleName("loading-big");
						manageQuestionsPanel.remove(loadingWheel);
	            		errorAlert.setText("Failed to delete the selected question(s)");
	            		errorAlert.setVisible(true);
					}
			
					@Override
					public void onSuccess(Void result) {
						manageQuestionsPanel.removeStyleName("loading-big");
						manageQuestionsPanel.remove(loadingWheel);
						// The refetch keeps the current topic, with the placeholder mapped to null
						// as in the other refresh paths. Alerts are not cleared, so the success
						// message shows.
						updateQuestions(false, "Question(s) deleted successfully", "noneSelected".equals(topicsListBox.getValue()) ? null : topicsListBox.getValue());
					}
				};
		    	faqService.deleteQuestions(questionIds, callback);	
			}
		});
		actionButtons.add(yes);
		
		deleteConfirmationPopup.show();
	}
	
	/**
	 * Sends the ids to setQuestionsActive behind a loading overlay. On success the list is fetched
	 * again for the current topic so the Active column and the filter counts show the change. On
	 * failure only the error alert is shown and the table is left as it was.
	 */
	private void activateQuestions(final List<String> questionIds){
		final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
    	manageQuestionsPanel.addStyleName("loading-big");
    	manageQuestionsPanel.add(loadingWheel);
		AsyncCallback<Void> callback = new AsyncCallback<Void>(){
			@Override
			public void onFailure(Throwable caught) {
				manageQuestionsPanel.removeStyleName("loading-big");
				manageQuestionsPanel.remove(loadingWheel);
        		errorAlert.setText("Failed to activate the selected question(s)");
        		errorAlert.setVisible(true);
			}
	
			@Override
			public void onSuccess(Void result) {
				// This overlay is removed before updateQuestions adds its own, so only one overlay
				// is on screen during the refetch.
				manageQuestionsPanel.removeStyleName("loading-big");
				manageQuestionsPanel.remove(loadingWheel);
				updateQuestions(false, "Question(s) activated successfully", "noneSelected".equals(topicsListBox.getValue()) ? null : topicsListBox.getValue());
			}
		};
		faqService.setQuestionsActive(questionIds, callback);
	}
	
	/**
	 * Same flow as activateQuestions, using setQuestionsInactive and its own messages.
	 */
	private void deactivateQuestions(final List<String> questionIds){
		final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
    	manageQuestionsPanel.addStyleName("loading-big");
    	manageQuestionsPanel.add(loadingWheel);
		AsyncCallback<Void> callback = new AsyncCallback<Void>(){
			@Override
			public void onFailure(Throwable caught) {
				manageQuestionsPanel.removeStyleName("loading-big");
				manageQuestionsPanel.remove(loadingWheel);
        		errorAlert.setText("Failed to deactivate the selected question(s)");
        		errorAlert.setVisible(true);
			}
	
			@Override
			public void onSuccess(Void result) {
				// This overlay is removed before the refetch adds its own, and the topic filter is
				// kept in the same way.
				manageQuestionsPanel.removeStyleName("loading-big");
				manageQuestionsPanel.remove(loadingWheel);
				updateQuestions(false, "Question(s) deactivated successfully", "noneSelected".equals(topicsListBox.getValue()) ? null : topicsListBox.getValue());
			}
		};
		faqService.setQuestionsInactive(questionIds, callback);
	}

}
