/*
 * Builds a modal dialog that creates or edits a scheduled harvest: a data provider, an initial
 * modification date, a cron expression and a set of object types. The constructor builds the form,
 * wires Cancel and Save, and loads existing values when a schedule is given. Save validates the
 * fields and calls the harvest info service: scheduleHarvest for a new schedule, or
 * updateHarvestSchedule for an existing one. Each call sends the provider as a fixed URI prefix
 * plus the selected namespace. A successful reply hides the dialog and notifies the optional
 * listener.
 */
package eu.bratavex.client.adminpanel;

import com.github.gwtbootstrap.client.ui.Alert;
import com.github.gwtbootstrap.client.ui.Button;
import com.github.gwtbootstrap.client.ui.Form;
import com.github.gwtbootstrap.client.ui.ListBox;
import com.github.gwtbootstrap.client.ui.Modal;
import com.github.gwtbootstrap.client.ui.ModalFooter;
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
import eu.bratavex.espas.gui.shared.DataProvider;
import eu.bratavex.shared.HarvestScheduleInfo;

import java.util.Date;
import java.util.List;

public class ScheduledHarvestFormModal {

    public interface ScheduledHarvestFormListener{
        public void onSaved();
    }

    private Modal scheduledHarvestModal = new Modal();
    private FlowPanel scheduledHarvestFormPanel = new FlowPanel();
    private Alert errorLabel = new Alert();
    private Form scheduledHarvestForm = new Form();
    private ListBox dataProvidersListBox = new ListBox();
    private TextBox initialModificationDate = new TextBox();
    private TextBox cronExpression = new TextBox();
    /**
     * Supplies the list of chosen types; an empty list blocks saving.
     */
    private ObjectTypesWidget objectTypesWidget = new ObjectTypesWidget();
    private ModalFooter modalFooter = new ModalFooter();
    private FlowPanel actionButtons = new FlowPanel();
    private Button cancelButton = new Button();
    private Button saveButton = new Button();

    /**
     * One date pattern with a numeric zone offset, used for the example label and for loading
     * existing schedules. Validation and scheduling build the same pattern again.
     */
    private DateTimeFormat dtf = DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * An offset of zero minutes, so dates loaded for editing are shown in UTC.
     */
    private TimeZone tz = TimeZone.createTimeZone(0);
    private ScheduledHarvestFormListener scheduledHarvestFormListener;

    private HarvestInfoServiceAsync harvestInfoService = GWT.create(HarvestInfoService.class);

