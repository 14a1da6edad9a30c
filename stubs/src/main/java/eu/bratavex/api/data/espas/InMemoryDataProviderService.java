package eu.bratavex.api.data.espas;

import eu.bratavex.domain.data.espas.HarvestHistory;
import eu.bratavex.domain.data.espas.HarvestSchedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the harvest back end, which commands the providers' servers: it keeps schedules
 * and history in memory, and a harvest fetches nothing.
 */
public class InMemoryDataProviderService implements DataProviderService {

	private static final int HISTORY_SIZE = 30;

	private final Map<String, HarvestSchedule> schedules = new LinkedHashMap<>();
	private final List<HarvestHistory> history = new ArrayList<>();
	private long lastId;

	@Override
	public synchronized void harvest(List<String> types, Date dateFrom, Date dateTo, String dataProviderId) {
		Date now = new Date();
		history.add(new HarvestHistory(String.valueOf(++lastId), now, now, new ArrayList<>(types), 0,
				new ArrayList<String>(), dataProviderId));
	}

	@Override
	public synchronized String scheduleHarvest(List<String> types, Date initialDate, String dataProviderId, String cronExpression) {
		String scheduleId = String.valueOf(++lastId);
		schedules.put(scheduleId, new HarvestSchedule(scheduleId, new ArrayList<>(types), initialDate, dataProviderId, cronExpression));
		return scheduleId;
	}

	@Override
	public synchronized void updateHarvestSchedule(String scheduleId, List<String> types, String dataProviderId, String cronExpression)
			throws DataProviderServiceException {
		HarvestSchedule schedule = schedule(scheduleId);
		schedule.setTypes(new ArrayList<>(types));
		schedule.setDataProviderId(dataProviderId);
		schedule.setCronExpression(cronExpression);
	}

	@Override
	public synchronized void pauseHarvestSchedule(String scheduleId) throws DataProviderServiceException {
		schedule(scheduleId).setScheduleStatus(HarvestSchedule.ScheduleStatus.PAUSED);
	}

	@Override
	public synchronized void resumeHarvestScedule(String scheduleId) throws DataProviderServiceException {
		schedule(scheduleId).setScheduleStatus(HarvestSchedule.ScheduleStatus.RUNNING);
	}

	@Override
	public synchronized void cancelHarvestSchedule(String scheduleId) throws DataProviderServiceException {
		schedules.remove(schedule(scheduleId).getScheduleId());
	}

	@Override
	public synchronized List<HarvestSchedule> getHarvestSchedules(String dataProviderId) {
		List<HarvestSchedule> found = new ArrayList<>();
		for (HarvestSchedule schedule : schedules.values()) {
			if (dataProviderId == null || dataProviderId.equals(schedule.getDataProviderId())) {
				found.add(schedule);
			}
		}
		return found;
	}

	@Override
	public synchronized List<HarvestHistory> getHarvestHistory(String dataProviderId) {
		List<HarvestHistory> found = new ArrayList<>();
		for (HarvestHistory harvest : history) {
			if (dataProviderId == null || dataProviderId.equals(harvest.getDataProviderId())) {
				found.add(harvest);
			}
		}
		Collections.reverse(found);
		return found.subList(0, Math.min(HISTORY_SIZE, found.size()));
	}

	@Override
	public synchronized void deleteHarvestHistory(List<String> harvestIds) throws DataProviderServiceException {
		for (String harvestId : harvestIds) {
			if (!history.removeIf(harvest -> harvest.getHarvestId().equals(harvestId))) {
				throw new DataProviderServiceException("No harvest " + harvestId);
			}
		}
	}

	private HarvestSchedule schedule(String scheduleId) throws DataProviderServiceException {
		HarvestSchedule schedule = schedules.get(scheduleId);
		if (schedule == null) {
			throw new DataProviderServiceException("No harvest schedule " + scheduleId);
		}
		return schedule;
	}
}
