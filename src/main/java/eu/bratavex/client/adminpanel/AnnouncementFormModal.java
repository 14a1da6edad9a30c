/*
 * Builds a modal form for adding or editing an announcement with a validity window and text,
 * checks the input on Save, and sends it through the message RPC service. A non-null Message given
 * to the constructor switches the title and button text, prefills the fields, and makes Save call
 * updateMessage with that message's id; null makes Save call insertMessage instead. On RPC success
 * the modal is hidden and the listener, if one was set, gets onSaved; invalid input or an RPC
 * failure shows the error alert. Callers construct, optionally set the listener, then call show().
 */
package eu.bratavex.client.adminpanel;

import com.github.gwtbootstrap.client.ui.Alert;
import com.github.gwtbootstrap.client.ui.Button;
import com.github.gwtbootstrap.client.ui.Form;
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
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.TimeZone;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;

import eu.bratavex.espas.gui.client.FormFieldSet;
import eu.bratavex.espas.gui.client.MessageService;
import eu.bratavex.espas.gui.client.MessageServiceAsync;
import eu.bratavex.espas.gui.shared.Message;

import java.util.Date;

public class AnnouncementFormModal {

	private Modal announcementModal = new Modal();
	private FlowPanel announcementFormPanel = new FlowPanel();
	private Alert errorLabel = new Alert();
	private Form announcementForm = new Form();
	
	private TextBox validFrom = new TextBox();
	private TextBox validTo = new TextBox();
	private TextArea messageArea = new TextArea();
	private ModalFooter modalFooter = new ModalFooter();
	private FlowPanel actionButtons = new FlowPanel();

	private Button cancelButton = new Button();
	private Button saveButton = new Button();
	
	/**
	 * Pattern with a numeric zone offset; used for the hint labels and for prefilling, while
	 * parsing rebuilds the same pattern with getFormat at each use.
	 */
	private DateTimeFormat dtf = DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	/**
	 * Zero-minute offset, so prefilled dates are shown in UTC.
	 */
	private TimeZone tz = TimeZone.createTimeZone(0);

	private MessageServiceAsync messageService = GWT.create(MessageService.class);

	/**
	 * Optional; stays null unless set, and every call site checks for null first.
	 */
	private AnnouncementsFormListener announcementsFormListener;

