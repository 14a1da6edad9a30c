/*
 * Builds a modal dialog for adding a new FAQ question or editing an existing one, depending on
 * whether a question is passed in. The constructor builds every field, wires Cancel and Save, and
 * prefills the fields for an edit. Save checks that all fields are present and the weight parses
 * as a float. It then builds a Question and sends it through the asynchronous FAQ service as an
 * insert or an update. Only a successful reply closes the dialog and calls the optional listener,
 * so set the listener before the user can save.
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

import eu.bratavex.espas.gui.client.FAQService;
import eu.bratavex.espas.gui.client.FAQServiceAsync;
import eu.bratavex.espas.gui.client.FormFieldSet;
import eu.bratavex.espas.gui.shared.Question;
import eu.bratavex.espas.gui.shared.Topic;

import java.util.List;

public class QuestionFormModal {

    /**
     * Called only after the service confirms a save, and after the modal is hidden; errors never
     * reach it.
     */
    public interface QuestionFormListener{
        public void onSaved();
    }

    private Modal questionModal = new Modal();
    private FlowPanel questionFormPanel = new FlowPanel();
    private Alert errorLabel = new Alert();
    private Form questionForm = new Form();
    private ListBox topicsListBox = new ListBox();
    private TextArea questionTextBox = new TextArea();
    private TextArea answerTextBox = new TextArea();
    private TextBox weight = new TextBox();
    private ModalFooter modalFooter = new ModalFooter();
    private FlowPanel actionButtons = new FlowPanel();
    private Button cancelButton = new Button();
    private Button saveButton = new Button();

    /**
     * Asynchronous proxy made by GWT deferred binding; each call returns at once and answers
     * through its callback.
     */
    private FAQServiceAsync faqService = GWT.create(FAQService.class);

    private QuestionFormListener questionFormListener;

    /**
     * A null question selects add mode; otherwise its id, date and active flag are carried into
     * the update. The topics list is iterated, so it must not be null.
     */
    public QuestionFormModal(final Question question, List<Topic> topics) {
        if(question != null) {
            questionModal.setTitle("Edit current question");
        } else {
            questionModal.setTitle("Add a new question");
        }

        questionModal.add(questionFormPanel);
        errorLabel.setType(AlertType.ERROR);
        errorLabel.setVisible(false);
        errorLabel.setClose(false);

        questionFormPanel.add(errorLabel);
        questionFormPanel.add(questionForm);

        // Placeholder first entry whose value is checked on save, so a topic must be chosen
        // explicitly.
        topicsListBox.addItem("-- none selected --", "noneSelected");
        for(Topic topic: topics) {
            // Stores the id as text, which Save turns back with Integer.parseInt; for example,
            // topic id 7 becomes the value "7".
            topicsListBox.addItem(topic.getTopicName(), topic.getId() + "");
        }
        topicsListBox.setAlternateSize(AlternateSize.XXLARGE);
        questionForm.add(new FormFieldSet("Topic", topicsListBox));

        questionTextBox.setAlternateSize(AlternateSize.XXLARGE);
        questionForm.add(new FormFieldSet("Question", questionTextBox));

        answerTextBox.setAlternateSize(AlternateSize.XXLARGE);
        questionForm.add(new FormFieldSet("Answer", answerTextBox));

        Label weightExample = new Label("float representation e.g. 3.5");
        weightExample.addStyleName("comment");
        weightExample.addStyleName("fontItalic");
        weight.setAlternateSize(AlternateSize.XXLARGE);
        weight.addStyleName("inputWithComment");
        questionForm.add(new FormFieldSet("Weight", weight, weightExample));

        //Modal's footer with the buttons
        actionButtons.addStyleName("confirmationModalButtons");
        modalFooter.add(actionButtons);
        questionModal.add(modalFooter);

        cancelButton.setText("Cancel");
        cancelButton.setType(ButtonType.DEFAULT);
        cancelButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                hide();
            }
        });
        actionButtons.add(cancelButton);

        if(question != null) {
            saveButton.setText("Save changes");
        } else {
            saveButton.setText("Save");
        }
        saveButton.setType(ButtonType.SUCCESS);
        saveButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Hides any earlier message so only the result of this attempt is shown.
                errorLabel.setVisible(false);
                // Values are trimmed first, so text made only of spaces counts as missing, just
                // like an empty field or the placeholder topic.
                if(!questionTextBox.getValue().trim().equals("") &&
                        !answerTextBox.getValue().trim().equals("") &&
                        !topicsListBox.getValue().equals("noneSelected") &&
                        !weight.getValue().trim().equals("")) {
                    // Checked before the branches below, so their Float.parseFloat calls cannot
                    // fail on this input.
                    if(isFloat(weight.getValue().trim())) {
                        if(question != null) {
                            //update existing question
                            Question questionNew = new Question();
                            // The form does not show id, date or active state, so these are copied
                            // from the original question to stop the update from losing them.
                            questionNew.setId(question.getId());
                            questionNew.setQuestion(questionTextBox.getValue().trim());
                            questionNew.setAnswer(answerTextBox.getValue().trim());
                            questionNew.setDate(question.getDate());
                            questionNew.setIsActive(question.isActive());
                            questionNew.setWeight(Float.parseFloat(weight.getValue().trim()));
                            // Only the topic id is set; the form holds no other topic data.
                            Topic topic = new Topic();
                            topic.setId(Integer.parseInt(topicsListBox.getValue()));
                            questionNew.setTopic(topic);

                            // The modal stays open while the call runs. On failure it shows an
                            // error and stays open, so the user can try again.
                            faqService.updateQuestion(questionNew, new AsyncCallback<Void>() {
                                @Override
                                public void onFailure(Throwable caught) {
                                    errorLabel.setText("System error updating existing question");
                                    errorLabel.setVisible(true);
                                }

                                @Override
                                public void onSuccess(Void result) {
                                    // Hides first so the listener runs after the dialog is gone,
                                    // for example to reload a list.
                                    hide();
                                    if(questionFormListener != null) {
                                        questionFormListener.onSaved();
                                    }
                                }
                            });
                        } else {
                            //save new question
                            Question questionNew = new Question();
                            questionNew.setQuestion(questionTextBox.getValue().trim());
                            questionNew.setAnswer(answerTextBox.getValue().trim());
                            questionNew.setWeight(Float.parseFloat(weight.getValue().trim()));
                            Topic topic = new Topic();
                            topic.setId(Integer.parseInt(topicsListBox.getValue()));
                            questionNew.setTopic(topic);

                            faqService.insertQuestion(questionNew, new AsyncCallback<Void>() {
                                @Override
                                public void onFailure(Throwable caught) {
                                    errorLabel.setText("System error inserting the new question");
                                    errorLabel.setVisible(true);
                                }

                                @Override
                                public void onSuccess(Void result) {
                                    hide();
                                    if(questionFormListener != null) {
                                        questionFormListener.onSaved();
                                    }
                                }
                            });
                        }
                    } else {
                        // Reached when every field is filled but the weight does not parse, for
                        // example "3,5".
                        errorLabel.setVisible(true);
                        errorLabel.setText("Weight must be float");
                    }
                } else {
                    errorLabel.setVisible(true);
                    errorLabel.setText("All fields are required");
                }
            }
        });
        actionButtons.add(saveButton);

        // Runs after the topic list is filled, so setSelectedValue can find the question's topic
        // id.
        if(question != null) {
            loadQuestion(question);
        }

        questionModal.addStyleName("formModal");
        questionModal.setAnimation(true);
        // A static backdrop keeps clicks outside the dialog from closing it, so only Cancel or a
        // successful save hide it.
        questionModal.setBackdrop(BackdropType.STATIC);
    }

    public void show() {
        questionModal.show();
    }

    public void hide() {
        questionModal.hide();
        // Also detaches the modal widget, so the dialog is not kept in the page after it closes.
        questionModal.removeFromParent();
    }

    public void setQuestionFormListener(QuestionFormListener questionFormListener) {
        this.questionFormListener = questionFormListener;
    }

    /**
     * Prefills the form for editing. The question must have a topic, since its id is read without
     * a null check.
     */
    private void loadQuestion(Question question) {
        questionTextBox.setValue(question.getQuestion());
        answerTextBox.setValue(question.getAnswer());
        topicsListBox.setSelectedValue(question.getTopic().getId() + "");
        // Rounds the weight to two decimals for display. For example, 3.456 gives
        // Math.round(345.6) = 346, then 346 / 100.0 = 3.46, shown as "3.46"; a weight of 3 shows
        // as "3.0".
        weight.setValue(Math.round(question.getWeight()*100)/100.0 + "");
    }

    /**
     * Relies on Float.parseFloat throwing NumberFormatException for text that is not a number; no
     * other exception is caught.
     */
    private boolean isFloat(String value) {
        try {
            Float.parseFloat(value);
            return true;
        }catch(NumberFormatException nfe) {
            return false;
        }
    }
}
