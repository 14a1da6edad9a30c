package eu.bratavex.espas.gui.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the portal's data provider, with the fields that the admin panel's form reads and
 * writes. The namespace identifies it.
 */
public class DataProvider implements IsSerializable {

	private String name;
	private String shortName;
	private String namespace;
	private String wrapperURL;
	private String sosServiceURL;
	private double latitude;
	private double longitude;
	private String terms;
	private List<String> administratorEmails = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getWrapperURL() {
		return wrapperURL;
	}

	public void setWrapperURL(String wrapperURL) {
		this.wrapperURL = wrapperURL;
	}

	public String getSosServiceURL() {
		return sosServiceURL;
	}

	public void setSosServiceURL(String sosServiceURL) {
		this.sosServiceURL = sosServiceURL;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public List<String> getAdministratorEmails() {
		return administratorEmails;
	}

	public void setAdministratorEmails(List<String> administratorEmails) {
		this.administratorEmails = administratorEmails;
	}
}