	public AnnouncementFormModal(final Message message) {
		if (message != null)
			announcementModal.setTitle("Edit current announcement");
		else
			announcementModal.setTitle("Add a new announcement");

		announcementModal.add(announcementFormPanel);
		
		errorLabel.setType(AlertType.ERROR);
		errorLabel.setVisible(false);
		errorLabel.setClose(false);
		announcementFormPanel.add(errorLabel);
		
		announcementFormPanel.add(announcementForm);
		
		// Formatted without a time zone, so the hint shows the current time in the browser's local
		// zone in the exact format the fields expect.
		Label dateFromExample = new Label("e.g. " + dtf.format(new Date()));
		dateFromExample.addStyleName("comment");
		dateFromExample.addStyleName("fontItalic");
		
		validFrom.setAlternateSize(AlternateSize.XXLARGE);
		validFrom.addStyleName("inputWithComment");
		announcementForm.add(new FormFieldSet("Valid From", validFrom, dateFromExample));
		
		Label dateToExample = new Label("e.g. " +  dtf.format(new Date()));
		dateToExample.addStyleName("comment");
		dateToExample.addStyleName("fontItalic");
		
		validTo.setAlternateSize(AlternateSize.XXLARGE);
		validTo.addStyleName("inputWithComment");
		announcementForm.add(new FormFieldSet("Valid To", validTo ,dateToExample));
		
		messageArea.setAlternateSize(AlternateSize.XXLARGE);
		announcementForm.add(new FormFieldSet("Message Area", messageArea));
		
		actionButtons.addStyleName("confirmationModalButtons");
		modalFooter.add(actionButtons);
		announcementModal.add(modalFooter);

		cancelButton.setText("Cancel");
		cancelButton.setType(ButtonType.DEFAULT);
		cancelButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
			}
		});
		actionButtons.add(cancelButton);

		if (message != null)
			saveButton.setText("Save changes");
		else
			saveButton.setText("Save");
		saveButton.setType(ButtonType.SUCCESS);
		saveButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Clears any error from an earlier attempt before checking again.
				errorLabel.setVisible(false);
				// All three checks run before branching so the alert can name every failing field
				// at once.
				boolean isValidFromValid = isValidFromValid();
				boolean isValidToValid = isValidToValid();
				// Whitespace-only text counts as missing, but the text is saved untrimmed.
				boolean hasMessage = ((messageArea.getValue() != null) && (!messageArea.getValue().trim().equals("")));
				
				if (isValidFromValid && isValidToValid && hasMessage) {
					// Edit path: only the id, both dates and the text are copied into a fresh
					// Message, so any other field of the original is not sent.
					if (message != null) {
						Message messageNew = new Message();
						messageNew.setId(message.getId());
						// Cannot throw here, because the same value and pattern were just parsed
						// by isValidFromValid.
						messageNew.setValidFrom(DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(validFrom.getValue()));
						messageNew.setValidTo(DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(validTo.getValue()));
						messageNew.setMessageText(messageArea.getValue());
						
						// The modal stays open until the callback runs; on failure the entered
						// values remain so the user can retry.
						messageService.updateMessage(messageNew, new AsyncCallback<Void>() {
							@Override
							public void onFailure(Throwable caught) {
								errorLabel.setText("System error updating existing announcement");
								errorLabel.setVisible(true);
							}
							@Override
							public void onSuccess(Void result) {
								// Hidden before the listener runs, so onSaved sees the modal
								// already gone.
								hide();
								if (announcementsFormListener != null)
									announcementsFormListener.onSaved();
							}
						});
					} else {
						Message messageNew = new Message();
						messageNew.setValidFrom(DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(validFrom.getValue()));
						messageNew.setValidTo(DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(validTo.getValue()));
						messageNew.setMessageText(messageArea.getValue());
						
						messageService.insertMessage(messageNew, new AsyncCallback<Void>() {
							@Override
							public void onFailure(Throwable caught) {
								errorLabel.setText("System error inserting the new announcement");
								errorLabel.setVisible(true);
							}
							@Override
							public void onSuccess(Void result) {
								hide();
								if (announcementsFormListener != null)
									announcementsFormListener.onSaved();
							}
						});
					}
				} else {
					// The chain covers the seven combinations with at least one failing check;
					// all-valid never reaches here. E.g. From valid, To invalid, blank text gives
					// "Valid To Date is invalid and message is missing."
					errorLabel.setVisible(true);
					if (!isValidFromValid && !isValidToValid && !hasMessage)
						errorLabel.setText("Valid From Date and Valid To Date is invalid, and message is missing.");
					else if (!isValidFromValid && !isValidToValid && hasMessage)
						errorLabel.setText("Valid From Date and Valid To Date is invalid.");
					else if (!isValidFromValid && isValidToValid && !hasMessage)
						errorLabel.setText("Valid From Date is invalid and message is missing.");
					else if (!isValidFromValid && isValidToValid && hasMessage)
						errorLabel.setText("Valid From Date is invalid.");
					else if (isValidFromValid && !isValidToValid && !hasMessage)
						errorLabel.setText("Valid To Date is invalid and message is missing.");
					else if (isValidFromValid && !isValidToValid && hasMessage)
						errorLabel.setText("Valid To Date is invalid.");
					else if (isValidFromValid && isValidToValid && !hasMessage)
						errorLabel.setText("Message is missing.");
				}
			}
		});
		actionButtons.add(saveButton);
		
		// Runs after every field is built so the prefilled values land in existing widgets.
		if (message != null)
			loadAnnouncement(message);
		
		announcementModal.addStyleName("formModal");
		announcementModal.setAnimation(true);
		// A static backdrop ignores clicks outside the dialog, so only Cancel or a successful save
		// closes it.
		announcementModal.setBackdrop(BackdropType.STATIC);
	}

	public void show() {
		announcementModal.show();
	}

	public void hide() {
		announcementModal.hide();
		// Besides hiding, detaches the modal from its parent widget.
		announcementModal.removeFromParent();
	}

	public void setAnnouncementsFormListener(AnnouncementsFormListener announcementsFormListener) {
		this.announcementsFormListener = announcementsFormListener;
	}
	
	/**
	 * Writes both dates in UTC with a +0000 offset; since parsing honours the offset, saving
	 * unchanged values keeps the same instants.
	 */
	private void loadAnnouncement(Message message) {
		validFrom.setValue(dtf.format(message.getValidFrom(), tz));
		validTo.setValue(dtf.format(message.getValidTo(), tz));
		messageArea.setValue(message.getMessageText());
	}

	/**
	 * A value counts as valid exactly when parsing it throws no exception of any kind.
	 */
	private boolean isValidFromValid()  {
		try
		{
			DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(validFrom.getValue());
		} catch (Exception exc)
		{
			return false;
		}
		return true;
	}
	
	private boolean isValidToValid()  {
		try
		{
			DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(validTo.getValue());
		} catch (Exception exc)
		{
			return false;
		}
		return true;
	}

	/**
	 * Lets the owner react, for example by reloading a list, after an insert or update succeeds.
	 */
	public interface AnnouncementsFormListener {
		void onSaved();
	}
}
