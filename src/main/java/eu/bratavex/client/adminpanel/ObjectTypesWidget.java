/*
 * Shows a select-all checkbox followed by eleven object type checkboxes and converts between their
 * ticked state and a list of type tokens. getSelectedTypes reads the boxes in a fixed order into
 * tokens, and setSelectedTypes goes the other way, so both must use the same token for each box.
 * Two tokens drop the space shown in the label, CompositeProcess and ObservationCollection. The
 * select-all box's value change handler copies its value onto every type box.
 */
package eu.bratavex.client.adminpanel;

import com.github.gwtbootstrap.client.ui.CheckBox;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class ObjectTypesWidget implements IsWidget {

	private FlowPanel objectTypesPanel = new FlowPanel();
	
	/**
	 * Not a type itself: getSelectedTypes ignores it, and it only drives the other boxes through
	 * its handler.
	 */
	private CheckBox selectAllCheckBox = new CheckBox("Select / Deselect All");
	private CheckBox individualCheckbox = new CheckBox("Individual");
	private CheckBox organisationCheckbox = new CheckBox("Organisation");
	private CheckBox platformCheckbox = new CheckBox("Platform");
	private CheckBox projectCheckbox = new CheckBox("Project");
	private CheckBox instrumentCheckbox = new CheckBox("Instrument");
	private CheckBox operationCheckbox = new CheckBox("Operation");
	private CheckBox computationCheckbox = new CheckBox("Computation");
	private CheckBox acquisitionCheckbox = new CheckBox("Acquisition");
	private CheckBox compositeProcessCheckbox = new CheckBox("Composite Process");
	private CheckBox observationCollectionCheckbox = new CheckBox("Observation Collection");
	private CheckBox observationCheckbox = new CheckBox("Observation");
	
	public ObjectTypesWidget() {	
		
		selectAllCheckBox.addStyleName("selectAllObjectTypes");
		// Fires when the user toggles this box; the type boxes are set with setValue, which by GWT
		// default fires no events, and ticking a type box by hand never updates this box.
		selectAllCheckBox.addValueChangeHandler(new ValueChangeHandler<Boolean>(){
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				individualCheckbox.setValue(selectAllCheckBox.getValue());
				organisationCheckbox.setValue(selectAllCheckBox.getValue());
				platformCheckbox.setValue(selectAllCheckBox.getValue());
				projectCheckbox.setValue(selectAllCheckBox.getValue());
				instrumentCheckbox.setValue(selectAllCheckBox.getValue());
				operationCheckbox.setValue(selectAllCheckBox.getValue());
				computationCheckbox.setValue(selectAllCheckBox.getValue());
				acquisitionCheckbox.setValue(selectAllCheckBox.getValue());
				compositeProcessCheckbox.setValue(selectAllCheckBox.getValue());
				observationCollectionCheckbox.setValue(selectAllCheckBox.getValue());
				observationCheckbox.setValue(selectAllCheckBox.getValue());
			}
		});		
		// Panel order sets display order: select-all first, then the types in the order
		// getSelectedTypes reports them.
		objectTypesPanel.add(selectAllCheckBox);
		objectTypesPanel.add(individualCheckbox);
		objectTypesPanel.add(organisationCheckbox);
		objectTypesPanel.add(platformCheckbox);
		objectTypesPanel.add(projectCheckbox);
		objectTypesPanel.add(instrumentCheckbox);
		objectTypesPanel.add(operationCheckbox);
		objectTypesPanel.add(computationCheckbox);
		objectTypesPanel.add(acquisitionCheckbox);
		objectTypesPanel.add(compositeProcessCheckbox);
		objectTypesPanel.add(observationCollectionCheckbox);
		objectTypesPanel.add(observationCheckbox);		
	}
	@Override
	public Widget asWidget() {
		return objectTypesPanel;
	}
	
	public void addStyleName(String styleName){
		objectTypesPanel.addStyleName(styleName);
	}

	/**
	 * Builds a new list on each call; with Platform and Composite Process ticked it returns
	 * [Platform, CompositeProcess]. An empty list means nothing is ticked, which ManualHarvestForm
	 * rejects.
	 */
	public List<String> getSelectedTypes(){
		List<String> selectedTypes = new ArrayList<String>();
		if(individualCheckbox.getValue()) selectedTypes.add("Individual");
		if(organisationCheckbox.getValue()) selectedTypes.add("Organisation");
		if(platformCheckbox.getValue()) selectedTypes.add("Platform");
		if(projectCheckbox.getValue()) selectedTypes.add("Project");
		if(instrumentCheckbox.getValue()) selectedTypes.add("Instrument");
		if(operationCheckbox.getValue()) selectedTypes.add("Operation");
		if(computationCheckbox.getValue()) selectedTypes.add("Computation");
		if(acquisitionCheckbox.getValue()) selectedTypes.add("Acquisition");
		if(compositeProcessCheckbox.getValue()) selectedTypes.add("CompositeProcess");
		if(observationCollectionCheckbox.getValue()) selectedTypes.add("ObservationCollection");
		if(observationCheckbox.getValue()) selectedTypes.add("Observation");
		return selectedTypes;
	}
	
	/**
	 * Only ticks boxes, never clears them: boxes already ticked stay ticked, and tokens matching
	 * none of the eleven are ignored.
	 */
	public void setSelectedTypes(List<String> selectedTypes) {
		for (String selectedType: selectedTypes) {
			if (selectedType.equals("Individual")) individualCheckbox.setValue(true);
			if (selectedType.equals("Organisation")) organisationCheckbox.setValue(true);
			if (selectedType.equals("Platform")) platformCheckbox.setValue(true);
			if (selectedType.equals("Project")) projectCheckbox.setValue(true);
			if (selectedType.equals("Instrument")) instrumentCheckbox.setValue(true);
			if (selectedType.equals("Operation")) operationCheckbox.setValue(true);
			if (selectedType.equals("Computation")) computationCheckbox.setValue(true);
			if (selectedType.equals("Acquisition")) acquisitionCheckbox.setValue(true);
			if (selectedType.equals("CompositeProcess")) compositeProcessCheckbox.setValue(true);
			if (selectedType.equals("ObservationCollection")) observationCollectionCheckbox.setValue(true);
			if (selectedType.equals("Observation")) observationCheckbox.setValue(true);			
		}
		
		// all eleven types given: tick the select-all box as well
		if (selectedTypes.size() == 11)
			selectAllCheckBox.setValue(true);		
	}
}
