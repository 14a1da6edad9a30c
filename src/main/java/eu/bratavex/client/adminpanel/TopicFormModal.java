/*
 * Builds a Bootstrap modal dialog that either creates a new topic or edits an existing one,
 * depending on whether the constructor receives a topic. The constructor assembles the whole form
 * and wires both buttons. Callers then attach a listener and call show. On save, the click handler
 * validates name and weight, copies the fields into a fresh Topic and sends it through the
 * asynchronous FAQ service, calling update when a topic was given and insert otherwise. A
 * successful save closes the dialog and notifies the listener. A failed one leaves the dialog open
 * with an error alert, and cancel closes it without notifying.
 */
package eu.bratavex.client.adminpanel;

import com.github.gwtbootstrap.client.ui.Alert;
import com.github.gwtbootstrap.client.ui.Button;
import com.github.gwtbootstrap.client.ui.Form;
import com.github.gwtbootstrap.client.ui.ListBox;
import com.github.gwtbootstrap.client.ui.Modal;
import com.github.gwtbootstrap.client.ui.ModalFooter;
import com.github.gwtbootstrap.client.ui.TextArea;
import com.github.gwtbootstrap.client.ui.TextBox;
import com.github.gwtbootstrap.client.ui.constants.AlertType;
import com.github.gwtbootstrap.client.ui.constants.AlternateSize;
import com.github.gwtbootstrap.client.ui.constants.BackdropType;
import com.github.gwtbootstrap.client.ui.constants.ButtonType;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import eu.bratavex.espas.gui.client.FAQService;
import eu.bratavex.espas.gui.client.FAQServiceAsync;
import eu.bratavex.espas.gui.client.FormFieldSet;
import eu.bratavex.espas.gui.shared.Topic;

public class TopicFormModal {

	private Modal topicModal = new Modal();

	private FlowPanel topicFormPanel = new FlowPanel();
	/**
	 * Error alert kept above the form and hidden until a validation or service failure; each save
	 * click hides it again first.
	 */
	private Alert errorLabel = new Alert();
	private Form topicForm = new Form();
	private TextBox name = new TextBox();
	private TextArea description = new TextArea();
	private TextBox weight = new TextBox();
	private ListBox questionsOrderListBox = new ListBox();
	private ModalFooter modalFooter = new ModalFooter();
	private FlowPanel actionButtons = new FlowPanel();
	private Button cancelButton = new Button();
	private Button saveButton = new Button();
	
	/**
	 * RPC proxy obtained through deferred binding; its calls return at once and report their
	 * outcome only through the supplied callbacks.
	 */
	private FAQServiceAsync faqService = GWT.create(FAQService.class);

	public interface TopicFormListener {
		void onSaved();
	}

	/**
	 * Stays null until setTopicFormListener is called, in which case a successful save just closes
	 * the dialog.
	 */
	private TopicFormListener topicFormListener;

