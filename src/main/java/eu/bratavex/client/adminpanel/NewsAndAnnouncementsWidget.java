/*
 * Runs the admin screen that lists news and announcements, where an administrator can search,
 * filter, create, edit and delete them. reload rebuilds the top menu bar and calls updateNews,
 * which fetches every message through MessageServiceAsync and refills the shared lists: news, its
 * active and inactive splits, and the three matching lists narrowed by the search box.
 * updateControls draws filter links with counts and a bulk-delete menu. updateContents renders one
 * list as HTML rows, then addWidgetHandlers binds checkbox, edit and delete clicks on that markup.
 * Saves and deletions end by calling updateNews again, so the lists and the view are rebuilt from
 * the server after each change.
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
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.TimeZone;
import com.google.gwt.query.client.Function;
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
import eu.bratavex.espas.gui.client.MessageService;
import eu.bratavex.espas.gui.client.MessageServiceAsync;
import eu.bratavex.espas.gui.shared.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsAndAnnouncementsWidget implements AdminWidget {
	/**
	 * The one shared instance, created on the first call to getInstance and reused after that.
	 */
	private static NewsAndAnnouncementsWidget instance = null;
	/**
	 * Root panel returned by asWidget. It holds the alerts, the filter controls and the news rows,
	 * and it carries the loading overlay while a service call is running.
	 */
	private FlowPanel manageNewsPanel = new FlowPanel();
	/**
	 * The three alerts sit at the top of the panel and stay hidden until needed. Most actions hide
	 * all three first, so only the latest outcome is shown.
	 */
	private Alert errorAlert = new Alert();
	private Alert successAlert = new Alert();
	private Alert warningAlert = new Alert();
	private FlowPanel pageControlsPanel = new FlowPanel();
	private FlowPanel newsPanel = new FlowPanel();
	/**
	 * The search box is a field so its text survives a refresh: updateNews reapplies it, and
	 * clear() blanks it.
	 */
	private TextBox search = new TextBox();
	private MessageServiceAsync messageService; 
	/**
	 * Every message from the last successful fetch. All the other lists are derived from this one.
	 */
	private List<Message> news = new ArrayList<Message>();
	/**
	 * Active means the current time is strictly after validFrom and strictly before validTo.
	 * Future, expired and boundary-equal messages go to inactiveNews.
	 */
	private List<Message> activeNews = new ArrayList<Message>();
	private List<Message> inactiveNews = new ArrayList<Message>();
	/**
	 * These are the subsets of news whose text contains the search term, split the same way. When
	 * the box is blank they equal the three lists above. The filter links display these lists.
	 */
	private List<Message> allMatchingNews = new ArrayList<Message>();
	private List<Message> activeMatchingNews = new ArrayList<Message>(); 
	private List<Message> inactiveMatchingNews = new ArrayList<Message>();
	/**
	 * Used with tz below, so every date in the table is shown at UTC with a numeric offset suffix.
	 */
	private DateTimeFormat dtf = DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	private TimeZone tz = TimeZone.createTimeZone(0);
	/**
	 * Maps each message id, as a string, to its message, so the edit handler can find a message
	 * from the id prefix it parses out of a DOM element id.
	 */
	private Map<String,Message> messageMap = new HashMap<String,Message>();
	
	/**
	 * Builds the fixed layout once. The order of the add calls sets the vertical order: alerts,
	 * then controls, then news rows.
	 */
	private NewsAndAnnouncementsWidget() {
		// GWT.create produces the client-side RPC proxy for MessageService.
		messageService = GWT.create(MessageService.class);
		
		manageNewsPanel.addStyleName("contentPanel");
		
		errorAlert.setType(AlertType.ERROR);
		errorAlert.setVisible(false);
		errorAlert.setClose(false);
		manageNewsPanel.add(errorAlert);
		
		successAlert.setType(AlertType.SUCCESS);
		successAlert.setVisible(false);
		successAlert.setClose(false);
		manageNewsPanel.add(successAlert);
		
		warningAlert.setType(AlertType.WARNING);
		warningAlert.setVisible(false);
		warningAlert.setClose(false);
		manageNewsPanel.add(warningAlert);	
		
		manageNewsPanel.add(pageControlsPanel);
		manageNewsPanel.add(newsPanel);
		
		pageControlsPanel.addStyleName("row");
		pageControlsPanel.addStyleName("page-controls");
	}
	
	/**
	 * Lazy singleton, so every caller shares one widget and the same message lists.
	 */
	public static final NewsAndAnnouncementsWidget getInstance() {
		if (instance == null)
			instance = new NewsAndAnnouncementsWidget();
		return instance;
	}

	@Override
	public void clear() {
		errorAlert.setVisible(false);
		successAlert.setVisible(false);
		warningAlert.setVisible(false);
		newsPanel.clear();
		pageControlsPanel.clear();
		search.setValue("");
	}

	@Override
	public void reload() {
		// Add search and New Announcement button to top bar
		Admin.menuBar.clear();
		Admin.menuBar.add(new HTML("<div class=\"sidebar-toggler visible-xs\"><i class=\"ion-navicon\"></i></div>"));
		Admin.menuBar.add(new HTML("<div class=\"page-title\" id=\"pageTitle\">News / Announcements</div>"));
		
		Form searchForm = new Form();
		searchForm.addStyleName("search");
		search.setPlaceholder("Search news / announcements (message text)...");
		searchForm.add(search);
		
		SubmitButton submitSearchButton = new SubmitButton();
		searchForm.add(submitSearchButton);
		// Filters the already loaded news list on the client, without calling the service.
		searchForm.addSubmitHandler(new Form.SubmitHandler() {
			@Override
			public void onSubmit(Form.SubmitEvent event) {
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				
				NewsAndAnnouncementsWidget.getInstance().allMatchingNews.clear();
				NewsAndAnnouncementsWidget.getInstance().activeMatchingNews.clear();
				NewsAndAnnouncementsWidget.getInstance().inactiveMatchingNews.clear();
				
				// A blank or whitespace-only term skips filtering and copies the full lists.
				if (search.getValue() != null && !search.getValue().trim().equals("")) {
					for (Message message:news) {
						// The match is case-insensitive on the trimmed term. For example, the
						// input "  Maint " becomes "maint" and matches "Scheduled maintenance".
						if (message.getMessageText().toLowerCase().contains(search.getValue().trim().toLowerCase()) ||
							message.getMessageText().toLowerCase().contains(search.getValue().trim().toLowerCase())) {
							allMatchingNews.add(message);
							
							Date today = new Date();
							if (today.after(message.getValidFrom()) && 
								today.before(message.getValidTo()))
								activeMatchingNews.add(message);
							else
								inactiveMatchingNews.add(message);
						}
					}
				} else {
					allMatchingNews.addAll(news);
					activeMatchingNews.addAll(activeNews);
					inactiveMatchingNews.addAll(inactiveNews);
				}
				
				// updateControls redraws the links with the new counts and marks "All" as
				// selected, which matches the list just rendered.
				updateContents(allMatchingNews);	
				updateControls();
			}
		});	

		Admin.menuBar.add(searchForm);
		
		// Add the new announcement button
		Button addNewAnnouncement = new Button();
		addNewAnnouncement.setText("New Announcement");
		addNewAnnouncement.setType(ButtonType.SUCCESS);
		addNewAnnouncement.addStyleName("pull-right");
		addNewAnnouncement.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				
				// Display the new announcement panel
				AnnouncementFormModal announcementForm = new AnnouncementFormModal(null);
				AnnouncementFormModal.AnnouncementsFormListener announcementsFormListener = new AnnouncementFormModal.AnnouncementsFormListener() {
					@Override
					public void onSaved() {
						updateNews(false, "Announcement saved successfully");
					}
				};
				announcementForm.setAnnouncementsFormListener(announcementsFormListener);
				announcementForm.show();
			}
		});
		Admin.menuBar.add(addNewAnnouncement);
		
		// Passes clearAlerts true so no alert from an earlier visit to this screen stays on.
		updateNews(true, null);
	}
	
	/**
	 * Fetches all messages, rebuilds the lists and redraws controls and rows. clearAlerts hides
	 * every alert on success. A non-null successMessage is then shown, which is how save and
	 * delete report their result after the refresh.
	 */
	private void updateNews(final boolean clearAlerts, final String successMessage) {
		// Show a loading wheel
		final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
		manageNewsPanel.addStyleName("loading-big");
		manageNewsPanel.add(loadingWheel);
		
		// Retrieve news
		messageService.getMessages(new AsyncCallback<List<Message>>() {
			@Override
			public void onFailure(Throwable throwable) {
				manageNewsPanel.removeStyleName("loading-big");
				manageNewsPanel.remove(loadingWheel);
				
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				errorAlert.setText("System error retrieving news and announcements");
				errorAlert.setVisible(true);
			}

			@Override
			public void onSuccess(List<Message> messages) {
				// Keys are the id turned into a string, matching the prefix that the edit handler
				// splits off element ids such as "42#edit".
				messageMap.clear();
				for (Message message:messages)
					messageMap.put(message.getId() + "", message);
				
				// Save and delete callers pass false, because their click handlers already hid the
				// alerts before starting.
				if (clearAlerts) {
					errorAlert.setVisible(false);
					successAlert.setVisible(false);
					warningAlert.setVisible(false);
				}
				
				if (successMessage != null) {
					successAlert.setText(successMessage);
					successAlert.setVisible(true);
				}
				
				manageNewsPanel.removeStyleName("loading-big");
				manageNewsPanel.remove(loadingWheel);
				
				// getInstance() returns this same object, so these calls refill the widget's own
				// lists.
				NewsAndAnnouncementsWidget.getInstance().news.clear();
				NewsAndAnnouncementsWidget.getInstance().news.addAll(messages);
				
				NewsAndAnnouncementsWidget.getInstance().allMatchingNews.clear();
				NewsAndAnnouncementsWidget.getInstance().activeNews.clear();
				NewsAndAnnouncementsWidget.getInstance().inactiveNews.clear(); 
				NewsAndAnnouncementsWidget.getInstance().activeMatchingNews.clear();
				NewsAndAnnouncementsWidget.getInstance().inactiveMatchingNews.clear();
				
				// Split news between active and inactive news
				for (Message message:news) {
					Date today = new Date();
					
					if (today.after(message.getValidFrom()) && 
						today.before(message.getValidTo()))
						activeNews.add(message);
					else
						inactiveNews.add(message);
				}
				
				// Consider the search term
				if (search.getValue() != null && !search.getValue().trim().equals("")) {
					for (Message message:news) {
						if (message.getMessageText().toLowerCase().contains(search.getValue().trim().toLowerCase()) ||
							message.getMessageText().toLowerCase().contains(search.getValue().trim().toLowerCase())) {
							allMatchingNews.add(message);
							
							Date today = new Date();
							if (today.after(message.getValidFrom()) && 
								today.before(message.getValidTo()))
								activeMatchingNews.add(message);
							else
								inactiveMatchingNews.add(message);
						}
					}
				} else {
					allMatchingNews.addAll(news);
					activeMatchingNews.addAll(activeNews);
					inactiveMatchingNews.addAll(inactiveNews);
				}
				
				updateControls();
				updateContents(allMatchingNews);	
			}
		});
	}
	
	@Override
	public void setToken(String token) {
		// Not used
	}

	@Override
	public void afterAdditionToRootPanel() {
		// Not used
	}

	// The controls panel (filters, bulk actions)
	public void updateControls() {
		pageControlsPanel.clear();
		
		FlowPanel filters = new FlowPanel();
		filters.addStyleName("col-md-12");
		filters.addStyleName("filters");
		pageControlsPanel.add(filters);
		
		FlowPanel links = new FlowPanel();
		links.addStyleName("links");
		filters.add(links);
		
		Label filterLabel = new Label("Filter news:");
		filterLabel.addStyleName("filterLabel");
		links.add(filterLabel);

		// For example, with 3 matches of which 1 is active, the labels read "All News /
		// Announcements (3)", "Active (1)" and "Inactive (2)".
		final Anchor allNewsLink = new Anchor("All News / Announcements (" + allMatchingNews.size() + ")");
		allNewsLink.addStyleName("active");
		links.add(allNewsLink);
		
		final Anchor activeNewsLink = new Anchor("Active (" + activeMatchingNews.size() + ")");
		links.add(activeNewsLink);
		
		final Anchor inactiveNewsLink = new Anchor("Inactive (" + inactiveMatchingNews.size() + ")");
		links.add(inactiveNewsLink);
		
		// Each link moves the "active" style to itself and renders one stored list. It does not
		// re-filter, so it shows the lists as of the last search or fetch.
		allNewsLink.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				allNewsLink.addStyleName("active");
				activeNewsLink.removeStyleName("active");
				inactiveNewsLink.removeStyleName("active");
				
				updateContents(allMatchingNews);
			}
		});
		
		activeNewsLink.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				allNewsLink.removeStyleName("active");
				activeNewsLink.addStyleName("active");
				inactiveNewsLink.removeStyleName("active");
				
				updateContents(activeMatchingNews);
			}
		});
		
		inactiveNewsLink.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				allNewsLink.removeStyleName("active");
				activeNewsLink.removeStyleName("active");
				inactiveNewsLink.addStyleName("active");
				
				updateContents(inactiveMatchingNews);
			}
		});
		
		FlowPanel actions = new FlowPanel();
		actions.addStyleName("show-options");
		filters.add(actions);
		
		DropdownButton bulkActions = new DropdownButton();
		bulkActions.setText("Bulk Actions");
		bulkActions.setType(ButtonType.DEFAULT);
		
		NavLink deleteButton = new NavLink("Delete");
		deleteButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				
				// Collects the ids of the checked rows. With none checked, a warning is shown
				// instead of opening the confirmation dialog.
				List<String> messageIds = getCheckedMessages();
			   	
			   	if (!messageIds.isEmpty()) 
			   		deleteMessages(messageIds);
			   	else {
		   			warningAlert.setText("You haven't selected any news / announcements");
			   		warningAlert.setVisible(true);
			   	}
			}
		});
		bulkActions.add(deleteButton);
		actions.add(bulkActions);
	}
	
	// The news
	public void updateContents(List<Message> messages) {
		newsPanel.clear();
		String contents = "<div class=\"row users-list\">";
		
		contents += "<div class=\"col-md-12\">";
		contents += "<div class=\"row headers\">" + 
				 	"<div class=\"col-sm-1 header select-users\">" +
				 	"<input id=\"allNewsCheckbox\" type=\"checkbox\">" + 
				 	"</div>" +
				 	"<div class=\"col-sm-2 header hidden-xs\">" + 
				 	"<label><a href=\"#\">Date Inserted</a></label>" +
				 	"</div>" +
				 	"<div class=\"col-sm-2 header hidden-xs\">" + 
				 	"<label><a href=\"#\">Valid From</a></label>" +
				 	"</div>" +
				 	"<div class=\"col-sm-2 header hidden-xs\">" + 
				 	"<label><a href=\"#\">Valid To</a></label>" +
				 	"</div>" +
				 	"<div class=\"col-sm-4 header hidden-xs\">" + 
				 	"<label><a href=\"#\">Message</a></label>" +
				 	"</div>" +
				 	"<div class=\"col-sm-1 header hidden-xs\">" + 
				 	"<label><a href=\"#\">Actions</a></label>" +
				 	"</div>" +
				 	"</div>";
		
		if (messages.size() == 0)
			contents += "<div class=\"row user\"><div class=\"col-md-12\"><div class=\"alert alert-warning\">No news / announcements found</div></div></div>";	
		else {
			for (Message message:messages) {
				contents += "<div class=\"row user\">" +
						    "<div class=\"col-sm-1 avatar\"><input id=\"" + message.getId() + "#checkBox\" class=\"checkBox\" type=\"checkbox\" name=\"select-user\"></div>" +
						    "<div class=\"col-sm-2\"><div class=\"dateInserted\" href=\"#\">" + dtf.format(message.getDateInserted(), tz) + "</div></div>" +
						    "<div class=\"col-sm-2\"><div class=\"validFrom\" href=\"#\">" + dtf.format(message.getValidFrom(), tz) + "</div></div>" +
						    "<div class=\"col-sm-2\"><div class=\"validTo\" href=\"#\">" + dtf.format(message.getValidTo(), tz) + "</div></div>" +
						    "<div class=\"col-sm-4\"><div class=\"message\" href=\"#\">" + SimpleHtmlSanitizer.sanitizeHtml(message.getMessageText()).asString() + "</div></div>" +
						    "<div class=\"col-sm-1\"><div class=\"actions\" href=\"#\"><input id=\""+ message.getId() + "#edit\" type=\"image\" title=\"Edit\" src=\"imgs/icn_edit.png\" class=\"edit\">" +
				            "<input id=\"" + message.getId() + "#delete\" type=\"image\" title=\"Delete\" src=\"imgs/icn_trash.png\" class=\"delete\"></div></div>" +
						    "</div>"; 
			}
		}

		contents += "</div>";
		contents += "</div>";
		
		HTML newsList = new HTML();
		newsList.setHTML(contents);
		
		newsPanel.add(newsList);
		// The row elements only exist once newsList is added, so the handlers are bound after
		// that. Each render binds them again on the fresh elements, because newsPanel.clear()
		// removed the old ones.
		addWidgetHandlers();
	}

	@Override
	public Widget asWidget() {
		return manageNewsPanel;
	}
	
	/**
	 * Binds click handlers through GQuery selectors on the rendered rows: the header checkbox,
	 * each delete icon and each edit icon.
	 */
	public void addWidgetHandlers() {
		$("#allNewsCheckbox").click(new Function() {
			public boolean f(Event e) {
				// The header checkbox's new state is copied to every row checkbox with class
				// checkBox, selecting or deselecting all visible rows.
				InputElement allNews = (InputElement)Document.get().getElementById("allNewsCheckbox");
				NodeList<Element> checkBoxes = $(".checkBox").get();
				if (allNews.isChecked()) {
					for(int i=0; i<checkBoxes.getLength(); i++){
						InputElement checkBox = (InputElement)checkBoxes.getItem(i);
						checkBox.setChecked(true);
					}
				} else {
					for(int i=0; i<checkBoxes.getLength(); i++){
						InputElement checkBox = (InputElement)checkBoxes.getItem(i);
						checkBox.setChecked(false);
					}
				}
				return true;
			}
		});
			
		$(".delete").click(new Function () {
			public boolean f(Event e) {
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				
				// The clicked element's id, for example "42#delete", is split on '#', so "42"
				// becomes the single id passed on to the confirmation dialog.
				String[] idParts = $(e).get(0).getId().split("#");
				List<String> messageIds = new ArrayList<String>();
				messageIds.add(idParts[0]);
				
				deleteMessages(messageIds);
				
				return true;
			}
		});
		
		$(".edit").click(new Function () {
			public boolean f(Event e) {
				errorAlert.setVisible(false);
				successAlert.setVisible(false);
				warningAlert.setVisible(false);
				
				String[] idParts = $(e).get(0).getId().split("#");
				String messageId = idParts[0];
				
				// Looks the message up in messageMap by the same id string, so the form opens
				// filled with that message.
				AnnouncementFormModal announcementForm = new AnnouncementFormModal(messageMap.get(messageId));
				AnnouncementFormModal.AnnouncementsFormListener announcementsFormListener = new AnnouncementFormModal.AnnouncementsFormListener() {
					@Override
					public void onSaved() {
						updateNews(false, "Announcement updated successfully");
					}
				};
				announcementForm.setAnnouncementsFormListener(announcementsFormListener);
				announcementForm.show();
				
				return true;
			}
		});
	}
	
	/**
	 * Returns the id prefixes of all checked row checkboxes, in page order. The list is empty when
	 * none are checked.
	 */
	private List<String> getCheckedMessages() {
		List<String> messageIds = new ArrayList<String>();
		
		NodeList<Element> checkBoxes = $(".checkBox").get();
		for (int i=0; i<checkBoxes.getLength(); i++) {
			InputElement checkBox = (InputElement)checkBoxes.getItem(i);
	   		if (checkBox.isChecked()) {
	   			String[] idParts = checkBox.getId().split("#");
	   			messageIds.add(idParts[0]);
	   		}
		}
		
		return messageIds;
	}
	
	/**
	 * Asks for confirmation in a modal before calling the service. On success it refreshes through
	 * updateNews, and on failure it shows the error alert.
	 */
	private void deleteMessages(final List<String> messageIds) {
		// Confirmation Dialog
		final Modal deleteConfirmationPopup = new Modal();
		deleteConfirmationPopup.addStyleName("confirmationModal");
		deleteConfirmationPopup.setAnimation(true);
		// A static backdrop keeps the dialog open when the user clicks outside it, so only Cancel
		// or the confirm button closes it.
		deleteConfirmationPopup.setBackdrop(BackdropType.STATIC);
		deleteConfirmationPopup.setTitle("Delete Confirmation");
		
		HTML message = new HTML("Are you sure you want to delete the selected announcement(s)?");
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
				// A new modal is built on each call, so it is detached after hiding rather than
				// kept around.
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
				
				// Show a loading wheel
				final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
				manageNewsPanel.addStyleName("loading-big");
				manageNewsPanel.add(loadingWheel);
				
				// The whole id list goes to the service in one call, whether it holds a single row
				// or a bulk selection.
				messageService.deleteMessages(messageIds, new AsyncCallback<Void>() {
					@Override
					public void onFailure(Throwable throwable) {
						manageNewsPanel.removeStyleName("loading-big");
						manageNewsPanel.remove(loadingWheel);
						
						errorAlert.setText("Failed to delete the selected announcement(s)");
						errorAlert.setVisible(true);
					}

					@Override
					public void onSuccess(Void aVoid) {
						manageNewsPanel.removeStyleName("loading-big");
						manageNewsPanel.remove(loadingWheel);
						
						// Refetches so the deleted rows disappear and the counts update. The
						// success text is shown after the refresh.
						updateNews(false, "Announcement(s) deleted successfully");
				   	}
				});
			}
		});
		actionButtons.add(yes);
		
		// Returns at once. The actual deletion happens only when the confirm button is clicked.
		deleteConfirmationPopup.show();
	}
}
