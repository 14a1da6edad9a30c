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
	void harvest(List<String> schedulesIds, Date startDate, Date endDate, String from, AsyncCallback<Void> requestId);

	void scheduleHarvest(List<String> schedulesIds, Date startDate, String interval, String from, AsyncCallback<String> requestId);
	
	void updateHarvestSchedule(String schedulesId, List<String> ids, String interval, String from, AsyncCallback<Void> requestId);

	void pauseHarvestSchedules(List<String> schedulesIds, AsyncCallback<Void> requestId);

	void resumeHarvestSchedules(List<String> schedulesIds, AsyncCallback<Void> requestId);
	
	void cancelHarvestSchedules(List<String> schedulesIds, AsyncCallback<Void> requestId);

	void getHarvestSchedules(String id, AsyncCallback<List<HarvestScheduleInfo>> requestId);

	void getHarvestHistory(String id, AsyncCallback<List<HarvestHistoryInfo>> requestId);

	void deleteHarvestHistory(List<String> ids, AsyncCallback<Void> requestId);
	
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
