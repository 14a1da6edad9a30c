package eu.bratavex.domain.data.espas;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the harvest back end's record of one harvest.
 */
public class HarvestHistory {

	private final String harvestId;
	private final Date startDate;
	private final Date finishDate;
	private final List<String> types;
	private final int recordCount;
	private final List<String> errors;
	private final String dataProviderId;

	public HarvestHistory(String harvestId, Date startDate, Date finishDate, List<String> types, int recordCount,
			List<String> errors, String dataProviderId) {
		this.harvestId = harvestId;
		this.startDate = startDate;
		this.finishDate = finishDate;
		this.types = types;
		this.recordCount = recordCount;
		this.errors = errors;
		this.dataProviderId = dataProviderId;
	}

	public String getHarvestId() {
		return harvestId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public List<String> getTypes() {
		return types;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public List<String> getErrors() {
		return errors;
	}

	public String getDataProviderId() {
		return dataProviderId;
	}
}
