/*
 * Builds an admin form that starts a manual harvest: the user picks one provider from a list box,
 * types a start and an end timestamp, and ticks object types in an ObjectTypesWidget. The
 * constructor wires everything up. The Harvest Now click handler validates the fields, then calls
 * harvestInfoService.harvest asynchronously with the parsed dates, the selected types and a
 * provider URI built from the chosen list value. While the call is pending a loading overlay
 * covers the panel, and the callback removes it and shows either the success or the error alert.
 */
package eu.bratavex.client.adminpanel;

import com.github.gwtbootstrap.client.ui.Alert;
import com.github.gwtbootstrap.client.ui.Button;
import com.github.gwtbootstrap.client.ui.Form;
import com.github.gwtbootstrap.client.ui.ListBox;
import com.github.gwtbootstrap.client.ui.TextBox;
import com.github.gwtbootstrap.client.ui.constants.AlertType;
import com.github.gwtbootstrap.client.ui.constants.AlternateSize;
import com.github.gwtbootstrap.client.ui.constants.ButtonType;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.TimeZone;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import eu.bratavex.espas.gui.client.FormFieldSet;
import eu.bratavex.espas.gui.shared.DataProvider;

import java.util.Date;
import java.util.List;

/**
 * Wraps a FlowPanel instead of extending Widget; callers embed it through asWidget, which returns
 * the same panel for the lifetime of the instance.
 */
public class ManualHarvestForm implements IsWidget {

	private FlowPanel manualHarvestFormPanel = new FlowPanel();
	
	/**
	 * Both alerts sit above the form, created hidden and without a close button, so only the click
	 * handler changes their visibility.
	 */
	private Alert manualHarvestErrorAlert = new Alert();
	private Alert manualHarvestSuccessAlert = new Alert();
	
	private Form manualHarvestForm = new Form();

	/**
	 * The handler reads the item value, not the label: either the sentinel noneSelected or a
	 * provider namespace.
	 */
	private ListBox dataProvidersListBox = new ListBox();
	private TextBox dateFrom = new TextBox();
	private TextBox dateTo = new TextBox();
	private ObjectTypesWidget objectTypesWidget = new ObjectTypesWidget();

	private FlowPanel actionButtons = new FlowPanel();
	private Button harvestNow = new Button("Harvest Now!");
	
	/**
	 * Asynchronous proxy made by GWT deferred binding for HarvestInfoService; its harvest call is
	 * the only server request this form sends.
	 */
	private HarvestInfoServiceAsync harvestInfoService = GWT.create(HarvestInfoService.class);
	/**
	 * Used only to render the example hints; the same pattern string is repeated in every parse
	 * call below, so changing the accepted format means editing each copy.
	 */
	private DateTimeFormat dtf = DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	private TimeZone tz = TimeZone.createTimeZone(0);

