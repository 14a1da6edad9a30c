package eu.bratavex.client.adminpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import eu.bratavex.shared.HarvestHistoryInfo;
import eu.bratavex.shared.HarvestScheduleInfo;

import java.util.Date;
import java.util.List;

/**
 * The asynchronous version of the {@link HarvestInfoService} interface. Each method corresponds to an equivalent method in the synchronous interface.
 */
public interface HarvestInfoServiceAsync {
	
	/**
	 * Each method mirrors the synchronous one. The result type becomes the callback's type
	 * argument, and exceptions thrown by the server reach the callback's onFailure.
	 */
	void harvest(List<String> types, Date dateFrom, Date dateTo, String dataProviderId, AsyncCallback<Void> callback);

	void scheduleHarvest(List<String> types, Date initialDate, String dataProviderId, String cronExpression, AsyncCallback<String> callback);
	
	void updateHarvestSchedule(String scheduleId, List<String> types, String dataProviderId, String cronExpression, AsyncCallback<Void> callback);

	void pauseHarvestSchedules(List<String> scheduleIds, AsyncCallback<Void> callback);

	void resumeHarvestSchedules(List<String> scheduleIds, AsyncCallback<Void> callback);
	
	void cancelHarvestSchedules(List<String> scheduleIds, AsyncCallback<Void> callback);

	void getHarvestSchedules(String dataProviderId, AsyncCallback<List<HarvestScheduleInfo>> callback);

	void getHarvestHistory(String dataProviderId, AsyncCallback<List<HarvestHistoryInfo>> callback);

	void deleteHarvestHistory(List<String> harvestIds, AsyncCallback<Void> callback);
	
	/**
	 * Provides lazy access to a shared instance of the asynchronous service.
	 */
	public static final class Util {

		/**
		 * The singleton instance to the asynchronous component.
		 */
		private static HarvestInfoServiceAsync instance;

		/**
		 * Creates the RPC proxy on first use and returns the same instance afterwards.
		 * HarvestHistoryWidget builds its own proxy with GWT.create instead of going through this
		 * holder.
		 */
		public static final HarvestInfoServiceAsync getInstance() {
			if (instance == null) {
				instance = GWT.create(HarvestInfoService.class);
			}
			return instance;
		}

		private Util() {
			// Utility class should not be instantiated via a constructor
		}
	}
}
