/*
 * Builds a Bootstrap modal form that either creates a new data provider or edits an existing one,
 * and sends the result to the server through the asynchronous data provider access service. The
 * constructor lays out the fields and fills the administrator pick list from
 * Admin.dataProviderAdministrators. When given a provider, it also prefills the form through
 * loadDataProviderForm. The save button validates the input, turns it into a DataProvider with
 * getDataProvider, then calls updateDataProvider when editing or saveDataProvider when adding. On
 * success the modal hides, detaches itself and notifies the optional listener; on failure the
 * error alert shows a message and the modal stays open.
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
import com.github.gwtbootstrap.client.ui.incubator.NameValuePair;
import com.github.gwtbootstrap.client.ui.incubator.NameValuePairImpl;
import com.github.gwtbootstrap.client.ui.incubator.PickList;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;

import eu.bratavex.client.Admin;
import eu.bratavex.espas.gui.client.FormFieldSet;
import eu.bratavex.espas.gui.client.user.DataProviderAccessService;
import eu.bratavex.espas.gui.client.user.DataProviderAccessServiceAsync;
import eu.bratavex.espas.gui.shared.DataProvider;
import eu.bratavex.espas.gui.shared.User;
import eu.bratavex.espas.gui.shared.UserAccessException;

import java.util.ArrayList;
import java.util.List;

public class DataProviderFormModal {
	private Modal dataProviderModal = new Modal();
	private FlowPanel dataProviderRegistrationPanel = new FlowPanel();
	/**
	 * Error alert shared by every validation and server failure path; it starts hidden, and each
	 * failure sets its text and makes it visible, so a later failure replaces an earlier message.
	 */
	private Alert errorLabel = new Alert();
	private Form dataProviderRegistrationForm = new Form();
	private TextBox nameTextBox = new TextBox();
	private TextBox shortNameTextBox = new TextBox();
	private TextBox namespaceTextBox = new TextBox();
	private TextBox wrapperURLTextBox = new TextBox();
	private TextBox sosServiceURLTextBox = new TextBox();
	private TextBox latitudeTextBox = new TextBox();
	private TextBox longitudeTextBox = new TextBox();
	private TextArea termsTextArea = new TextArea();
	/**
	 * Pick list of administrators: the left list holds candidates, the right list the chosen ones,
	 * and getDataProvider reads only the right list.
	 */
	private PickList administrators = new PickList();
	/**
	 * Every known data provider administrator as a name/email pair, built once in the constructor;
	 * loadDataProviderForm splits this list between the two sides of the pick list.
	 */
	private List<NameValuePair> administratorsList = new ArrayList<NameValuePair>();
	private ModalFooter modalFooter = new ModalFooter();
	private FlowPanel actionButtons = new FlowPanel();
	private Button cancelButton = new Button();
	private Button saveButton = new Button();
	
	/**
	 * Optional; notified only after a successful save or update, and may stay null.
	 */
	private DataProviderFormListener dataProviderFormListener;
	
	/**
	 * Asynchronous RPC proxy created by GWT.create; both the save and the update paths go through
	 * it.
	 */
	private DataProviderAccessServiceAsync dataProviderAccessService = GWT.create(DataProviderAccessService.class);
	
	
	/**
	 * A null dataProvider means add mode; a non-null one means edit mode, which changes the title
	 * and save label, skips the namespace character check and prefills the fields.
	 */
	public DataProviderFormModal(final DataProvider dataProvider) {
	       if(dataProvider!=null){
	    	   dataProviderModal.setTitle("Edit existing data provider");
	       }else{
	    	   dataProviderModal.setTitle("Add a new data provider");
	       }
	       dataProviderModal.add(dataProviderRegistrationPanel);
	       
	       errorLabel.setType(AlertType.ERROR);
	       errorLabel.setVisible(false);
	       errorLabel.setClose(false);
	       dataProviderRegistrationPanel.add(errorLabel);
	       
	       dataProviderRegistrationPanel.add(dataProviderRegistrationForm);
	       
	       //name
	       nameTextBox.setAlternateSize(AlternateSize.XXLARGE);
	       dataProviderRegistrationForm.add(new FormFieldSet("Name (*)", nameTextBox));

	       //short name
	       shortNameTextBox.setAlternateSize(AlternateSize.XXLARGE);
	       dataProviderRegistrationForm.add(new FormFieldSet("Short Name (*)", shortNameTextBox));

	       //namespace
	       namespaceTextBox.setAlternateSize(AlternateSize.XXLARGE);
	       dataProviderRegistrationForm.add(new FormFieldSet("Namespace (*)", namespaceTextBox));
	       
	       //wrapper url
	       wrapperURLTextBox.setAlternateSize(AlternateSize.XXLARGE);
	       dataProviderRegistrationForm.add(new FormFieldSet("Wrapper URL (*)", wrapperURLTextBox));

	       //sos service url
	       sosServiceURLTextBox.setAlternateSize(AlternateSize.XXLARGE);
	       dataProviderRegistrationForm.add(new FormFieldSet("SOS Service URL", sosServiceURLTextBox));

	       //latitude
	       latitudeTextBox.setAlternateSize(AlternateSize.LARGE);
	       // The latitude and longitude field sets get inline styles so the two sit side by side;
	       // only the first one gets the firstInlineFieldSet class.
	       FormFieldSet latitudeFormFieldSet = new FormFieldSet("Latitude (*)", latitudeTextBox);
	       latitudeFormFieldSet.asWidget().addStyleName("inlineBlock");
	       latitudeFormFieldSet.asWidget().addStyleName("firstInlineFieldSet");
	       dataProviderRegistrationForm.add(latitudeFormFieldSet);

	       //longitude
	       longitudeTextBox.setAlternateSize(AlternateSize.LARGE);
	       FormFieldSet longitudeFormFieldSet = new FormFieldSet("Longitude (*)", longitudeTextBox);
	       longitudeFormFieldSet.asWidget().addStyleName("inlineBlock");
	       dataProviderRegistrationForm.add(longitudeFormFieldSet);

	       //terms of reference
	       termsTextArea.setAlternateSize(AlternateSize.XXLARGE);
	       dataProviderRegistrationForm.add(new FormFieldSet("Terms of Reference", termsTextArea));

	       // The administrators are read from the static collection once, while the modal is
	       // built, so later changes to that collection are not reflected in this pick list.
	       for(User adminUser:Admin.dataProviderAdministrators){
	    	   // The pair holds the user's name as display text and the email as its value; the
	    	   // email is what later gets matched and saved.
	    	   NameValuePairImpl adminUserNameValuePair = new NameValuePairImpl(adminUser.getName(), adminUser.getEmail());
	    	   administratorsList.add(adminUserNameValuePair);
	       }
	       administrators.setLeftListElements(administratorsList);
	       dataProviderRegistrationForm.add(new FormFieldSet("Administrators", administrators));
	       
	       actionButtons.addStyleName("confirmationModalButtons");
	       modalFooter.add(actionButtons);
		   dataProviderModal.add(modalFooter);
	       
	       cancelButton.setText("Cancel");
	       cancelButton.setType(ButtonType.DEFAULT);
	       cancelButton.addClickHandler(new ClickHandler() {
		      public void onClick(ClickEvent event) {
		    	  	// Cancel discards the input without any server call.
		    	  	hide();
	          	}
		   });
	       actionButtons.add(cancelButton);
	       
	       if(dataProvider!=null){
	    	   saveButton.setText("Save changes");
	       }else{
	    	   saveButton.setText("Save");
	       }
	       saveButton.setType(ButtonType.SUCCESS);
	       saveButton.addClickHandler(new ClickHandler() {
		      public void onClick(ClickEvent event) {
		    	  // Only new providers get the character check, because in edit mode the namespace
		    	  // box is disabled. The pattern also matches an empty string, so a blank
		    	  // namespace passes here and is caught by the required-field check below.
		    	  // Example: "my-ns" contains a hyphen and stops the save with this message.
		    	  if( dataProvider==null && !namespaceTextBox.getValue().trim().matches("[a-zA-Z0-9]*")){
	          			errorLabel.setText("Namespace should contain only characters and digits");
			    		errorLabel.setVisible(true);
			    		return;
	          	  }
	          	  // Shows the required-field message but does not return; the next condition is
	          	  // the exact negation of this one, so with any required field blank nothing
	          	  // further runs.
	          	  if(nameTextBox.getValue().trim().isEmpty() || 
	          			wrapperURLTextBox.getValue().trim().isEmpty() || 
	          			latitudeTextBox.getValue().trim().isEmpty() || 
	          			longitudeTextBox.getValue().trim().isEmpty() ||
	          			namespaceTextBox.getValue().trim().isEmpty() ||
	          			shortNameTextBox.getValue().trim().isEmpty()){
			    		errorLabel.setText("All asterisk (*) fields are required.");
			    		errorLabel.setVisible(true);
	          	  }
	              // validation of the registration form fields
	          	  if(!nameTextBox.getValue().trim().isEmpty() && 
	          			!wrapperURLTextBox.getValue().trim().isEmpty() && 
	          			!latitudeTextBox.getValue().trim().isEmpty() && 
	          			!longitudeTextBox.getValue().trim().isEmpty() &&
	          			!namespaceTextBox.getValue().trim().isEmpty() &&
	          			!shortNameTextBox.getValue().trim().isEmpty()){
	          		// Each coordinate must parse as a double and fall in range; isDouble is
	          		// checked first, so Double.parseDouble is only reached with text it accepts.
	          		boolean isValidLatitude = true;
	          		boolean isValidLongitude = true;
	          		if(!latitudeTextBox.getValue().trim().isEmpty() && (!isDouble(latitudeTextBox.getValue().trim()) || !isValidLatitude(Double.parseDouble(latitudeTextBox.getValue().trim())))){
	          			isValidLatitude = false;
	          		}
	          		if(!longitudeTextBox.getValue().trim().isEmpty() && (!isDouble(longitudeTextBox.getValue().trim()) || !isValidLongitude(Double.parseDouble(longitudeTextBox.getValue().trim())))){
	          			isValidLongitude = false;
	          		}
	          		// The three messages are set in order so that the combined one wins: with
	          		// latitude 95 and longitude 400 both checks fail, and the final text reads
	          		// "Invalid value for latitude and longitude".
	          		if(!isValidLatitude){
	          			errorLabel.setText("Invalid value for latitude");
	          		}
	          		if(!isValidLongitude){
	          			errorLabel.setText("Invalid value for longitude");
	          		}
	          		if(!isValidLatitude && !isValidLongitude){
	          			errorLabel.setText("Invalid value for latitude and longitude");
	          		}
	          		if(isValidLatitude && isValidLongitude){
	          			// The coordinates are already validated at this point, so parsing them
	          			// inside getDataProvider does not throw.
	          			DataProvider newDataProvider = getDataProvider();
	          			// Update or save is chosen from the constructor argument, not from the
	          			// form contents.
	          			if(dataProvider!=null){
	  		               dataProviderAccessService.updateDataProvider(newDataProvider, new AsyncCallback<Void>(){
	  		            	  @Override
				              public void onFailure(Throwable caught) {
					    		   // Every update failure gets the same generic message, and the
					    		   // modal stays open so the user can try again.
					    		   errorLabel.setText("System error updating data provider.");
					    		   errorLabel.setVisible(true);
				              }
				
				              @Override
				              public void onSuccess(Void result) {
					    	  	// hide runs before the listener, so the modal is already closed
					    	  	// and detached when onSaved is called.
					    	  	hide();
					    	  	if(dataProviderFormListener!=null){
					    	  		dataProviderFormListener.onSaved();
					    	  	}
				              }	  
	  		              });
	          			}else{
	  		               dataProviderAccessService.saveDataProvider(newDataProvider, new AsyncCallback<Void>() {
	  		            	  @Override
	  		            	  public void onFailure(Throwable t) {
	  		            		  // A UserAccessException with USER_ALREADY_EXISTS is shown as a
	  		            		  // namespace clash; every other failure, including other error
	  		            		  // codes, gets the generic message.
	  		            		  if(t instanceof UserAccessException){
	  		            			  UserAccessException uae = (UserAccessException)t;
	  		            			  if(uae.getErrorCode().equals(UserAccessException.ErrorCode.USER_ALREADY_EXISTS)){
		        			    		  errorLabel.setText("Namespace already exists.");
		        			    		  errorLabel.setVisible(true);
	  		            			  }else{
			        			    	  errorLabel.setText("System error saving data provider.");
					    		          errorLabel.setVisible(true);
	  		            			  }
	  		            		  }else{
		        			    	  errorLabel.setText("System error saving data provider.");
				    		          errorLabel.setVisible(true);
	  		            		  }
	  		            	  }
	  		
	  		            	  @Override
	  		            	  public void onSuccess(Void result) {
	  		            		  hide();
	  		            		  if(dataProviderFormListener!=null){
	  		            			  dataProviderFormListener.onSaved();
	  		            		  }
	  		            	  }	  
	  		               });
	          			}
	          		}else{
	          			// The message text was already set by the coordinate checks above; this
	          			// line only reveals it.
	          			errorLabel.setVisible(true);
	          		}
	          	  }
	          	}
		   });
	       actionButtons.add(saveButton);
	       
	       if(dataProvider!=null){
	    	   loadDataProviderForm(dataProvider);
	       }
	       dataProviderModal.addStyleName("formModal");
	       dataProviderModal.setAnimation(true);
	       dataProviderModal.setBackdrop(BackdropType.STATIC);
	}

	public void show(){
		dataProviderModal.show();
	}
	
	/**
	 * Hides the modal and also removes it from its parent widget; used by cancel and by both
	 * success paths.
	 */
	public void hide(){
		dataProviderModal.hide();
		dataProviderModal.removeFromParent();
	}
	
	public void setDataProviderFormListener(DataProviderFormListener dataProviderFormListener){
		this.dataProviderFormListener = dataProviderFormListener;
	}
	
	/**
	 * Fills every field from the provider and locks the namespace, which then keeps its stored
	 * value on save. Coordinates become text through string concatenation, e.g. latitude 45.0
	 * shows as "45.0", which parses back to the same value.
	 */
	public void loadDataProviderForm(DataProvider dataProvider){
		nameTextBox.setValue(dataProvider.getName());
		shortNameTextBox.setValue(dataProvider.getShortName());
        namespaceTextBox.setValue(dataProvider.getNamespace());
        namespaceTextBox.setEnabled(false);
        wrapperURLTextBox.setValue(dataProvider.getWrapperURL());
        sosServiceURLTextBox.setValue(dataProvider.getSosServiceURL());
        latitudeTextBox.setValue(dataProvider.getLatitude()+"");
        longitudeTextBox.setValue(dataProvider.getLongitude()+"");
        termsTextArea.setValue(dataProvider.getTerms());
        List<NameValuePair> availableAdministrators = new ArrayList<NameValuePair>(); 
        List<NameValuePair> selectedAdministrators = new ArrayList<NameValuePair>(); 
        // Administrators whose email is listed on the provider go to the right (selected) list,
        // the rest to the left. Emails on the provider with no matching known administrator are
        // not shown, and so are absent from the list getDataProvider builds on the next save.
        for(NameValuePair nameValuePair:administratorsList){
        	if(dataProvider.getAdministratorEmails().contains(nameValuePair.value())){
        		selectedAdministrators.add(nameValuePair);
        	}else{
        		availableAdministrators.add(nameValuePair);
        	}
        }
        // Both lists are cleared before being set, replacing the full list the constructor placed
        // on the left.
        administrators.clearLeftList();
        administrators.setLeftListElements(availableAdministrators);
        administrators.clearRightList();
        administrators.setRightListElements(selectedAdministrators);
	}
	
	/**
	 * Builds a new DataProvider from the trimmed field values. Latitude and longitude go through
	 * Double.parseDouble, so a caller must validate them first or a NumberFormatException is
	 * thrown; the save handler does this.
	 */
	public DataProvider getDataProvider(){
		DataProvider dataProvider = new DataProvider();
		dataProvider.setName(nameTextBox.getValue().trim());
		dataProvider.setShortName(shortNameTextBox.getValue().trim());
		dataProvider.setNamespace(namespaceTextBox.getValue().trim());
		dataProvider.setWrapperURL(wrapperURLTextBox.getValue().trim());
		dataProvider.setSosServiceURL(sosServiceURLTextBox.getValue().trim());
		dataProvider.setLatitude(Double.parseDouble(latitudeTextBox.getValue().trim()));
		dataProvider.setLongitude(Double.parseDouble(longitudeTextBox.getValue().trim()));
		dataProvider.setTerms(termsTextArea.getValue().trim());
		List<String> administratorEmails = new ArrayList<String>(); 
		// Only the right side of the pick list counts as selected, and the value of each of its
		// pairs is an administrator's email.
		List<NameValuePair> administratorNameValuePairs = administrators.getRightListElements(); 
		for(NameValuePair admin:administratorNameValuePairs){
			administratorEmails.add(admin.value());
		}
		dataProvider.setAdministratorEmails(administratorEmails);
		return dataProvider;
	}
	
	/**
	 * Wraps parseDouble so that validation can test the text without letting an exception escape.
	 */
	private boolean isDouble(String value){
		try{
			Double.parseDouble(value);
			return true;
		}catch(NumberFormatException nfe){
			return false;
		}
	}
	
	/**
	 * Inclusive bounds: -90 and 90 are accepted, 90.5 is not.
	 */
	private boolean isValidLatitude(double latitude){
		if(latitude>=-90 && latitude<=90)
			return true;
		return false;
	}
	
	/**
	 * Inclusive range from -180 up to 360: 300 is accepted, 361 is rejected.
	 */
	private boolean isValidLongitude(double longitude){
		if(longitude>=-180 && longitude<=360)
			return true;
		return false;
	}

	/**
	 * Implemented by code that reacts after a successful save or update, and registered through
	 * setDataProviderFormListener.
	 */
	public interface DataProviderFormListener{
		public void onSaved();
	} 	
}
