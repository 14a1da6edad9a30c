package gr.uoa.di.driver.util;

/**
 * Stand-in for the harvest back end's service locator: it hands out the service it was given.
 */
public class ServiceLocator<S> {

	private S service;

	public S getService() {
		return service;
	}

	public void setService(S service) {
		this.service = service;
	}
}
