package eu.bratavex.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Date;
import java.util.List;

/**
 * One entry of the harvest history as the admin panel shows it, copied from the harvest back
 * end's history.
 */
public class HarvestHistoryInfo implements IsSerializable {

	private String harvestId;
	private Date startDate;
	private Date finishDate;
	private List<String> types;
	private int recordCount;
	private List<String> errors;
	private String dataProviderId;

	/**
	 * GWT RPC needs this to rebuild the object.
	 */
	public HarvestHistoryInfo() {

	}

	public HarvestHistoryInfo(String harvestId, Date startDate, Date finishDate, List<String> types,
			int recordCount, List<String> errors, String dataProviderId) {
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
