package eu.bratavex.api.data.espas;

/**
 * Stand-in for the harvest back end's error.
 */
public class DataProviderServiceException extends Exception {

	public DataProviderServiceException(String message) {
		super(message);
	}
}
