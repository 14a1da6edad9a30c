package eu.bratavex.api.data.espas;

import eu.bratavex.domain.data.espas.HarvestHistory;
import eu.bratavex.domain.data.espas.HarvestSchedule;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the harvest back end's service, with the calls that the admin panel makes. A data
 * provider id is the provider's URI.
 */
public interface DataProviderService {

	void harvest(List<String> types, Date dateFrom, Date dateTo, String dataProviderId) throws DataProviderServiceException;

	String scheduleHarvest(List<String> types, Date initialDate, String dataProviderId, String cronExpression)
			throws DataProviderServiceException;

	void updateHarvestSchedule(String scheduleId, List<String> types, String dataProviderId, String cronExpression)
			throws DataProviderServiceException;

	void pauseHarvestSchedule(String scheduleId) throws DataProviderServiceException;

	void resumeHarvestScedule(String scheduleId) throws DataProviderServiceException;

	void cancelHarvestSchedule(String scheduleId) throws DataProviderServiceException;

	/**
	 * All schedules for null, else the provider's.
	 */
	List<HarvestSchedule> getHarvestSchedules(String dataProviderId) throws DataProviderServiceException;

	/**
	 * The newest 30 entries, of all providers for null, else of the provider.
	 */
	List<HarvestHistory> getHarvestHistory(String dataProviderId) throws DataProviderServiceException;

	void deleteHarvestHistory(List<String> harvestIds) throws DataProviderServiceException;
}