    /**
     * A null schedule selects create mode. The provider list is iterated, so it must not be null.
     */
    public ScheduledHarvestFormModal(final HarvestScheduleInfo harvestScheduleInfo, List<DataProvider> dataProviders) {
        if(harvestScheduleInfo != null) {
            scheduledHarvestModal.setTitle("Edit current schedule");
        } else {
            scheduledHarvestModal.setTitle("Add a new schedule");
        }

        scheduledHarvestModal.add(scheduledHarvestFormPanel);
        errorLabel.setType(AlertType.ERROR);
        errorLabel.setVisible(false);
        errorLabel.setClose(false);

        scheduledHarvestFormPanel.add(errorLabel);
        scheduledHarvestFormPanel.add(scheduledHarvestForm);

        // Placeholder value that Save rejects, so a provider must be chosen.
        dataProvidersListBox.addItem("-- none selected --", "noneSelected");
        for(DataProvider dataProvider: dataProviders) {
            // The item value is the provider namespace only. Save adds the fixed URI prefix, and
            // loadScheduledHarvest strips it off again.
            dataProvidersListBox.addItem(dataProvider.getName(), dataProvider.getNamespace());
        }
        dataProvidersListBox.setAlternateSize(AlternateSize.XXLARGE);
        scheduledHarvestForm.add(new FormFieldSet("Data Provider", dataProvidersListBox));

        // Formats the current time in the browser's own zone, showing the exact text shape the
        // parser expects.
        Label initialModificationDateExample = new Label("e.g. " + dtf.format(new Date()));
        initialModificationDateExample.addStyleName("comment");
        initialModificationDateExample.addStyleName("fontItalic");
        initialModificationDate.setAlternateSize(AlternateSize.XXLARGE);
        initialModificationDate.addStyleName("inputWithComment");
        if(harvestScheduleInfo != null) {
            // Edit mode locks the date because updateHarvestSchedule takes no date; a changed
            // value would never be sent.
            initialModificationDate.setEnabled(false);
        }
        scheduledHarvestForm.add(new FormFieldSet("Initial Modification Date", initialModificationDate, initialModificationDateExample));

        // Sample shown as a hint for the expected cron syntax; the text entered is not checked
        // beyond being non-empty.
        Label cronExpressionExample = new Label("e.g. 0 15 10 ? * 6#3");
        cronExpressionExample.addStyleName("comment");
        cronExpressionExample.addStyleName("fontItalic");
        cronExpression.setAlternateSize(AlternateSize.XXLARGE);
        cronExpression.addStyleName("inputWithComment");
        scheduledHarvestForm.add(new FormFieldSet("Cron Expression", cronExpression, cronExpressionExample));

        objectTypesWidget.addStyleName("scheduledHarvestObjectTypes");
        // The form shows the types widget through asWidget.
        scheduledHarvestForm.add(new FormFieldSet("Types", objectTypesWidget.asWidget()));

        //Modal's footer with the buttons
        actionButtons.addStyleName("confirmationModalButtons");
        modalFooter.add(actionButtons);
        scheduledHarvestModal.add(modalFooter);

        cancelButton.setText("Cancel");
        cancelButton.setType(ButtonType.DEFAULT);
        cancelButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                hide();
            }
        });
        actionButtons.add(cancelButton);

        if(harvestScheduleInfo != null) {
            saveButton.setText("Save changes");
        } else {
            saveButton.setText("Save");
        }
        saveButton.setType(ButtonType.SUCCESS);
        saveButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                errorLabel.setVisible(false);

                // Computed once here. An empty or badly formed date fails to parse and counts as
                // invalid, so an empty date blocks saving too.
                boolean isInitialModificationDateValid = isInitialModificationDateValid();
                List<String> selectedTypes = objectTypesWidget.getSelectedTypes();
                if(isInitialModificationDateValid &&
                        !cronExpression.getValue().trim().isEmpty() &&
                        !selectedTypes.isEmpty() &&
                        !dataProvidersListBox.getValue().equals("noneSelected")) {

                    // The update sends the schedule id, types, provider URI and cron text. It
                    // sends no initial date, which matches the disabled field.
                    if(harvestScheduleInfo != null) {
                        harvestInfoService.updateHarvestSchedule(harvestScheduleInfo.getScheduleId(),
                                objectTypesWidget.getSelectedTypes(),
                                "http://resources.espas-fp7.eu/provider/" + dataProvidersListBox.getValue(),
                                cronExpression.getValue(), new AsyncCallback<Void>() {
                            @Override
                            public void onFailure(Throwable caught) {
                                errorLabel.setText("System error updating scheduled harvest");
                                errorLabel.setVisible(true);
                            }

                            @Override
                            public void onSuccess(Void result) {
                                hide();
                                if(scheduledHarvestFormListener != null) {
                                    scheduledHarvestFormListener.onSaved();
                                }
                            }
                        });
                    } else {
                        // The date already passed isInitialModificationDateValid with the same
                        // pattern, so this parse is expected to succeed.
                        harvestInfoService.scheduleHarvest(objectTypesWidget.getSelectedTypes(),
                                DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(initialModificationDate.getValue()),
                                "http://resources.espas-fp7.eu/provider/" + dataProvidersListBox.getValue(),
                                cronExpression.getValue(), new AsyncCallback<String>() {
                            @Override
                            public void onFailure(Throwable caught) {
                                errorLabel.setText("System error saving new scheduled harvest");
                                errorLabel.setVisible(true);
                            }

                            @Override
                            public void onSuccess(String result) {
                                hide();
                                if(scheduledHarvestFormListener != null) {
                                    scheduledHarvestFormListener.onSaved();
                                }
                            }
                        });
                    }
                } else if(initialModificationDate.getValue().trim().isEmpty() ||
                        cronExpression.getValue().trim().isEmpty() ||
                        selectedTypes.isEmpty() ||
                        dataProvidersListBox.getValue().equals("noneSelected")) {
                    // When validation fails, a missing field wins over a bad date. For example, an
                    // empty cron plus a malformed date reports "All fields are required". The next
                    // branch is reached only when everything is filled but the date does not
                    // parse.
                    errorLabel.setText("All fields are required");
                    errorLabel.setVisible(true);
                } else if(!isInitialModificationDateValid()) {
                    errorLabel.setText("Initial modification date is invalid");
                    errorLabel.setVisible(true);
                }
            }
        });
        actionButtons.add(saveButton);

        if(harvestScheduleInfo != null) {
            loadScheduledHarvest(harvestScheduleInfo);
        }

        scheduledHarvestModal.addStyleName("formModal");
        scheduledHarvestModal.setAnimation(true);
        scheduledHarvestModal.setBackdrop(BackdropType.STATIC);
    }

    public void show() {
        scheduledHarvestModal.show();
    }

    public void hide() {
        scheduledHarvestModal.hide();
        // Detaches the modal widget as well as hiding it, so a closed dialog is not left in the
        // page.
        scheduledHarvestModal.removeFromParent();
    }

    public void setScheduledHarvestFormListener(ScheduledHarvestFormListener scheduledHarvestFormListener) {
        this.scheduledHarvestFormListener = scheduledHarvestFormListener;
    }

    private void loadScheduledHarvest(HarvestScheduleInfo harvestScheduleInfo) {
        // The stored provider id must contain the fixed prefix, because element 1 of the split is
        // read. For example, the prefix followed by "abc" splits into "" and "abc", which selects
        // the item whose value is "abc".
        dataProvidersListBox.setSelectedValue(harvestScheduleInfo.getDataProviderId().split("http://resources.espas-fp7.eu/provider/")[1]);
        // Formatting at offset zero gives text that the validation pattern accepts, so an
        // unchanged value passes Save's date check.
        initialModificationDate.setValue(dtf.format(harvestScheduleInfo.getInitialModificationDate(), tz));
        cronExpression.setValue(harvestScheduleInfo.getCronExpression());
        objectTypesWidget.setSelectedTypes(harvestScheduleInfo.getTypes());
    }

    /**
     * Any exception from parsing, such as text that does not match the pattern or lacks the zone
     * offset, makes the date invalid.
     */
    private boolean isInitialModificationDateValid() {
        try {
            DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(initialModificationDate.getValue());
            return true;
        } catch(Exception exc) {
            return false;
        }
    }
}