	public ManualHarvestForm(List<DataProvider> dataProviders) {
		manualHarvestErrorAlert.setType(AlertType.ERROR);
		manualHarvestErrorAlert.setVisible(false);
		manualHarvestErrorAlert.setClose(false);
		manualHarvestFormPanel.add(manualHarvestErrorAlert);
		
		manualHarvestSuccessAlert.setType(AlertType.SUCCESS);
		manualHarvestSuccessAlert.setVisible(false);
		manualHarvestSuccessAlert.setClose(false);
		manualHarvestFormPanel.add(manualHarvestSuccessAlert);

		manualHarvestFormPanel.add(manualHarvestForm);
		
		// The sentinel comes first so the list starts with nothing chosen; an empty provider list
		// leaves only this item, and the handler then always reports missing fields.
		dataProvidersListBox.addItem("-- none selected --","noneSelected");
		for(DataProvider dataProvider : dataProviders) {
			// The name is what the user sees, while the namespace becomes the item value that is
			// later appended to the provider URI prefix.
			dataProvidersListBox.addItem(dataProvider.getName(),dataProvider.getNamespace());
		}
		dataProvidersListBox.setAlternateSize(AlternateSize.XLARGE);
		manualHarvestForm.add(new FormFieldSet("Data Provider", new Widget[]{dataProvidersListBox}));
		
		// Formatted with the same pattern the validators parse, from the current instant at
		// construction, so the hint shows an accepted shape; it is not refreshed later.
		Label dateFromExample = new Label("e.g. " + dtf.format(new Date()));
		dateFromExample.addStyleName("comment");
		dateFromExample.addStyleName("fontItalic");
		dateFrom.setAlternateSize(AlternateSize.XLARGE);
		dateFrom.addStyleName("inputWithComment");
		manualHarvestForm.add(new FormFieldSet("Date From", new Widget[]{dateFrom, dateFromExample}));
		
		Label dateToExample = new Label("e.g. " + dtf.format(new Date()));
		dateToExample.addStyleName("comment");
		dateToExample.addStyleName("fontItalic");
		dateTo.setAlternateSize(AlternateSize.XLARGE);
		dateTo.addStyleName("inputWithComment");
		manualHarvestForm.add(new FormFieldSet("Date To", new Widget[]{dateTo, dateToExample}));
		
		objectTypesWidget.addStyleName("manualHarvestObjectTypes");
		manualHarvestForm.add(new FormFieldSet("Types", new Widget[]{objectTypesWidget.asWidget()}));
		
		actionButtons.addStyleName("actionButtons");
		manualHarvestFormPanel.add(actionButtons);
	
		harvestNow.setType(ButtonType.INFO);
		harvestNow.addStyleName("harvestNow");
		harvestNow.addClickHandler(new ClickHandler(){

			@Override
			public void onClick(ClickEvent event) {
				// Hiding both alerts first means only the outcome of this click stays visible.
				manualHarvestErrorAlert.setVisible(false);
				manualHarvestSuccessAlert.setVisible(false);
				
				// Both validators run before branching so the later messages can tell which date
				// failed.
				boolean isValidFrom = isValidDateFrom();
				boolean isValidTo = isValidDateTo();
				List<String> selectedTypes = objectTypesWidget.getSelectedTypes();
				if(isValidFrom && isValidTo && !selectedTypes.isEmpty() && !dataProvidersListBox.getValue().equals("noneSelected")) {
					
					// The local reference is final so both callbacks remove the exact overlay
					// widget that was added here.
					final HTML loadingWheel = new HTML("<div class=\"loader-big\"></div><div class=\"whiteFilm\"></div>");
					manualHarvestFormPanel.addStyleName("loading-big");
					manualHarvestFormPanel.add(loadingWheel);
					
					// Parsing again cannot throw here, because the same pattern already parsed the
					// same text in the validators.
					harvestInfoService.harvest(selectedTypes, DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(dateFrom.getValue()), DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(dateTo.getValue()), "http://resources.espas-fp7.eu/provider/" + dataProvidersListBox.getValue(), new AsyncCallback<Void>(){
						@Override
						public void onFailure(Throwable throwable) {
							// On any failure the overlay and loading style are removed first, then
							// a generic message is shown; the throwable's details are not
							// displayed.
							manualHarvestFormPanel.removeStyleName("loading-big");
							manualHarvestFormPanel.remove(loadingWheel);
							
							manualHarvestErrorAlert.setText("Failed to start the harvesting process");
							manualHarvestErrorAlert.setVisible(true);
						}
						@Override
						public void onSuccess(Void aVoid) {
							manualHarvestFormPanel.removeStyleName("loading-big");
							manualHarvestFormPanel.remove(loadingWheel);
							
							manualHarvestSuccessAlert.setText("Harvesting process started successfully");
							manualHarvestSuccessAlert.setVisible(true);
						}
					});
				}
				else if(!dateFrom.getValue().isEmpty() && !dateTo.getValue().isEmpty() && !selectedTypes.isEmpty() && !dataProvidersListBox.getValue().equals("noneSelected")) {
					// Reached only when every field is filled but at least one date failed to
					// parse, so exactly one of the three branches below fires.
					if(!isValidFrom && !isValidTo) {
						manualHarvestErrorAlert.setText("Date From and Date To are invalid");
						manualHarvestErrorAlert.setVisible(true);
					}
					else if(!isValidFrom && isValidTo) {
						manualHarvestErrorAlert.setText("Date From is invalid");
						manualHarvestErrorAlert.setVisible(true);
					}
					else if(isValidFrom && !isValidTo) {
						manualHarvestErrorAlert.setText("Date To is invalid");
						manualHarvestErrorAlert.setVisible(true);
					}
				}
				else {
					// An empty date, no ticked type or the sentinel provider lands here even if
					// the other date is malformed; for example, an empty Date From with an
					// unparsable Date To shows this message, not a date error.
					manualHarvestErrorAlert.setText("All fields are required");
					manualHarvestErrorAlert.setVisible(true);
				}
			}
		});
		actionButtons.add(harvestNow);
	}
	@Override
	public Widget asWidget() {
		return manualHarvestFormPanel;
	}
	
	/**
	 * Any exception from parsing, including one for an empty box, turns into false.
	 */
	private boolean isValidDateFrom(){
		try{
			DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(dateFrom.getValue());
		}
		catch(Exception exc){
			return false;
		}
		return true;
	}
	
	/**
	 * Same check as isValidDateFrom for the Date To box; no ordering between the two dates is
	 * checked.
	 */
	private boolean isValidDateTo(){
		try{
			DateTimeFormat.getFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(dateTo.getValue());
		}
		catch(Exception exc){
			return false;
		}
		return true;
	}

}
