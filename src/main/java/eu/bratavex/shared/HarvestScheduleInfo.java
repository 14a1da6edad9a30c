/*
 * Carries one harvest schedule to the admin panel as a GWT RPC value. Every field is set in one
 * constructor call and the class exposes only getters, so its own methods never change a built
 * instance.
 */
package eu.bratavex.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Date;
import java.util.List;

/**
 * A harvest schedule as the admin panel shows it, copied from the harvest back end's schedule.
 */
public class HarvestScheduleInfo implements IsSerializable {

	/**
	 * Only two states are modelled; an instance built with the no-argument constructor holds null
	 * here instead.
	 */
	public enum ScheduleStatus {
		RUNNING, PAUSED
	}

	private String scheduleId;
	private List<String> types;
	private Date initialModificationDate;
	private String dataProviderId;
	/**
	 * Kept as the text it was given, such as "0 0 12 * * ?"; nothing in this class parses or
	 * checks it.
	 */
	private String cronExpression;
	private ScheduleStatus scheduleStatus;

	/**
	 * GWT RPC needs this to rebuild the object.
	 */
	public HarvestScheduleInfo() {

	}

	/**
	 * The list is stored by reference, not copied, so later changes the caller makes to it show
	 * through getTypes.
	 */
	public HarvestScheduleInfo(String scheduleId, List<String> types, Date initialModificationDate,
			String dataProviderId, String cronExpression, ScheduleStatus scheduleStatus) {
		this.scheduleId = scheduleId;
		this.types = types;
		this.initialModificationDate = initialModificationDate;
		this.dataProviderId = dataProviderId;
		this.cronExpression = cronExpression;
		this.scheduleStatus = scheduleStatus;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public List<String> getTypes() {
		return types;
	}

	public Date getInitialModificationDate() {
		return initialModificationDate;
	}

	public String getDataProviderId() {
		return dataProviderId;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public ScheduleStatus getScheduleStatus() {
		return scheduleStatus;
	}
}
