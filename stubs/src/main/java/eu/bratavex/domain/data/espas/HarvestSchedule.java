package eu.bratavex.domain.data.espas;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the harvest back end's schedule: which types of which provider are harvested when
 * the cron expression fires, from the initial modification date on.
 */
public class HarvestSchedule {

	public enum ScheduleStatus {
		RUNNING, PAUSED
	}

	private final String scheduleId;
	private List<String> types;
	private final Date initialModificationDate;
	private String dataProviderId;
	private String cronExpression;
	private ScheduleStatus scheduleStatus = ScheduleStatus.RUNNING;

	public HarvestSchedule(String scheduleId, List<String> types, Date initialModificationDate, String dataProviderId,
			String cronExpression) {
		this.scheduleId = scheduleId;
		this.types = types;
		this.initialModificationDate = initialModificationDate;
		this.dataProviderId = dataProviderId;
		this.cronExpression = cronExpression;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public List<String> getTypes() {
		return types;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}

	public Date getInitialModificationDate() {
		return initialModificationDate;
	}

	public String getDataProviderId() {
		return dataProviderId;
	}

	public void setDataProviderId(String dataProviderId) {
		this.dataProviderId = dataProviderId;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	public ScheduleStatus getScheduleStatus() {
		return scheduleStatus;
	}

	public void setScheduleStatus(ScheduleStatus scheduleStatus) {
		this.scheduleStatus = scheduleStatus;
	}
}
