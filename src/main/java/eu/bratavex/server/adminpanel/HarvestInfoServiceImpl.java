/*
 * Serves GWT remote calls from the admin panel for running, scheduling and inspecting data
 * harvests, passing each call on to a DataProviderService. init pulls the service locator from the
 * Spring web application context. Every method asks that locator for the service at call time
 * instead of holding on to the service itself. The list methods convert domain harvest objects
 * into the shared info types that go back to the client.
 */
package eu.bratavex.server.adminpanel;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import eu.bratavex.api.data.espas.DataProviderService;
import eu.bratavex.api.data.espas.DataProviderServiceException;
import eu.bratavex.client.adminpanel.HarvestInfoService;
import eu.bratavex.domain.data.espas.HarvestHistory;
import eu.bratavex.domain.data.espas.HarvestSchedule;
import eu.bratavex.shared.HarvestHistoryInfo;
import eu.bratavex.shared.HarvestScheduleInfo;

import gr.uoa.di.driver.util.ServiceLocator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class HarvestInfoServiceImpl extends RemoteServiceServlet implements HarvestInfoService {

	/**
	 * Set once in init and used by every RPC method, so none of them work before init has run.
	 */
	private ServiceLocator<DataProviderService> dataProviderServiceLocator;
	
	@Override
    public void init(ServletConfig config) throws ServletException {
        // Must come first, because getServletContext relies on the config that super.init stores.
        super.init(config);

        ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(getServletContext());
        
        // This cast checks only the raw ServiceLocator type; the generic argument is not verified.
        this.dataProviderServiceLocator = (ServiceLocator<DataProviderService>) context.getBean("espasDataProviderServiceLocator");
    }
	
	@Override
	public void harvest(List<String> types, Date dateFrom, Date dateTo,
			String dataProviderId) throws DataProviderServiceException {
		// Runs a one-off harvest of the given types between the two dates; any service exception
		// reaches the RPC caller.
		this.dataProviderServiceLocator.getService().harvest(types, dateFrom, dateTo, dataProviderId);		
	}

	@Override
	public String scheduleHarvest(List<String> types, Date initialDate,
			String dataProviderId, String cronExpression) throws DataProviderServiceException {
		// Returns the service's String result unchanged.
		return this.dataProviderServiceLocator.getService().scheduleHarvest(types, initialDate, dataProviderId, cronExpression);
	}

	@Override
	public void updateHarvestSchedule(String scheduleId, List<String> types, String dataProviderId, String cronExpression) throws DataProviderServiceException
	{
		this.dataProviderServiceLocator.getService().updateHarvestSchedule(scheduleId, types, dataProviderId, cronExpression);
	}

	@Override
	public void pauseHarvestSchedules(List<String> scheduleIds) throws Exception {
		// Sends each id in its own call. If one call throws, the ids before it stay paused and the
		// ids after it are not processed.
		for(String scheduleId : scheduleIds) { 
			this.dataProviderServiceLocator.getService().pauseHarvestSchedule(scheduleId);
		} 		
	}

	@Override
	public void resumeHarvestSchedules(List<String> scheduleIds) throws Exception {
		for(String scheduleId : scheduleIds) { 
			// Same per-id loop as pausing, with the same partial effect if a call throws.
			this.dataProviderServiceLocator.getService().resumeHarvestScedule(scheduleId);
		}				
	}

	@Override
	public void cancelHarvestSchedules(List<String> scheduleIds) throws DataProviderServiceException {
		// Same per-id loop; ids after a failing one are not cancelled.
		for(String scheduleId : scheduleIds) { 
			this.dataProviderServiceLocator.getService().cancelHarvestSchedule(scheduleId);
		}				
	}

	@Override
	public List<HarvestScheduleInfo> getHarvestSchedules(String dataProviderId) throws DataProviderServiceException {
		
		final List<HarvestSchedule> hsList = this.dataProviderServiceLocator.getService().getHarvestSchedules(dataProviderId);
		final List<HarvestScheduleInfo> harvestSchedules = new ArrayList<>();
		
		for(HarvestSchedule hs : hsList)
		{
			// Only RUNNING maps to RUNNING; every other domain status is reported as PAUSED.
			if(hs.getScheduleStatus().equals(HarvestSchedule.ScheduleStatus.RUNNING) )
			{
				HarvestScheduleInfo harvestSchedule = new HarvestScheduleInfo(hs.getScheduleId(), hs.getTypes(), 
						hs.getInitialModificationDate(), hs.getDataProviderId(), hs.getCronExpression(), 
						HarvestScheduleInfo.ScheduleStatus.RUNNING);
				
				harvestSchedules.add(harvestSchedule);				
			}else
			{					
				HarvestScheduleInfo harvestSchedule = new HarvestScheduleInfo(hs.getScheduleId(), hs.getTypes(), 
						hs.getInitialModificationDate(), hs.getDataProviderId(), hs.getCronExpression(), 
						HarvestScheduleInfo.ScheduleStatus.PAUSED);
				
				harvestSchedules.add(harvestSchedule);
			}			           
		}
		
		return harvestSchedules;
	}

	@Override
	public List<HarvestHistoryInfo> getHarvestHistory(String dataProviderId) throws DataProviderServiceException {
		final List<HarvestHistory> hhList = this.dataProviderServiceLocator.getService().getHarvestHistory(dataProviderId);
		final List<HarvestHistoryInfo> harvestHistories = new ArrayList<>();
		
		for(HarvestHistory hh : hhList)
		{
			// Copies each history record field by field into the client-side type and keeps the
			// service's order.
			HarvestHistoryInfo harvestHistory = new HarvestHistoryInfo(hh.getHarvestId(), hh.getStartDate(), hh.getFinishDate(), hh.getTypes(), hh.getRecordCount(), hh.getErrors(), hh.getDataProviderId());
			harvestHistories.add(harvestHistory);
		}				
		
		return harvestHistories;
	}

	@Override
	public void deleteHarvestHistory(List<String> harvestIds)
			throws DataProviderServiceException {
		// Passes all ids in a single service call, unlike the per-id loops used for schedules.
		this.dataProviderServiceLocator.getService().deleteHarvestHistory(harvestIds);		
	}

}
