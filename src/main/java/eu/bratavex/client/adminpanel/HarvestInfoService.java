package eu.bratavex.client.adminpanel;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import eu.bratavex.shared.HarvestHistoryInfo;
import eu.bratavex.shared.HarvestScheduleInfo;

import java.util.Date;
import java.util.List;

/**
 * The paths to exposed services providing administrative support for scheduling and executing harvests as well as deleting and browsing the harvest history. All methods are invoked
 * asynchronously. The URI for this service is currently {&lt;application-root&gt;}/harvestInfo.
 */
@RemoteServiceRelativePath("harvestInfo")
public interface HarvestInfoService extends RemoteService {
	
	public void harvest(List<String> types, Date dateFrom, Date dateTo, String dataProviderId) throws Exception;

	public String scheduleHarvest(List<String> types, Date initialDate, String dataProviderId, String cronExpression) throws Exception;

	public void updateHarvestSchedule(String scheduleId, List<String> types, String dataProviderId, String cronExpression) throws Exception;

	public void pauseHarvestSchedules(List<String> scheduleIds) throws Exception;

	public void resumeHarvestSchedules(List<String> scheduleIds) throws Exception;

	public void cancelHarvestSchedules(List<String> scheduleIds) throws Exception;

	public List<HarvestScheduleInfo> getHarvestSchedules(String dataProviderId) throws Exception;

	/**
	 * The widget passes null to get the unfiltered history, or a full provider URI to restrict it
	 * to one provider.
	 */
	public List<HarvestHistoryInfo> getHarvestHistory(String dataProviderId) throws Exception;

	/**
	 * The ids are harvest ids as they appear in the HarvestHistoryInfo entries, not provider ids.
	 */
	public void deleteHarvestHistory(List<String> harvestIds) throws Exception;

}