	/**
	 * A null topic means add mode; a non-null topic switches the title and save button text and
	 * pre-fills the fields through loadTopic at the end of the constructor.
	 */
	public TopicFormModal(final Topic topic) {
		if (topic != null) {
			topicModal.setTitle("Edit current topic");
		} else {
			topicModal.setTitle("Add a new topic");
		}
		topicModal.add(topicFormPanel);

		errorLabel.setType(AlertType.ERROR);
		errorLabel.setVisible(false);
		errorLabel.setClose(false);
		topicFormPanel.add(errorLabel);
		topicFormPanel.add(topicForm);

		name.setAlternateSize(AlternateSize.XXLARGE);

		topicForm.add(new FormFieldSet("Name", new Widget[] { name }));

		description.setAlternateSize(AlternateSize.XXLARGE);
		topicForm.add(new FormFieldSet("Description", description));
		
		Label weightExample = new Label("float representation e.g. 3.5");
		weightExample.addStyleName("comment");
		weightExample.addStyleName("fontItalic");
		weight.setAlternateSize(AlternateSize.XXLARGE);
		weight.addStyleName("inputWithComment");
		topicForm.add(new FormFieldSet("Weight", new Widget[] {weight, weightExample}));
		
		// The item value, not its label, is what gets stored as the topic's question order, and
		// loadTopic selects the item by that same value.
		questionsOrderListBox.addItem("weight", "weight");
		questionsOrderListBox.addItem("hit count", "hitCount");
		questionsOrderListBox.setAlternateSize(AlternateSize.XXLARGE);
		topicForm.add(new FormFieldSet("Order Questions by", questionsOrderListBox));

		actionButtons.addStyleName("confirmationModalButtons");
		modalFooter.add(actionButtons);
		topicModal.add(modalFooter);

		cancelButton.setText("Cancel");
		cancelButton.setType(ButtonType.DEFAULT);
		cancelButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				hide();

			}
		});
		actionButtons.add(cancelButton);
		
		if (topic != null) {
			saveButton.setText("Save changes");
		} else {
			saveButton.setText("Save");
		}
		
		saveButton.setType(ButtonType.SUCCESS);
		saveButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Clearing the alert first keeps an earlier message from lingering once the input
				// becomes valid.
				errorLabel.setVisible(false);
				
				// Values are trimmed before the check, so whitespace-only input counts as empty;
				// the description is not required.
				if (name.getValue().trim().equals("") || weight.getValue().trim().isEmpty()) {
					errorLabel.setVisible(true);
					errorLabel.setText("Name, weight and questions order fields are required");
					
				} else {
					// Parsing is checked before the Topic is built, so the Float.parseFloat calls
					// below cannot throw; "3.5" passes, while "3,5" shows the weight error.
					if (isFloat(weight.getValue().trim())) {
						if (topic != null) {
							// A new object carrying the original id is sent rather than modifying
							// the passed topic, so the caller's object stays unchanged if the
							// update fails.
							Topic topicNew = new Topic();
							topicNew.setId(topic.getId());
							topicNew.setTopicName(name.getValue().trim());
							topicNew.setWeight(Float.parseFloat(weight.getValue().trim()));
							topicNew.setQuestionOrder(questionsOrderListBox.getValue());
							topicNew.setTopicDescription(description.getValue().trim());
							
							faqService.updateTopic(topicNew, new AsyncCallback<Void>() {

								@Override
								public void onFailure(Throwable caught) {
									errorLabel.setText("System error updating existing topic");
									errorLabel.setVisible(true);
								}

								@Override
								public void onSuccess(Void result) {
									// Closing before notifying means the listener runs with the
									// dialog already removed from the page.
									hide();
									if (topicFormListener != null)
										topicFormListener.onSaved();
								}
							});
						} else {
							// No id is set, which tells the service apart from the update branch
							// only by which method is called.
							Topic topicNew = new Topic();
							topicNew.setTopicName(name.getValue().trim());
							topicNew.setWeight(Float.parseFloat(weight.getValue().trim()));
							topicNew.setQuestionOrder(questionsOrderListBox.getValue());
							topicNew.setTopicDescription(description.getValue().trim());

							faqService.insertTopic(topicNew, new AsyncCallback<Void>() {

								@Override
								public void onFailure(Throwable caught) {
									errorLabel.setText("System error inserting the new topic");
									errorLabel.setVisible(true);
								}

								@Override
								public void onSuccess(Void result) {
									hide();
									if (topicFormListener != null)
										topicFormListener.onSaved();
								}
							});
						}
					} else {
						errorLabel.setVisible(true);
						errorLabel.setText("Weight must be float");
					}
				}
				
			}
		});
		actionButtons.add(saveButton);
		
		if (topic != null) {
			loadTopic(topic);
		}
		
		topicModal.addStyleName("formModal");
		topicModal.setAnimation(true);
		topicModal.setBackdrop(BackdropType.STATIC);
	}

	public void show() {
		topicModal.show();
	}
	
	/**
	 * Besides hiding, detaches the modal widget from its parent so a closed dialog does not stay
	 * attached to the page.
	 */
	public void hide() {
		topicModal.hide();
		topicModal.removeFromParent();
	}
	
	public void setTopicFormListener(TopicFormListener topicFormListener) {
		this.topicFormListener = topicFormListener;
	}
	
	/**
	 * Weight is rounded to two decimals for display: 3.14159 gives Math.round(314.159) = 314, then
	 * 314 / 100.0 = 3.14, shown as "3.14".
	 */
	private void loadTopic(Topic topic) {
		name.setValue(topic.getTopicName());
		description.setValue(topic.getTopicDescription());
		weight.setValue(Math.round(topic.getWeight() * 100)/100.0 + "");
		questionsOrderListBox.setSelectedValue(topic.getQuestionOrder());
	}
	
	/**
	 * Accepts anything Float.parseFloat can parse, such as "3.5", "-2" or "1e3", and rejects the
	 * rest via NumberFormatException.
	 */
	private boolean isFloat(String value) {
        try {
           Float.parseFloat(value);
           return true;
        } catch (NumberFormatException ex) {
           return false;
        }
	}
}
